package rs.sol.zaldato.server.javaimpl.db.mapping.strategies;

import java.util.List;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.db.mapping.DBModelInitializer;
import rs.sol.zaldato.server.javaimpl.db.mapping.IAssociationMappingStrategy;
import rs.sol.zaldato.server.javaimpl.db.mapping.IMElementNames;
import rs.sol.zaldato.server.javaimpl.db.mapping.IMElementNames2;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.AssocEndUpdatesForAssocTable;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IAssocEndUpdates;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.ILinkUpdates;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IReadAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.LinkUpdatesForAssocTable;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.ReadAssocEndInstanceFromAssocTable;
import rs.sol.zaldato.server.javaimpl.db.model.AssocTable;
import rs.sol.zaldato.server.javaimpl.db.model.ColConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.FKConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.Index;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * A UML Association is mapped to a database table.<br/>
 * For each association end there is a foreign-key column by which the row identifies the instance on that end of the
 * association. <br/>
 * <br/>
 * 
 * For each association end the table has also a position column, used to implement ordering. <br/>
 * For binary associations, two composite indexes over both end columns are created (one in each direction); otherwise
 * each end column gets its own index. <br/>
 * <br/>
 * 
 * Each association end column, as FK, references the primary key of the table of the end's type.
 */
public class AssocInOwnTable implements IAssociationMappingStrategy {

    protected final Logger              log                   = Logger.getLogger(getClass());
    public static final boolean         createCompositeIndexes = true;

    public AssocInOwnTable() {
    }

    @Override
    public void contributeAssociationMapping(IAssociation assoc, ZaldaToDBMapper mapper) {
        // If the association already has a table, the call returns without touching it, so
        // contributing the same association twice adds no duplicate columns or mappings.
        AssocTable assocTable = mapper.getAssocTable(assoc);
        if (assocTable != null) {
            if (log.isDebugEnabled()) {
                log.debug(new StringBuilder("Already mapped - assoc: ").append(assoc).append(" => table: ")
                        .append(assocTable).toString());
            }
            return;
        }

        IMElementNames names = mapper.getNameMapping();
        assocTable = new AssocTable(assoc, mapper.getAssocTableName(assoc));
        DBModelInitializer.setComment(assocTable, assoc);
        // The table is registered with the mapper before any columns exist, so a later lookup of
        // this association finds it even while its columns are still being built.
        mapper.addMapping(assoc, assocTable);

        if (log.isDebugEnabled()) {
            log.debug(
                    new StringBuilder("Mapping assoc: ").append(assoc).append(" => table: ").append(assocTable).toString());
        }

        // create columns for AE:
        for (IProperty assocEnd : assoc.getMemberEnds()) {
            // The returned name is discarded; only the call itself happens here.
            assocEnd.getUQName();

            // create column for assoc end:
            String colName = names.getAssocEndColumnName(assocEnd);
            // Each member end gets an FK column holding the ID of the instance on that end, plus
            // an INT position column used for ordering.
            Column assocEndCol = new Column(assocTable, colName, Column.Type.FK_LONG);
            assocTable.setAssocEndCol(assocEnd, assocEndCol);
            mapper.addMapping(assocEnd, assocEndCol);

            //  create column for AE ordering:
            String idxColName = names.getAssocEndPositionColumnName(assocEnd);
            Column idxCol = new Column(assocTable, idxColName, Column.Type.INT);
            assocTable.setPositionCol(assocEnd, idxCol);
        }

        // add global constraints:
        for (IProperty assocEnd : assoc.getMemberEnds()) {
            // add NOT_NULL constraints:
            Column idxCol = assocTable.getPositionCol(assocEnd);
            idxCol.addConstraint(ColConstraint.NOT_NULL);
            Column assocEndCol = assocTable.getAssocEndCol(assocEnd);
            assocEndCol.addConstraint(ColConstraint.NOT_NULL);

            // add FK constraint:
            IClass cls = (IClass) assocEnd.getType();
            Table classTable = mapper.getClassTable(cls);
            Column fkValCol = classTable.getPKColumn();
            // The FK references the primary key of the class table of the end's type. It stays
            // unnamed until finalizeAssociationMapping gives it a name.
            FKConstraint fk = new FKConstraint(fkValCol);
            assocEndCol.addConstraint(fk);
        } // for each AES end

    } // contributeAssocMapping

    @Override
    public void finalizeAssociationMapping(IAssociation assoc, ZaldaToDBMapper mapper) {
        // This assumes contributeAssociationMapping has already run for the same association,
        // otherwise the table is null.
        AssocTable assocTable = mapper.getAssocTable(assoc);
        List<IProperty> ends = assoc.getMemberEnds();
        IMElementNames2 names2 = mapper.getNameMapping2();

        // finalize assocEnd references (column constraints):
        for (IProperty assocEnd : ends) {
            Column assocEndCol = assocTable.getAssocEndCol(assocEnd);
            // This takes the first FK constraint, which relies on the end column having received
            // exactly one FK, the one added during contribution.
            FKConstraint fk = assocEndCol.getFKConstraints().get(0);
            fk.setName(names2.getFKNameForAssocEnd(assocEndCol, fk, assocEnd));
        } // for each AES end

        // When an association has other than two ends, each end column gets its own single-column
        // index and no composite index is built.
        if (ends.size() != 2) {
            for (IProperty assocEnd : ends) {
                Column aeCol = assocTable.getColumn(assocEnd);
                String indexName = names2.getIndexNameForAssocEnd(aeCol, assocEnd);
                Index index = new Index(Index.Type.DEFAULT, indexName, aeCol);
                assocTable.addIndex(index);
            }
            return;
        }

        // With exactly two ends, indexes are built over (end1, end2) and (end2, end1), so a lookup
        // starting from either end can use the leading column of an index.
        IProperty assocEnd1 = ends.get(0);
        IProperty assocEnd2 = ends.get(1);
        Column aeCol1 = assocTable.getColumn(assocEnd1);
        Column aeCol2 = assocTable.getColumn(assocEnd2);

        // vice
        String viceName = names2.getCompositeIndexName(aeCol1, aeCol2, assocEnd1, assocEnd2);
        Index vice = new Index(Index.Type.DEFAULT, viceName, aeCol1, aeCol2);
        assocTable.addIndex(vice);

        // versa
        String versaName = names2.getCompositeIndexName(aeCol2, aeCol1, assocEnd2, assocEnd1);
        Index versa = new Index(Index.Type.DEFAULT, versaName, aeCol2, aeCol1);
        assocTable.addIndex(versa);
    } // finalizeAssocMapping

    @Override
    public void contributeMapping(IMElement modelElement, ZaldaToDBMapper mapping) {
        contributeAssociationMapping((IAssociation) modelElement, mapping);
    }

    @Override
    public IReadAssocEndInstance createReadAssocEndInstanceHandler(final IProperty assocEnd, ZaldaToDBMapper mapper) {
        // Returns null for a non-navigable end, so callers must expect that no read handler exists
        // for it.
        if (assocEnd.isNavigable()) {
            return new ReadAssocEndInstanceFromAssocTable(assocEnd, mapper);
        }

        // if not navigable, there is no way to read AEs from the DB
        return null;
    }

    @Override
    public IAssocEndUpdates createAssocEndUpdatesHandler(final IProperty assocEnd, ZaldaToDBMapper mapper) {
        return new AssocEndUpdatesForAssocTable(assocEnd, mapper);
    }

    @Override
    public ILinkUpdates createLinkUpdatesHandler(final IAssociation assoc, ZaldaToDBMapper mapper) {
        return new LinkUpdatesForAssocTable(assoc, mapper);
    }

} // AssocInOwnTable
