/*
 * Walks every class and relationship transformation held by the wizard and turns each one into
 * database actions appended to mp.getActions(). run visits class transformations first and
 * relationship transformations second, then reports completion. Each visit method looks up the old
 * and new tables and columns through the old and new mappers. It then picks a case from the
 * transformation's flags (new, deleted, renamed, moved or swapped ends) and appends the matching
 * actions in order. Removed tables and columns are renamed aside with the run's time stamp rather
 * than dropped. An exception inside one visit is printed, and the following transformations are
 * still visited.
 */
package rs.sol.zaldato.dbevolution.dbACreation;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;

import rs.sol.zaldato.dbevolution.dbACreation.actions.AddAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.AddFKAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.CreateTableAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.InsertIntoAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.ModifyAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.RemoveFKAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.RenameAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.RenameClmnAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.UpdateAction;
import rs.sol.zaldato.dbevolution.main.MainProg;
import rs.sol.zaldato.dbevolution.transCreation.ITransVisitor;
import rs.sol.zaldato.dbevolution.transCreation.util.AssocTran;
import rs.sol.zaldato.dbevolution.transCreation.util.AttribTran;
import rs.sol.zaldato.dbevolution.transCreation.util.ClassTran;
import rs.sol.zaldato.dbevolution.transCreation.util.Transformation;
import rs.sol.zaldato.dbevolution.util.NamedElementPair;
import rs.sol.zaldato.server.javaimpl.db.model.AssocTable;
import rs.sol.zaldato.server.javaimpl.db.model.AttrTable;
import rs.sol.zaldato.server.javaimpl.db.model.ClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.javaimpl.utils.CharSequenceUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * This class visits every transformation list, and depending on what transformation is in the list, adds the
 * corresponding database actions to the list of actions.
 *
 */

public class DBACreator extends Thread implements ITransVisitor {

    /**
     * Shared wizard state: it supplies both mappers, both database models, the old/new class
     * pairing, the generator and the time stamp, and receives every action in the order it is
     * appended.
     */
    private MainProg mp;

    /**
     * Name of the value column in a separate attribute table, looked up on both the old and new
     * table when an attribute's type changes.
     */
    private static final String VALUE_COL = "value";

    /**
     * Class constructor method.
     *
     * @param mp The mainProg instance of the evolution wizard.
     */
    public DBACreator(MainProg mp) {
        this.mp = mp;
    }

    /**
     * Starts the creation of database actions.
     */
    @Override
    public void run() {
        // Class transformations go first, so actions for class tables sit in the list ahead of
        // those produced from relationship transformations.
        for (final NamedElementPair ct : mp.getClassTrans()) {
            ((Transformation) ct).accept(this);
        }

        for (final NamedElementPair ct : mp.getRelTrans()) {
            ((Transformation) ct).accept(this);
        }
        // Reached only after both loops finish without an exception escaping them.
        mp.partDone();
    }

    /**
     * Visit method to create association transformation corresponding actions.
     *
     * @param a The association transformation class reference.
     */
    @Override
    public void assocFunction(AssocTran a) {
        try {
            // A non-null column below means the association is stored as a column of a host class
            // table; a null column with a table means the association has its own table.
            Table ntbl = null;
            Table otbl = null;
            Column nclmn = null;
            Column oclmn = null;
            if (a.newe() != null) {
                ntbl = mp.getNewMapper().getAssocTable(a.newe());
                if (ntbl == null) {
                    ntbl = mp.getNewMapper().getHostTable(a.newe());
                    // Member end 0 is tried first; end 1 is used when the host table has no column
                    // for end 0.
                    nclmn = ((ClassTable) ntbl).getColumn(a.newe().getMemberEnds().get(0));
                    if (nclmn == null) {
                        nclmn = ((ClassTable) ntbl).getColumn(a.newe().getMemberEnds().get(1));
                    }
                }

            }
            if (a.olde() != null) {
                otbl = mp.getOldMapper().getAssocTable(a.olde());
                if (otbl == null) {
                    otbl = mp.getOldMapper().getHostTable(a.olde());
                    oclmn = ((ClassTable) otbl).getColumn(a.olde().getMemberEnds().get(0));
                    if (oclmn == null) {
                        oclmn = ((ClassTable) otbl).getColumn(a.olde().getMemberEnds().get(1));
                    }
                }
            }
            // For a new association, either its own table is created or its column and foreign key
            // are added. When the host class has no old counterpart, no action is added here.
            if (a.isNew()) {
                if (nclmn == null) {
                    MainProg.getLogger().info("Association " + a.newe() + " is added to the model.\n");

                    mp.getActions().add(new CreateTableAction(mp, ntbl));
                } else {

                    if (mp.getCPairs().getInOldModel(((ClassTable) ntbl).getModelElement()) != null) {

                        MainProg.getLogger().info("Association " + a.newe() + " is added to the model.\n");

                        mp.getActions().add(new AddAction(mp, ntbl, nclmn));
                        mp.getActions().add(new AddFKAction(mp, ntbl, nclmn));
                    }
                }
                return;
            }
            // A deleted association keeps its data: its own table, or its host column, is renamed
            // to a time-stamped name. For a column, the foreign key is also removed.
            if (a.isDeleted()) {
                if (oclmn == null) {
                    MainProg.getLogger().info("Association " + a.olde() + " is removed from model.\n");
                    mp.getActions().add(new RenameAction(mp, otbl, deletedTableName(otbl.getName())));
                } else {
                    MainProg.getLogger().info("Association " + a.olde() + " is removed from model.\n");
                    mp.getActions().add(new RenameClmnAction(mp, otbl, oclmn, deletedAttributeName(oclmn.getName())));
                    // This passes otbl, because a deleted association has no new element.
                    mp.getActions().add(new RemoveFKAction(mp, otbl, oclmn));
                }
                return;
            }

            // Collects the indices of ends reported as moved, bounded by the old association's
            // related-element count.
            List<Integer> movedEnds = new LinkedList<Integer>();
            int i = 0;
            while (i < a.olde().getRelatedElements().size()) {
                if (a.isEndMoved(i)) {
                    movedEnds.add(i);
                }
                i++;
            }
            if (movedEnds.isEmpty()) {

                ClassTable newHostTable;
                String newClmn;

                // Column before, own table now (multiplicity increased). The old column is renamed
                // aside in the new host table, the new table is created, and its rows are filled
                // from the host table.
                if (nclmn == null && oclmn != null) {
                    newHostTable = mp.getNewMapper().getClassTable((IClass) mp.getCPairs()
                            .getInNewModel(((ClassTable) otbl).getModelElement()));
                    Boolean isFirst = true;
                    // Chooses which new-table column name seeds the renamed column. Example: with
                    // two position columns the index is 1 + 2/2 = 2; with none it is 1.
                    if (!mp.getCPairs().areMatched(((ClassTable) otbl).getModelElement(),
                            (INamedElement) a.newe().getRelatedElements().get(0))) {
                        newClmn = deletedAttributeName(ntbl.getColumns().get(0).getName());
                        isFirst = false;
                    } else {
                        newClmn = deletedAttributeName(ntbl.getColumns()
                                .get(1 + ((AssocTable) ntbl).getPositionCols().size() / 2).getName());
                    }

                    MainProg.getLogger().info("Multiplicity of one or more ends of association " + a.olde()
                            + " is increased from 1 or 0..1.\n");

                    mp.getActions().add(new CreateTableAction(mp, ntbl));
                    mp.getActions().add(new RenameClmnAction(mp, newHostTable, oclmn, newClmn));

                    // newTableData is the table name followed by all its column names. inserts
                    // pairs each entry with a flag in areInsertsClmns: true means a host-table
                    // column name, false means a literal value.
                    List<String> newTableData = new LinkedList<String>();
                    List<String> inserts = new LinkedList<String>();
                    List<Boolean> areInsertsClmns = new LinkedList<Boolean>();
                    newTableData.add(ntbl.getName());
                    for (Column c : ntbl.getColumns()) {
                        newTableData.add(c.getName());
                    }

                    // The order of the two column/literal pairs follows which end the host class
                    // matches, so the host id and the renamed column land in the new table's
                    // columns for that end.
                    if (isFirst) {
                        inserts.add(mp.getNewMapper().getNameMapping().getIdColumnName(newHostTable.getModelElement()));
                        areInsertsClmns.add(true);

                        inserts.add("'0'");
                        areInsertsClmns.add(false);

                        inserts.add(newClmn);
                        areInsertsClmns.add(true);

                        inserts.add("'-1'");
                        areInsertsClmns.add(false);
                    } else {
                        inserts.add(newClmn);
                        areInsertsClmns.add(true);

                        inserts.add("'-1'");
                        areInsertsClmns.add(false);

                        inserts.add(mp.getNewMapper().getNameMapping()
                                .getIdColumnName(newHostTable.getModelElement()));
                        areInsertsClmns.add(true);

                        inserts.add("'0'");
                        areInsertsClmns.add(false);
                    }

                    mp.getActions().add(new InsertIntoAction(mp, newTableData, inserts, areInsertsClmns, newHostTable));
                    return;
                }

                // Own table before, column now (multiplicity decreased). The column is added and
                // the old table is renamed aside, then an update copies values from the renamed
                // table into the new column.
                if (nclmn != null && oclmn == null) {

                    MainProg.getLogger().info("Multiplicity of one or more ends of association " + a.olde()
                            + " is decreased from 1 or 0..1.\n");

                    mp.getActions().add(new AddAction(mp, ntbl, nclmn));
                    mp.getActions().add(new RenameAction(mp, otbl, deletedTableName(otbl.getName())));

                    List<String> tablesList = new LinkedList<String>();
                    List<String> setLvalueList = new LinkedList<String>();
                    List<String> setRvalueList = new LinkedList<String>();
                    List<String> whereLvalueList = new LinkedList<String>();
                    List<String> whereRvalueList = new LinkedList<String>();

                    tablesList.add(ntbl.getName());
                    tablesList.add(deletedTableName(otbl.getName()));

                    // The end whose owner does not match the host class yields the join condition:
                    // the renamed table's end column equals the host id column. The matching end
                    // yields the assignment: the host column takes the renamed table's end column.
                    for (IProperty p : a.olde().getMemberEnds()) {
                        if (!mp.getCPairs().areMatched((IClass) p.getOwner(), ((ClassTable) ntbl).getModelElement())) {
                            whereRvalueList.add(deletedTableName(otbl.getName()));
                            whereRvalueList.add(((AssocTable) otbl).getAssocEndCol(p).getName());

                            whereLvalueList.add(ntbl.getName());
                            whereLvalueList.add(mp.getNewMapper().getNameMapping()
                                    .getIdColumnName(((ClassTable) ntbl).getModelElement()));
                        } else {
                            setLvalueList.add(ntbl.getName());
                            setLvalueList.add(nclmn.getName());

                            setRvalueList.add(deletedTableName(otbl.getName()));
                            setRvalueList.add(((AssocTable) otbl).getAssocEndCol(p).getName());
                        }
                    }
                    mp.getActions().add(
                            new UpdateAction(mp, tablesList, setLvalueList, setRvalueList, whereLvalueList,
                                    whereRvalueList));
                    return;
                }
            }

            // With no moved ends or one moved end, end columns and position columns are renamed
            // for each renamed end. Storage-change cases have already returned above.
            if (movedEnds.size() <= 1) {

                Table dummyTable = ntbl;
                if (!movedEnds.isEmpty()) {
                    // With one moved end, renames target a placeholder table named
                    // deletedTableName(ntbl.getName()). That is the name the old table receives in
                    // the rename below when the association has its own table.
                    dummyTable = new ClassTable(null, deletedTableName(ntbl.getName()));
                }

                int oldEndNum = 0;
                while (oldEndNum < a.olde().getRelatedElements().size()) {
                    int newEndNum = oldEndNum;
                    // Swapped ends pair old end 0 with new end 1 and old end 1 with new end 0 (1 -
                    // 0 = 1, 1 - 1 = 0).
                    if (a.areEndsSwapped()) {
                        newEndNum = 1 - newEndNum;
                    }
                    IProperty oldEnd = a.olde().getMemberEnds().get(oldEndNum);
                    IProperty newEnd = a.newe().getMemberEnds().get(newEndNum);

                    AssocTable oldTable = mp.getOldMapper().getAssocTable(a.olde());
                    AssocTable newTable = mp.getNewMapper().getAssocTable(a.newe());

                    // Both the end's column and its position column are renamed, each looked up in
                    // the association's own old and new tables.
                    if (a.isEndRenamed(oldEndNum)) {

                        MainProg.getLogger().info(
                                "End " + oldEnd.getUQName() + " of association " + a.olde() + " is renamed into "
                                        + newEnd.getUQName() + ".\n");

                        mp.getActions().add(
                                new RenameClmnAction(mp, dummyTable, oldTable.getAssocEndCol(oldEnd), newTable
                                        .getAssocEndCol(newEnd)));

                        mp.getActions().add(
                                new RenameClmnAction(mp, dummyTable, oldTable.getPositionCol(oldEnd), newTable
                                        .getPositionCol(newEnd)));
                    }
                    oldEndNum++;
                }
            }

            // Moved ends are not migrated. An association's own old table is set aside under a
            // time-stamped name and the new table is created empty; no data is converted.
            if (movedEnds.size() >= 1) {

                MainProg.getLogger().log(
                        Level.WARNING,
                        "Association "
                                + a.newe().getFQName()
                                + " has changed one or more of its ends. This feature is not supported at the moment, so the association's table has been renamed to prevent its usage.\n");
                // With its own table, the old association table is renamed to a time-stamped form
                // of the new name and an empty new table is created. With a host column, the host
                // table is renamed to the new table's name.
                mp.getActions().add(new RenameAction(mp, otbl, oclmn == null ? deletedTableName(ntbl.getName()) : ntbl.getName()));
                if (oclmn == null && nclmn == null) {
                    mp.getActions().add(new CreateTableAction(mp, ntbl));
                }
                return;
            }
            // Reached only with no moved ends. The table is renamed whenever the table names
            // differ, but the rename is logged only when the fully qualified association names
            // differ as well.
            if (nclmn == null && oclmn == null && !Objects.equals(ntbl.getName(), otbl.getName())) {
                if (!a.olde().getFQName().equals(a.newe().getFQName())) {
                    MainProg.getLogger().info(
                            "Association " + a.olde() + " is renamed to " + a.newe() + ".\n");
                }
                mp.getActions().add(new RenameAction(mp, otbl, ntbl.getName()));
            }
            // Both old and new associations are stored as host columns with different names, so
            // the column is renamed within the new column's table.
            if (nclmn != null && oclmn != null && !Objects.equals(nclmn.getName(), oclmn.getName())) {
                MainProg.getLogger().info(
                        "Association " + a.olde() + " is renamed to " + a.newe() + ".\n");
                mp.getActions().add(new RenameClmnAction(mp, nclmn.getTable(), oclmn, nclmn));
            }
        } catch (Exception e) {
            // Actions appended before the failure stay in the list, and run continues with the
            // next transformation.
            e.printStackTrace();
        }
    }

    /**
     * Visit method to create attribute transformation corresponding actions.
     *
     * @param a The attribute transformation class reference.
     */
    @Override
    public void atributeFunction(AttribTran a) {
        try {
            // An attribute lives either as a column of its class table or in a separate attribute
            // table; both mappers supply the table and the column.
            Table ntbl = null;
            Table otbl = null;
            Column nclmn = null;
            Column oclmn = null;

            if (a.newe() != null) {
                ntbl = mp.getNewMapper().getAttrTable(a.newe());
                nclmn = mp.getNewMapper().getAttrColumn(a.newe());
            }
            if (a.olde() != null) {
                otbl = mp.getOldMapper().getAttrTable(a.olde());
                oclmn = mp.getOldMapper().getAttrColumn(a.olde());
            }
            if (a.isDeleted()) {

                MainProg.getLogger().info("Attribute " + a.olde() + " is removed from the model.\n");

                // The two checks are complementary, so exactly one action is added. A separate
                // table is renamed aside; a class-table column is renamed aside in the new
                // counterpart of its class table.
                if (!mp.getOldMapper().isAttributeStoredInItsClassTable(a.olde())) {
                    mp.getActions().add(new RenameAction(mp, otbl, deletedTableName(otbl.getName())));
                }
                if (mp.getOldMapper().isAttributeStoredInItsClassTable(a.olde())) {
                    mp.getActions().add(
                            new RenameClmnAction(mp, mp.getNewMapper().getClassTable(
                                    (IClass) mp.getCPairs().getInNewModel(a.olde().getUMLClass())), oclmn,
                                    deletedAttributeName(oclmn.getName())));
                }
                return;
            }
            // A new attribute gets either its own table or a column added to the table that owns
            // the new column.
            if (a.isNew()) {

                MainProg.getLogger().info("Attribute " + a.newe() + " is added to the model.\n");

                if (!mp.getNewMapper().isAttributeStoredInItsClassTable(a.newe())) {
                    mp.getActions().add(new CreateTableAction(mp, ntbl));
                }
                if (mp.getNewMapper().isAttributeStoredInItsClassTable(a.newe())) {
                    mp.getActions().add(new AddAction(mp, nclmn.getTable(), nclmn));
                }
                return;
            }
            // Both sides use separate tables. The table is renamed to the new name even when the
            // name is unchanged. No return follows, but the later storage checks exclude this
            // combination.
            if (!mp.getOldMapper().isAttributeStoredInItsClassTable(a.olde())
                    && !mp.getNewMapper().isAttributeStoredInItsClassTable(a.newe())) {

                if (a.isNameChanged()) {

                    MainProg.getLogger().info(
                            "Attribute " + a.olde() + " is renamed to " + a.newe());
                }

                mp.getActions().add(new RenameAction(mp, otbl, ntbl.getName()));

                // End 0 moved (a new owning class) is only logged; end 1 moved (a type change)
                // modifies the value column.
                if (a.isEndMoved(0)) {
                    MainProg.getLogger().log(
                            Level.WARNING,
                            "Attribute " + a.olde().getUQName() + " is moved to another class,"
                                    + "this case is not supported.");
                }
                if (a.isEndMoved(1)) {
                    MainProg.getLogger().info(
                            "Attribute " + a.newe() + " converted from " + a.olde().getType() + " to "
                                    + a.newe().getType());

                    mp.getActions().add(
                            new ModifyAction(mp, ntbl, otbl.getColumnByName(VALUE_COL), ntbl
                                    .getColumnByName(VALUE_COL)));
                }

            }

            // Both sides store the attribute in the class table, so a rename and a type change act
            // on the column within the new class table.
            if (mp.getOldMapper().isAttributeStoredInItsClassTable(a.olde())
                    && mp.getNewMapper().isAttributeStoredInItsClassTable(a.newe())) {

                if (a.isNameChanged()) {
                    mp.getActions().add(
                            new RenameClmnAction(mp, mp.getNewMapper().getClassTable(a.newe().getUMLClass()),
                                    oclmn, nclmn));
                    MainProg.getLogger().info(
                            "Attribute " + a.olde() + " is renamed to " + a.newe());
                }
                if (a.isEndMoved(0)) {
                    MainProg.getLogger().log(
                            Level.WARNING,
                            "Attribute " + a.olde().getUQName()
                                    + " is moved to another class, this case is not supported.");
                }
                if (a.isEndMoved(1)) {
                    MainProg.getLogger().info(
                            "Attribute " + a.newe() + " converted from "
                                    + a.olde().getType().getUQName() + " to " + a.newe().getType().getUQName()
                                    + ".\n");
                    mp.getActions().add(
                            new ModifyAction(mp, mp.getNewMapper().getClassTable(a.newe().getUMLClass()), oclmn,
                                    nclmn));
                }
            }
            // Class-table column before, separate table now (multiplicity increased). The column
            // is renamed aside, the table is created, and rows are inserted from the host table.
            if (mp.getOldMapper().isAttributeStoredInItsClassTable(a.olde())
                    && !mp.getNewMapper().isAttributeStoredInItsClassTable(a.newe())) {

                MainProg.getLogger().info(
                        "Mulltiplicity of " + a.olde() + " is increased  from 1 or 0..1.\n");

                ClassTable newHostTable = mp.getNewMapper().getClassTable(
                        (IClass) mp.getCPairs().getInNewModel(((ClassTable) oclmn.getTable()).getModelElement()));
                mp.getActions().add(
                        new RenameClmnAction(mp, newHostTable, oclmn, deletedAttributeName(oclmn.getName())));
                mp.getActions().add(new CreateTableAction(mp, ntbl));

                List<String> newTableData = new LinkedList<String>();
                List<String> inserts = new LinkedList<String>();
                List<Boolean> areInsertsClmns = new LinkedList<Boolean>();
                newTableData.add(ntbl.getName());
                for (Column c : ntbl.getColumns()) {
                    // Primary-key columns are left out of the target column list, which leaves
                    // room for the three insert entries below.
                    if (!c.isPrimaryKey()) {
                        newTableData.add(c.getName());
                    }
                }

                // Entries: the host id column, the literal '0', then the renamed-aside column
                // holding the old values.
                inserts.add(mp.getNewMapper().getNameMapping().getIdColumnName(newHostTable.getModelElement()));
                areInsertsClmns.add(true);

                inserts.add("'0'");
                areInsertsClmns.add(false);

                inserts.add(deletedAttributeName(oclmn.getName()));
                areInsertsClmns.add(true);

                mp.getActions().add(
                        new InsertIntoAction(mp, newTableData, inserts, areInsertsClmns, newHostTable));
                return;
            }
            // Separate table before, class-table column now (multiplicity decreased). The column
            // is added and the old table is renamed aside, then an update copies its values back.
            if (!mp.getOldMapper().isAttributeStoredInItsClassTable(a.olde())
                    && mp.getNewMapper().isAttributeStoredInItsClassTable(a.newe())) {

                MainProg.getLogger().info(
                        "Mulltiplicity of " + a.olde() + " is decreased  to 1 or 0..1.\n");

                mp.getActions().add(new AddAction(mp, nclmn.getTable(), nclmn));
                mp.getActions().add(new RenameAction(mp, otbl, deletedTableName(otbl.getName())));

                List<String> tablesList = new LinkedList<String>();
                List<String> setLvalueList = new LinkedList<String>();
                List<String> setRvalueList = new LinkedList<String>();
                List<String> whereLvalueList = new LinkedList<String>();
                List<String> whereRvalueList = new LinkedList<String>();

                tablesList.add(nclmn.getTable().getName());
                tablesList.add(deletedTableName(otbl.getName()));

                // Join: the renamed table's owner-id column equals the host table's id column.
                // Set: the new column takes the renamed table's value column.
                whereRvalueList.add(deletedTableName(otbl.getName()));
                whereRvalueList.add(((AttrTable) otbl).getOwnerIdCol().getName());

                whereLvalueList.add(nclmn.getTable().getName());
                whereLvalueList.add(mp.getNewMapper().getNameMapping()
                        .getIdColumnName(((ClassTable) nclmn.getTable()).getModelElement()));

                setLvalueList.add(nclmn.getTable().getName());
                setLvalueList.add(nclmn.getName());

                setRvalueList.add(deletedTableName(otbl.getName()));
                setRvalueList.add(((AttrTable) otbl).getValueCol().getName());

                mp.getActions().add(
                        new UpdateAction(mp, tablesList, setLvalueList, setRvalueList, whereLvalueList,
                                whereRvalueList));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Visit method to create class transformation corresponding actions.
     *
     * @param a The class transformation class reference.
     */
    @Override
    public void classFunction(ClassTran a) {
        // Tables are found by name in the new and old database models. The three flags are checked
        // independently, with no early return.
        try {
            Table ntbl = null;
            Table otbl = null;
            if (a.newe() != null) {
                ntbl = mp.getNewdb().getTableByName(mp.getNewMapper().getClassTableName(a.newe()));
            }
            if (a.olde() != null) {
                otbl = mp.getOlddb().getTableByName(mp.getOldMapper().getClassTableName(a.olde()));
            }
            if (a.isNew()) {

                MainProg.getLogger().info("Class " + a.newe() + " is added to the model.\n");
                mp.getActions().add(new CreateTableAction(mp, ntbl));
            }
            if (a.isDeleted()) {
                MainProg.getLogger().info("Class " + a.olde() + " is removed from the model.\n");
                mp.getActions().add(new RenameAction(mp, otbl, deletedTableName(otbl.getName())));
            }
            if (a.isNameChanged()) {
                MainProg.getLogger().info(
                        "Class " + a.olde() + " is renamed to " + a.newe() + ".\n");
                mp.getActions().add(new RenameAction(mp, otbl, ntbl.getName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Combines the name with "_" and mp.getTimeStamp() through CharSequenceUtils.truncatenation,
     * limited by the generator's maximum identifier length. One time stamp is used for the whole
     * run.
     */
    String deletedTableName(String oldName) {
        int maxIdLen = mp.getGenerator().getMaxIdentifierLen();
        return CharSequenceUtils.truncatenation(maxIdLen, new String[] {
                "", "_" + mp.getTimeStamp()
        }, new String[] {
                oldName
        }, new int[] {
                1
        });
    }

    /**
     * Built the same way as deletedTableName and used for renamed-aside columns, so tables and
     * columns removed in one run share the same suffix.
     */
    private String deletedAttributeName(String name) {
        int maxIdLen = mp.getGenerator().getMaxIdentifierLen();
        return CharSequenceUtils.truncatenation(maxIdLen, new String[] {
                "", "_" + mp.getTimeStamp()
        }, new String[] {
                name
        }, new int[] {
                1
        });
    }

}
