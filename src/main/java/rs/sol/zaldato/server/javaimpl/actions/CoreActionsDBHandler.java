package rs.sol.zaldato.server.javaimpl.actions;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.beanutils.DynaBean;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.DTIdValuePair;
import rs.sol.zaldato.server.javaimpl.db.ColValPair;
import rs.sol.zaldato.server.javaimpl.db.DBException;
import rs.sol.zaldato.server.javaimpl.db.SQLExecutor;
import rs.sol.zaldato.server.javaimpl.db.adapters.mysql.MySqlQueryBuilder;
import rs.sol.zaldato.server.javaimpl.db.mapping.DataTypeInstanceEncoder;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.AssocTable;
import rs.sol.zaldato.server.javaimpl.db.model.AttrTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.javaimpl.sql.IQueryBuilder;
import rs.sol.zaldato.server.javaimpl.utils.ArrayUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * Klasa zaduzena za izvrsavanje elementarnih akcija nad bazom podataka
 */
public class CoreActionsDBHandler {

    /**
     * Adapter prema bazi na koji se ova klasa oslanja
     */
    private ZaldaToDBMapper dbMapper;

    /**
     * Servis za generisanje SQL upita kojim se zadovoljavaju zahtevi ove klase
     */
    private IQueryBuilder queryBuilder;

    /**
     * Strategija za kodiranje DataType instance u String u okviru baze podataka
     */
    private DataTypeInstanceEncoder dtEncoder;

    /**
     * Pomocna funkcija za generisanje brojeva koji se koriste za identifikaciju
     * DataType instanci
     * 
     * @return iduci jedinstveni broj koji se dodeljuje DataTypeInstanci
     */
    private static long dtIdCount = 0;

    /**
     * The counter is static, so ids are shared by every handler instance and are not persisted.
     * They restart at 1 on each load of the class. The increment is not synchronized, so
     * concurrent callers can receive the same id.
     */
    private long getNewDTId() {
        dtIdCount += 1;
        return dtIdCount;
    }

    /**
     * Holds a per-thread flag that turns off the position shift before an insert. Only the set*
     * methods below set it; null means the shift runs.
     */
    private ThreadLocal<Boolean> noShiftBeforeAdd = new ThreadLocal<Boolean>();

    /**
     * Konstruktor klase
     */
    public CoreActionsDBHandler() {
        this.dbMapper = ZaldaToDBMapper.getInstance();
        this.queryBuilder = new MySqlQueryBuilder();
        this.dtEncoder = DataTypeInstanceEncoder.getInstance();
    }

    /**
     * Vrsi update ili insert upita u zavisnosti da li u datoj tabeli postoji popunjen zapis
     * koji zadovoljava dati uslov
     * 
     * @param con
     *            otvorena konekcija ka bazi podataka
     * @param errorMsg
     *            poruka greske koja se koristi ukoliko se prekine akcija
     * @param table
     *            tabela na kojoj se vrsi akcija
     * @param condition
     *            uslov definisan po kompozitnom klucu tabele kojim se zeli specifikovati zapis
     *            ili zapisi nad kojima ce se vrsiti akcija
     * @param valuesToSet
     *            vrednosti koje se koriste:
     *            - ukoliko postoji vec zapis koji zadovoljava uslov, onda se azuriraju
     *            kolone iz skupa <b>valuesToSet</b> na dodeljene vrednosti
     *            - ukoliko ne postoji ni jedan, onda se unutar nove instance vrsi dodela
     *            kolonama iz skupa <b>valuesToSet</b>, dok se za kolone iz skupa
     *            <b>condition</b> koriste vrednosti zadate <b>uslovom</b>
     * @throws DBException
     *             ukoliko se izvrsenje upita prekine
     */
    protected void updateOrInsertRecord(Connection con, String errorMsg, Table table,
            ColValPair[] condition, ColValPair[] valuesToSet) throws DBException {

        // A blind update is tried first. Only when it touches zero rows is a new row inserted,
        // built from the condition columns followed by valuesToSet. Two callers racing on the same
        // key can both see zero and both insert.
        int updateCount = SQLExecutor.executeUpdate(con, queryBuilder.makeUpdateRecordsQuery(
                table,
                condition, valuesToSet));
        if (updateCount == 0) {
            // The condition pairs come first in the inserted row, so key columns precede the value
            // columns.
            ColValPair[] values = ArrayUtils.prependArrayElements(condition,
                    valuesToSet, ColValPair.class);
            SQLExecutor.executeUpdates(con, queryBuilder.makeInsertRecordQuery(table, values));
        }
    }

    /**
     * Vrsi insert upit nad datom tabelom
     * 
     * @param con
     *            otvorena konekcija ka bazi podataka
     * @param errorMsg
     *            poruka greske koja se koristi ukoliko se prekine akcija
     * @param table
     *            tabela u koji se umece novi zapis
     * @param values
     *            vrednosti koje se redom dodeljuju kolonama novog zapisa
     * @throws DBException
     *             ukoliko se izvrsavanje upite prekine
     */
    protected void insertRecord(Connection con, String errorMsg, Table table, ColValPair[] values)
            throws DBException {
        try {
            SQLExecutor.executeUpdates(con, queryBuilder.makeInsertRecordQuery(table, values));
        } catch (DBException e) {
            // Wraps the failure with the caller's message and keeps the original as the cause. The
            // other helpers in this class let DBException propagate unwrapped and ignore errorMsg.
            throw new DBException(errorMsg, e);
        }
    }

    /**
     * Vrsi update upit nad zapisima unutar date tabele
     * 
     * @param con
     *            otvorena konekcija ka bazi podataka
     * @param errorMsg
     *            poruka greske koja se koristi ukoliko se prekine akcija
     * @param table
     *            tabela na kojoj se vrsi akcija
     * @param condition
     *            uslov definisan po kompozitnom klucu tabele kojim se zeli specifikovati zapis
     *            ili zapisi nad kojima ce se vrsiti akcija
     * @param valuesToSet
     *            vrednosti koje se dodeljuju odgovarajucim kolonama svakog zapisa koji
     *            zadovoljava <b>condition</b>
     * @return broj azuriranih redova
     * @throws DBException
     *             ukoliko se izvrsavanje upita prekine
     */
    protected int updateRecords(Connection con, String errorMsg, Table table,
            ColValPair[] condition, ColValPair... valuesToSet) throws DBException {
        return SQLExecutor.executeUpdate(con,
                queryBuilder.makeUpdateRecordsQuery(table, condition, valuesToSet));
    }

    /**
     * Vrsi DELETE nad datom tabelom
     * 
     * @param con
     *            otvorena konekcija ka bazi podataka
     * @param errorMsg
     *            poruka greske koja se koristi ukoliko se prekine akcija
     * @param table
     *            tabela na kojoj se vrsi akcija
     * @param condition
     *            string predstavljen u formatu kao uslov za <i>where</i> deo SQL upita kojim se
     *            eksplicitno zadaju zapisi nad kojima zelimo obrisati
     * @return broj obrisanih redova
     * @throws DBException
     *             ukoliko se izvrsavanje upita prekine
     */
    protected int deleteRecords(Connection con, String errorMsg, Table table, String condition)
            throws DBException {
        return SQLExecutor.executeUpdate(con,
                queryBuilder.makeSimpleDeleteQuery(table, condition));
    }

    /**
     * Brise sve tuple iz date tabele zadovoljavajuci dati uslov, ali tako da se kaskadno brišu
     * i zapisi iz drugih, povezanih tabela.
     * Najpre se pronalaze primarni kljucevi zapisa koji zadovoljavaju uslov, a zatim se za njih
     * generisu upiti za rekurzivno brisanje.
     * 
     * @param con
     *            otvorena konekcija ka bazi podataka
     * @param errorMsg
     *            poruka greske koja se koristi ukoliko se prekine akcija
     * @param table
     *            tabela na kojoj se vrsi akcija
     * @param condition
     *            uslov definisan po kolonama date tabele kojim se zeli specifikovati zapis
     *            ili zapisi nad kojima ce se vrsiti akcija
     * @return broj obrisanih redova
     * @throws DBException
     *             ukoliko se izvrsavanje upita prekine
     */
    protected int deleteRecordsRecursuvely(Connection con, String errorMsg, Table table,
            ColValPair... condition) throws DBException {
        // The matching primary keys are selected before the key shape is checked, so the query
        // runs even when the checks below then throw.
        List<DynaBean> idsOfRowsToDelete = SQLExecutor.executeQuery(
                con,
                queryBuilder.makeSimpleSelectSQL(table, table.getPKColumns(), condition));
        // Only single-column keys are handled, because each id is turned into one string for
        // makeRecursiveDeleteQueries.
        if (table.getPKColumns().length > 1)
            throw new RuntimeException(
                    "Currently, multivalued primary keys are not supported");
        if (table.getPKColumn() == null)
            throw new RuntimeException(
                    "Illegal selecting by ID from a table that does not have PRIMARY KEY column");

        List<String> idDeletionList = new ArrayList<String>();
        // Null key values are skipped. If no rows match, an empty id array is still passed on to
        // the query builder.
        for (DynaBean db : idsOfRowsToDelete) {
            Object temp = db.get(table.getPKColumn().getName());
            if (temp != null)
                idDeletionList.add(String.valueOf(temp));
        }
        String[] sql = queryBuilder.makeRecursiveDeleteQueries(table,
                idDeletionList.toArray(new String[0]));
        // Returns the combined result of all generated statements as reported by executeUpdates.
        // This is not necessarily the row count of the base table alone.
        return SQLExecutor.executeUpdates(con, sql);
    }

    /**
     * Vrsi DELETE nad datom tabelom, ali tako da ne propagira brisanje na druge tabele.
     * Tabela tom prilikom specificira tabelu nad kojom se vrsi odgovarajuci upit, dok se za
     * zadovoljavanje njegovog zahteva koriste po kolonama zadati uslovi koji su prosledjeni kao
     * argumenti poziva.
     * 
     * @param con
     *            otvorena konekcija ka bazi podataka
     * @param errorMsg
     *            poruka greske koja se koristi ukoliko se prekine akcija
     * @param table
     *            tabela na kojoj se vrsi akcija
     * @param condition
     *            uslov definisan po kolonama date tabele kojim se zeli specifikovati zapis
     *            ili zapisi nad kojima ce se vrsiti akcija
     * @return broj obrisanih redova
     * @throws DBException
     *             ukoliko se izvrsavanje upita prekine
     */
    protected int deleteRecordsFromSingleTable(Connection con, String errorMsg, Table table,
            ColValPair... condition) throws DBException {
        return SQLExecutor.executeUpdate(con,
                queryBuilder.makeSimpleDeleteQuery(table, condition));
    }

    /**
     * Proverava da li postoji zapis koji zadovoljava dati uslov u datoj tabeli
     * 
     * @param table
     *            tabela na kojoj se vrsi akcija
     * @param condition
     *            uslov definisan po kompozitnom klucu tabele kojim se zeli specifikovati zapis
     *            ili zapisi nad kojima ce se vrsiti akcija
     * @return <i>true</i> ukoliko takav red postoji, ili <i>false</i> u suprotnom slucaju
     * @throws DBException
     *             ukoliko se izvrsavanje upita prekine
     */
    protected boolean doesRecordExist(Connection con, Table table, ColValPair... condition)
            throws DBException {
        // Existence is decided by counting fetched rows, which means every matching key is loaded
        // just to answer yes or no.
        if (readSize(con, table, condition) > 0)
            return true;
        return false;
    }

    /**
     * Pribavlja informaciju o broju elemenata iz tabele koji zadovoljavaju dati uslov
     * 
     * @param con
     *            otvorena konekcija ka bazi podataka
     * @param table
     *            tabela za koju se vrsi provera
     * @param condition
     *            uslov po kojem se filtriraju elementi iz tabele
     * @return trazeni broj elemenata koji odgovaraju datom uslovu
     * @throws DBException
     *             ukoliko se izvrsavanje upita prekine
     */
    protected int readSize(Connection con, Table table, ColValPair... condition)
            throws DBException {
        // Selects only the primary key column and counts the rows returned on the client side. The
        // table must have a single primary key column.
        String sql = queryBuilder.makeSimpleSelectSQL(table, new Column[] { table.getPKColumn() },
                condition);
        return SQLExecutor.executeQuery(con, sql).size();
    }

    /**
     * Cita Long vrednosti iz date kolone na osnovu zadatog upita
     * 
     * @param con
     *            otvorena konekcija ka bazi podataka
     * @param sql
     *            upit koji se koristi za pronalazenje vrednosti
     * @param colName
     *            naziv kolone iz koje se cita
     * @return lista procitanih vrednosti
     * @throws DBException
     *             u slucaju da prilikom izvrsavanja upita dodje do greske
     */
    protected List<Long> readLongValues(Connection con, String sql, String colName)
            throws DBException {
        List<DynaBean> results = SQLExecutor.executeQuery(con, sql);
        List<Long> values = new ArrayList<Long>(results.size());
        for (DynaBean db : results) {
            // A null in the column throws NullPointerException here. Any numeric JDBC type is
            // accepted and narrowed to long.
            values.add(((Number) db.get(colName)).longValue());
        }

        return values;
    }

    /**
     * Cita Integer vrednosti iz date kolone na osnovu zadatog upita
     * 
     * @param con
     *            otvorena konekcija ka bazi podataka
     * @param sql
     *            upit koji se koristi za pronalazenje vrednosti
     * @param colName
     *            naziv kolone iz koje se cita
     * @return lista procitanih vrednosti
     * @throws DBException
     *             u slucaju da prilikom izvrsavanja upita dodje do greske
     */
    protected List<Integer> readIntegerValues(Connection con, String sql, String colName)
            throws DBException {
        List<DynaBean> results = SQLExecutor.executeQuery(con, sql);
        List<Integer> values = new ArrayList<Integer>(results.size());
        for (DynaBean db : results) {
            // Any numeric type is narrowed to int, so values outside the int range wrap around. A
            // null in the column throws NullPointerException.
            values.add(((Number) db.get(colName)).intValue());
        }

        return values;
    }

    /**
     * Cita DataType vrednosti iz date kolone na osnovu zadatog upita. Za svaku od njih dodeljuje
     * novi id.
     * 
     * @param con
     *            otvorena konekcija ka bazi podataka
     * @param sql
     *            upit koji se koristi za pronalazenje vrednosti
     * @param colName
     *            naziv kolone iz koje se cita
     * @return lista procitanih vrednosti
     * @throws DBException
     *             u slucaju da prilikom izvrsavanja upita dodje do greske
     */
    protected List<DTIdValuePair> readDataTypeValues(Connection con, String sql, String colName)
            throws DBException {
        List<DynaBean> results = SQLExecutor.executeQuery(con, sql);
        List<DTIdValuePair> values = new ArrayList<DTIdValuePair>(results.size());
        for (DynaBean db : results) {
            // Each value read gets a fresh id from the shared counter. Reading the same stored
            // value twice therefore yields two different ids.
            values.add(new DTIdValuePair(getNewDTId(), db.get(colName)));
        }

        return values;
    }

    /**
     * Kreira novu instancu date klase u bazi i vraca njen identifikator
     * 
     * @param cls
     *            klasa cija se instanca kreira
     * @return jedinstveni identifikacioni broj nove instance
     * @throws DBException
     *             u slucaju da prilikom izvrsavanja upita dodje do greske
     */
    public long createClassInstance(Connection con, IClass cls) throws DBException {
        // The class must be registered in the Repository under its fully qualified name. Its model
        // id is written to t_disc as the type discriminator.
        Integer classId = Repository.getRepository().getClassModelID(cls.getFQName());
        if (classId == null)
            throw new IllegalArgumentException("Class could not be found in model");
        // Exactly one row is inserted, so element 0 of the generated keys is the new instance id.
        return SQLExecutor.executeInsertRecordsAndReturnGeneratedIds(
                con,
                queryBuilder.makeInsertRecordQuery(
                        dbMapper.getClassTable(cls),
                        new ColValPair(dbMapper.getInstanceTable().getColumnByName("t_disc"),
                                classId.intValue())))[0];
    }

    /**
     * Postavlja vrednost <b>val</b> na <b>at</b>-tu poziciju u kolekciji (atributa) <b>av<b>.
     * Ukoliko je atribut unikatan i vrednost vec postoji, ne radi nista.
     */
    public void addValueToClassInstanceAttributeValueAt(Connection con, IAttributeValue av,
            IDataTypeInstance val, long at) throws DBException {
        AttrTable attrTable = dbMapper.getAttrTable(av.getProperty());

        Column ownerClsInstanceIdCol = attrTable.getOwnerIdCol();
        Column positionCol = attrTable.getPositionCol();
        long myID = av.getOwnerInstance().getMyID();

        Column valueCol = attrTable.getValueCol();
        String valStr = val.getSQLString();
        // Provera unikatnosti
        if (av.isUnique()
                && doesRecordExist(con, attrTable, new ColValPair(ownerClsInstanceIdCol, myID),
                        new ColValPair(valueCol, valStr, false, false))) {
            return;
        }

        // Shifting is skipped only while a set* method has set noShiftBeforeAdd on this thread.
        // Those callers have just cleared the collection and append at 0, 1, 2…, so there is
        // nothing to move aside. A thread that never set the flag sees null, which counts as
        // false, so a single add always shifts.
        if (noShiftBeforeAdd.get() == null || noShiftBeforeAdd.get() == false) {
            ColValPair[] condition = {
                    new ColValPair(ownerClsInstanceIdCol, myID),
                    new ColValPair(positionCol, at, ">=") };
            // The increment is written as the expression "col+1" with the false, false flags, so
            // the database computes it per row instead of receiving a constant.
            ColValPair[] valuesToSet = { new ColValPair(positionCol, positionCol.getName()
                    + "+1", false, false) };
            updateRecords(con,
                    "Could not shift elements in order to insert value at position " + at,
                    attrTable, condition, valuesToSet);
        }

        ColValPair[] values = {
                new ColValPair(ownerClsInstanceIdCol, myID),
                new ColValPair(positionCol, at),
                new ColValPair(valueCol, valStr, false, false) };
        insertRecord(con, "Could not add attribute value to ClassInstance", attrTable, values);
    }

    /**
     * Postavlja vrednost na <b>at</b>-tu poziciju u kolekciji (atributa) <b>av<b>
     */
    public void addValueToDataTypeInstanceAttributeValueAt(IAttributeValue av,
            IDataTypeInstance val, long at) throws DBException {
        throw new RuntimeException(
                "DataTypes with attributes are not supported at the moment");
    }

    /**
     * U datom ClassInstance objektu, u asocijacionoj kolekciji na strani <code>ae</code>
     * uklanja elemente
     */
    public void clearClassInstanceAssociationEnd(Connection con, IAssociationEndInstance ae)
            throws DBException {
        AssocTable assocTable = dbMapper.getAssocTable(ae.getAssociation());
        long myID = ae.getOwnerInstance().getMyID();

        ColValPair[] condition = { new ColValPair(assocTable.getAssocEndCol(ae.getOpposite()),
                myID) };
        deleteRecordsFromSingleTable(con, "Could not clear class instance association end",
                assocTable, condition);
    }

    /**
     * U datom ClassInstance objektu, u kolekciji atributa <code>av</code> uklanja elemente
     */
    public void clearClassInstanceAttributeValue(Connection con, IAttributeValue av)
            throws DBException {
        AttrTable attrTable = dbMapper.getAttrTable(av.getProperty());
        ColValPair[] condition = { new ColValPair(attrTable.getOwnerIdCol(), av
                .getOwnerInstance()
                .getMyID()) };
        deleteRecordsFromSingleTable(con, "Could not clear class instance attribute", attrTable,
                condition);
    }

    /**
     * U datom DataTypeInstance objektu, u kolekciji atributa <code>av</code> uklanja elemente
     */
    public void clearDataTypeInstanceAttributeValue(IAttributeValue av) throws DBException {
        throw new RuntimeException(
                "DataTypes with attributes are not supported at the moment");
    }

    /**
     * Kopiranje vrednosti atributa; trenutno ne radi nista
     */
    public void copyClassInstanceAttributeValue(Connection con, IAttributeValue avTo,
            IAttributeValue avFrom) throws DBException {

    }

    /**
     * Kopira vrednosti atributa i asocijacionih uloga <b>avFrom</b> u <b>avTo</b>
     */
    public void copyDataTypeInstanceAttributeValue(IAttributeValue avTo, IAttributeValue avFrom)
            throws DBException {
        throw new RuntimeException(
                "DataTypes with attributes are not supported at the moment");
    }

    /**
     * Kreira novu instancu prosledjenog DataTypa
     * 
     * @param type
     *            tip objekta koji zelimo da instanciramo
     * @return identifikator novokreirane instance
     */
    public long createDataTypeInstance(IDataType type) throws DBException {
        return getNewDTId();
    }

    public void createLink(Connection con, IAssociationEndInstance aei1, IAssociationEndInstance aei2,
            long at1, long at2) throws DBException {
        AssocTable assocTable = dbMapper.getAssocTable(aei1.getAssociation());
        long id1 = aei1.getOwnerInstance().getMyID();
        long id2 = aei2.getOwnerInstance().getMyID();

        Column aeCol1 = assocTable.getAssocEndCol(aei1);
        Column aeCol2 = assocTable.getAssocEndCol(aei2);
        Column posCol1 = assocTable.getPositionCol(aei1);
        Column posCol2 = assocTable.getPositionCol(aei2);

        // Both sides of the link are shifted, one per ordered end, using the same noShiftBeforeAdd
        // rule as attribute inserts. Each end column holds the id of the opposite owner: aeCol2
        // stores id1 and aeCol1 stores id2. For example, inserting at1 = 2 into owner id1's list
        // turns the existing positions 2, 3 into 3, 4 before the new row takes position 2.
        if (noShiftBeforeAdd.get() == null || noShiftBeforeAdd.get() == false) {
            ColValPair[] condition = {
                    new ColValPair(aeCol2, id1),
                    new ColValPair(posCol1, at1, ">=") };
            ColValPair[] valuesToSet = { new ColValPair(posCol1, posCol1.getName() + "+1", false,
                    false) };
            updateRecords(con,
                    "Could not shift elements in order to insert value at position " + at1,
                    assocTable, condition, valuesToSet);

            condition = new ColValPair[] {
                    new ColValPair(aeCol1, id2),
                    new ColValPair(posCol2, at2, ">=") };
            valuesToSet = new ColValPair[] { new ColValPair(posCol2, posCol2.getName() + "+1",
                    false, false) };
            updateRecords(con,
                    "Could not shift elements in order to insert value at position " + at2,
                    assocTable, condition, valuesToSet);
        }
        // The row stores each owner id in the column of the opposite end, paired with the
        // positions at1 and at2.
        ColValPair[] values = {
                new ColValPair(aeCol1, id2),
                new ColValPair(aeCol2, id1),
                new ColValPair(posCol1, at1),
                new ColValPair(posCol2, at2) };
        insertRecord(con, "Could not add association end instance to ClassInstance", assocTable,
                values);
    }

    public int destroyClassInstance(Connection con, IClassInstance ci) throws DBException {
        long id = ci.getMyID();
        Table clsTable = dbMapper.getClassTable(ci.getUMLClass());

        String msg = "Could not delete records from base table";
        return deleteRecordsRecursuvely(con, msg, clsTable,
                new ColValPair(clsTable.getPKColumn(), id));
    }

    public void destroyDataTypeInstance(IDataTypeInstance ci) throws DBException {
        // noop
    }

    public int destroyLink(Connection con, IAssociationEndInstance aei1, IAssociationEndInstance aei2,
            long at1, long at2) throws DBException {
        AssocTable assocTable = dbMapper.getAssocTable(aei1.getAssociation());
        long id1 = aei1.getOwnerInstance().getMyID();
        long id2 = aei2.getOwnerInstance().getMyID();

        String msg = "Could not destroy link";
        ColValPair[] cond;
        // An at1 of -1 removes every link between the two owners regardless of position, and at2
        // is ignored. Otherwise only the link at exactly (at1, at2) is deleted. Remaining
        // positions are not compacted in either case.
        if (at1 == -1) {
            cond = new ColValPair[] {
                    new ColValPair(assocTable.getAssocEndCol(aei1), id2),
                    new ColValPair(assocTable.getAssocEndCol(aei2), id1) };
        } else {
            cond = new ColValPair[] {
                    new ColValPair(assocTable.getAssocEndCol(aei1), id2),
                    new ColValPair(assocTable.getAssocEndCol(aei2), id1),
                    new ColValPair(assocTable.getPositionCol(aei1), at1),
                    new ColValPair(assocTable.getPositionCol(aei2), at2) };
        }
        return deleteRecordsFromSingleTable(con, msg, assocTable, cond);
    }

    /**
     * Pribavlja vrednosti asocijacione uloge <b>ae</b>
     * 
     * @param con
     *            otvorena konekcija ka bazi podataka
     * @param ae
     *            asocijacioni kraj iz kojeg se cita vrednost
     * @return lista identifikatora povezanih instanci, uredjena po poziciji
     */
    public List<Long> readClassInstanceAssociationEnd(Connection con, IAssociationEndInstance ae)
            throws DBException {
        AssocTable assocTable = dbMapper.getAssocTable(ae.getAssociation());
        Column thisEndCol = assocTable.getAssocEndCol(ae);
        Column otherEndCol = assocTable.getAssocEndCol(ae.getOpposite());
        long myID = ae.getOwnerInstance().getMyID();

        String sql = queryBuilder.makeSimpleSelectSQL(
                assocTable,
                new Column[] { thisEndCol },
                new ColValPair[] { new ColValPair(otherEndCol, myID) },
                assocTable.getPositionCol(ae).getFullName(), false);
        // The results are ordered by this end's position. The column name is lowercased because
        // that is how the DynaBean property key is looked up here.
        return readLongValues(con, sql, thisEndCol.getName().toLowerCase());
    }

    public int readClassInstanceAssociationEndCount(Connection con, IAssociationEndInstance ae,
            IClassInstance val) throws DBException {
        AssocTable assocTable = dbMapper.getAssocTable(ae.getAssociation());
        Column thisEndCol = assocTable.getAssocEndCol(ae);
        Column otherEndCol = assocTable.getAssocEndCol(ae.getOpposite());
        ColValPair[] condition = { new ColValPair(otherEndCol, ae.getOwnerInstance().getMyID()),
                new ColValPair(thisEndCol, val.getMyID()) };
        return readSize(con, assocTable, condition);
    }

    public int readClassInstanceAssociationEndSize(Connection con, IAssociationEndInstance ae)
            throws DBException {
        AssocTable assocTable = dbMapper.getAssocTable(ae.getAssociation());
        Column otherEndCol = assocTable.getAssocEndCol(ae.getOpposite());
        ColValPair[] condition = { new ColValPair(otherEndCol, ae.getOwnerInstance().getMyID()) };
        return readSize(con, assocTable, condition);
    }

    public List<DTIdValuePair> readClassInstanceAttributeValue(Connection con,
            IAttributeValue av) throws DBException {
        AttrTable attrTable = dbMapper.getAttrTable(av.getProperty());
        Column valCol = attrTable.getValueCol();
        long myID = av.getOwnerInstance().getMyID();
        String sql = queryBuilder
                .makeSimpleSelectSQL(
                        attrTable,
                        new Column[] { valCol },
                        new ColValPair[] { new ColValPair(attrTable.getOwnerIdCol(), myID) },
                        attrTable.getPositionCol().getFullName(), false);
        return readDataTypeValues(con, sql, valCol.getName().toLowerCase());
    }

    public int readClassInstanceAttributeValueCount(Connection con, IAttributeValue av,
            IDataTypeInstance val) throws DBException {
        AttrTable attrTable = dbMapper.getAttrTable(av.getProperty());
        ColValPair[] condition = { new ColValPair(attrTable.getOwnerIdCol(), av
                .getOwnerInstance()
                .getMyID()), new ColValPair(attrTable.getValueCol(), dtEncoder.encode(val), false,
                false) };
        return readSize(con, attrTable, condition);
    }

    public int readClassInstanceAttributeValueSize(Connection con, IAttributeValue av)
            throws DBException {
        AttrTable attrTable = dbMapper.getAttrTable(av.getProperty());
        ColValPair[] condition = { new ColValPair(attrTable.getOwnerIdCol(), av
                .getOwnerInstance()
                .getMyID()) };
        return readSize(con, attrTable, condition);
    }

    /**
     * Cita vrednosti atributa i asocijacionih uloga iz kolekcije <b>av</b>
     * 
     * @return naredjena lista vrednosti pristutnih u kolekciji
     */
    public List<DTIdValuePair> readDataTypeInstanceAttributeValue(IAttributeValue av)
            throws DBException {
        throw new RuntimeException(
                "DataTypes with attributes are not supported at the moment");
    }

    /**
     * Proverava koliko se puta vrednost <b>val</b> sekvencijalno pojavljuje u kolekciji <b>av</b>
     * 
     * @return trazeni broj pojavljivanja
     */
    public int readDataTypeInstanceAttributeValueCount(IAttributeValue av, IDataTypeInstance val)
            throws DBException {
        throw new RuntimeException(
                "DataTypes with attributes are not supported at the moment");
    }

    /**
     * Proverava koliko se elemenata nalazi u kolekcija <b>av</b>
     * 
     * @return dimenzija kolekcije
     */
    public int readDataTypeInstanceAttributeValueSize(IAttributeValue av) throws DBException {
        throw new RuntimeException(
                "DataTypes with attributes are not supported at the moment");
    }

    /**
     * Cita vrednost asocijacionog kraja <b>ae<b> na <b>at</b>-toj poziciji kolekcije
     * 
     * @return identifikator instance koja se nalazi na datoj poziciji, ili <i>null</i> ako je nema
     */
    public Long readValueFromClassInstanceAssociationEndAt(Connection con, IAssociationEndInstance ae,
            long at) throws DBException {
        AssocTable assocTable = dbMapper.getAssocTable(ae.getAssociation());
        Column thisEndCol = assocTable.getAssocEndCol(ae);
        Column otherEndCol = assocTable.getAssocEndCol(ae.getOpposite());
        long myID = ae.getOwnerInstance().getMyID();

        String sql = queryBuilder.makeSimpleSelectSQL(
                assocTable,
                new Column[] { thisEndCol },
                new ColValPair(otherEndCol, myID),
                new ColValPair(assocTable.getPositionCol(ae), at));

        // The column name is lowercased, as in readClassInstanceAssociationEnd, to match the
        // DynaBean key.
        List<Long> result = readLongValues(con, sql, thisEndCol.getName().toLowerCase());
        if (result.size() == 0)
            return null;
        return result.get(0);
    }

    /**
     * Cita vrednost atributa <b>av<b> na <b>at</b>-toj poziciji kolekcije
     * 
     * @return vrednost koja se nalazi na datoj poziciji, ili <i>null</i> ako je nema
     */
    public DTIdValuePair readValueFromClassInstanceAttributeValueAt(Connection con, IAttributeValue av,
            long at) throws DBException {
        AttrTable attrTable = dbMapper.getAttrTable(av.getProperty());
        Column valCol = attrTable.getValueCol();
        long myID = av.getOwnerInstance().getMyID();
        String sql = queryBuilder
                .makeSimpleSelectSQL(
                        attrTable,
                        new Column[] { valCol },
                        new ColValPair[] { new ColValPair(attrTable.getOwnerIdCol(), myID),
                                new ColValPair(attrTable.getPositionCol(), at) },
                        attrTable.getPositionCol().getFullName(), false);
        List<DTIdValuePair> result = readDataTypeValues(con, sql, valCol.getName());
        if (result.size() == 0)
            return null;
        return result.get(0);
    }

    /**
     * Cita vrednost atributa i asocijacione uloge <b>av<b> na <b>at</b>-toj poziciji kolekcije
     * 
     * @return vrednost koja se nalazi na datoj poziciji
     */
    public DTIdValuePair readValueFromDataTypeInstanceAttributeValueAt(IAttributeValue av, long at)
            throws DBException {
        throw new RuntimeException(
                "DataTypes with attributes are not supported at the moment");
    }

    /**
     * Uklanja prvo pronadjeno pojavljivanje vrednosti <b>val</b> u asocijacionoj uloge <b>ae</b>
     * 
     * @return broj obrisanih redova
     */
    public int removeOneValueFromClassInstanceAssociationEnd(Connection con,
            IAssociationEndInstance ae, IClassInstance val) throws DBException {
        AssocTable assocTable = dbMapper.getAssocTable(ae.getAssociation());
        Column thisEndCol = assocTable.getAssocEndCol(ae);
        Column otherEndCol = assocTable.getAssocEndCol(ae.getOpposite());

        Column posCol1 = assocTable.getPositionCol(ae);

        String msg = "Could not remove association end instance";

        // The subquery is correlated with the outer row t on both end columns, so it yields the
        // minimum position of this value within this owner's collection, which is the first
        // occurrence.
        String subSql = "(SELECT MIN(" + posCol1.getName() + ") FROM " + assocTable.getName()
                + " WHERE " + otherEndCol.getName() + "=t." + otherEndCol.getName()
                + " AND " + thisEndCol.getName() + "=t." + thisEndCol.getName() + ")";
        ColValPair[] cond = { new ColValPair(otherEndCol, ae.getOwnerInstance().getMyID()),
                new ColValPair(thisEndCol, val.getMyID()),
                new ColValPair(posCol1, subSql, false, false) };
        String sql = queryBuilder.makeSimpleSelectSQL(assocTable, "t",
                assocTable.getPKColumns(), cond);

        // The delete goes through a key IN (select) so that at most the row chosen by the subquery
        // is removed. The return value is the number of deleted rows, which can be 0.
        return deleteRecords(con, msg, assocTable, assocTable.getPKColumn().getFullName() + " IN ("
                + sql + ")");
    }

    /**
     * Uklanja prvo pronadjeno pojavljivanje vrednosti <b>val</b> u atributu <b>av</b>
     * 
     * @return broj obrisanih redova
     */
    public int removeOneValueFromClassInstanceAttributeValue(Connection con, IAttributeValue av,
            IDataTypeInstance val) throws DBException {
        AttrTable attrTable = dbMapper.getAttrTable(av.getProperty());
        long id1 = av.getOwnerInstance().getMyID();
        String strVal = dtEncoder.encode(val);

        String msg = "Could not remove association end instance";

        Column posCol = attrTable.getPositionCol();
        // This uses the same correlated subquery as the association variant, so the minimum is
        // taken over this owner's occurrences of the value.
        String subSql = "(SELECT MIN(" + posCol.getName() + ") FROM " + attrTable.getName()
                + " WHERE " + attrTable.getOwnerIdCol().getName() + "=t."
                + attrTable.getOwnerIdCol().getName() + " AND "
                + attrTable.getValueCol().getName() + "=t." + attrTable.getValueCol().getName()
                + ")";
        ColValPair[] cond = { new ColValPair(attrTable.getOwnerIdCol(), id1),
                new ColValPair(attrTable.getValueCol(), strVal, false, false),
                new ColValPair(posCol, subSql, false, false) };
        String sql = queryBuilder.makeSimpleSelectSQL(attrTable, "t",
                attrTable.getPKColumns(), cond);

        return deleteRecords(con, msg, attrTable, attrTable.getPKColumn().getFullName() + " IN ("
                + sql + ")");
    }

    /**
     * Uklanja prvo pronadjeno pojavljivanje vrednosti <b>val</b> u atributu i asocijacionoj cno
     * <b>av</b>
     */
    public void removeOneValueFromDataTypeInstanceAttributeValue(IAttributeValue av,
            IDataTypeInstance val) throws DBException {
        throw new RuntimeException(
                "DataTypes with attributes are not supported at the moment");
    }

    public int removeValueFromClassInstanceAssociationEnd(Connection con, IAssociationEndInstance ae,
            IClassInstance val) throws DBException {
        AssocTable assocTable = dbMapper.getAssocTable(ae.getAssociation());
        Column thisEndCol = assocTable.getAssocEndCol(ae);
        Column otherEndCol = assocTable.getAssocEndCol(ae.getOpposite());

        String msg = "Could not remove association end instance";

        ColValPair[] cond = { new ColValPair(otherEndCol, ae.getOwnerInstance().getMyID()),
                new ColValPair(thisEndCol, val.getMyID()) };

        return deleteRecordsFromSingleTable(con, msg, assocTable, cond);
    }

    /**
     * Uklanja vrednost u asocijacionom kraju <b>ae</b> sa <b>at</b>-te pozicije
     * 
     * @return id instance uklonjene sa date pozicije (ili -1 ukoliko je nema)
     */
    public long removeValueFromClassInstanceAssociationEndAt(Connection con, IAssociationEndInstance ae,
            long at) throws DBException {
        AssocTable assocTable = dbMapper.getAssocTable(ae.getAssociation());
        Column thisEndCol = assocTable.getAssocEndCol(ae);
        Column otherEndCol = assocTable.getAssocEndCol(ae.getOpposite());

        long id1 = ae.getOwnerInstance().getMyID();

        String msg = "Could not remove association end instance";

        ColValPair[] cond = {
                new ColValPair(otherEndCol, id1),
                new ColValPair(assocTable.getPositionCol(ae), at) };

        String sql = queryBuilder.makeSimpleSelectSQL(assocTable, new Column[] { thisEndCol },
                cond);
        // The id is read before deleting so it can be returned. -1 signals an empty position, and
        // no delete is run then. Positions after the removed one are not shifted down.
        List<Long> ids = readLongValues(con, sql, thisEndCol.getName().toLowerCase());
        if (ids.size() == 0)
            return -1L;
        deleteRecordsFromSingleTable(con, msg, assocTable, cond);
        return ids.get(0);
    }

    /**
     * Uklanja sva pojavljivanja vrednosti <b>val</b> u atributu <b>av</b>
     */
    public void removeValueFromClassInstanceAttributeValue(Connection con, IAttributeValue av,
            IDataTypeInstance val) throws DBException {
        AttrTable attrTable = dbMapper.getAttrTable(av.getProperty());
        long id1 = av.getOwnerInstance().getMyID();
        String strVal = val.getSQLString();

        String msg = "Could not remove association end instance";

        ColValPair[] cond = { new ColValPair(attrTable.getOwnerIdCol(), id1),
                new ColValPair(attrTable.getValueCol(), strVal, false, false) };

        deleteRecordsFromSingleTable(con, msg, attrTable, cond);
    }

    /**
     * Uklanja vrednost u atributu <b>av</b> sa <b>at</b>-te pozicije
     * 
     * @return uklonjena vrednost (ili par sa id-jem -1 ukoliko je nema)
     */
    public DTIdValuePair removeValueFromClassInstanceAttributeValueAt(Connection con,
            IAttributeValue av, long at) throws DBException {
        AttrTable attrTable = dbMapper.getAttrTable(av.getProperty());
        long id1 = av.getOwnerInstance().getMyID();

        String msg = "Could not remove association end instance";

        ColValPair[] cond = { new ColValPair(attrTable.getOwnerIdCol(), id1),
                new ColValPair(attrTable.getPositionCol(), at) };
        Column valCol = attrTable.getValueCol();
        String sql = queryBuilder.makeSimpleSelectSQL(attrTable, new Column[] { valCol }, cond);

        // A pair with id -1 and a null value signals an empty position. Positions after the
        // removed one are not shifted down.
        List<DTIdValuePair> dts = readDataTypeValues(con, sql, valCol.getName());
        if (dts.size() == 0)
            return new DTIdValuePair(-1L, null);
        deleteRecordsFromSingleTable(con, msg, attrTable, cond);
        return dts.get(0);
    }

    /**
     * Uklanja vrednost <b>val</b> u atributu i asocijacionoj cno <b>av</b>
     */
    public void removeValueFromDataTypeInstanceAttributeValue(IAttributeValue av,
            IDataTypeInstance val) throws DBException {
        throw new RuntimeException(
                "DataTypes with attributes are not supported at the moment");
    }

    /**
     * Uklanja vrednost na <b>at</b>-toj poziciji u atributu i asocijacionoj cno <b>av</b>
     * 
     * @return uklonjena vrednost
     */
    public DTIdValuePair removeValueFromDataTypeInstanceAttributeValueAt(IAttributeValue av,
            long at) throws DBException {
        throw new RuntimeException(
                "DataTypes with attributes are not supported at the moment");
    }

    /**
     * Swaps two positions within one owner's collection in three updates, parking the first at -1
     * in between. A direct swap would merge both rows into the same position after the first
     * update. The method assumes no row already sits at -1, and at1 == at2 leaves the collection
     * unchanged.
     */
    protected void reorder(Connection con, Table tbl, Column posCol, ColValPair idColVal,
            long at1, long at2) throws DBException {
        // Zamena pozicija at1 i at2 preko privremene pozicije -1
        ColValPair pos1ColVal = new ColValPair(posCol, at1);
        ColValPair pos2ColVal = new ColValPair(posCol, at2);

        String err;

        err = "Could not reorder";
        updateRecords(con, err, tbl, new ColValPair[] { idColVal, pos1ColVal },
                new ColValPair(posCol, -1L));
        updateRecords(con, err, tbl, new ColValPair[] { idColVal, pos2ColVal }, pos1ColVal);
        updateRecords(con, err, tbl, new ColValPair[] { idColVal, new ColValPair(posCol, -1L) }, pos2ColVal);
    }

    /**
     * Zamenjuje mesta vrednostima na pozicijama <b>at1</b> i <b>at2</b> u asocijacionom kraju
     * <b>ae</b>
     */
    public void reorderValuesInClassInstanceAssociationEnd(Connection con, IAssociationEndInstance ae,
            long at1, long at2) throws DBException {

        AssocTable assocTable = dbMapper.getAssocTable(ae.getAssociation());
        Column otherEndCol = assocTable.getAssocEndCol(ae.getOpposite());
        ColValPair idColVal = new ColValPair(otherEndCol, ae.getOwnerInstance().getMyID());

        Column posCol = assocTable.getPositionCol(ae);

        reorder(con, assocTable, posCol, idColVal, at1, at2);

    }

    /**
     * Zamenjuje mesta vrednostima na pozicijama <b>at1</b> i <b>at2</b> u kolekciji <b>av</b>
     */
    public void reorderValuesInClassInstanceAttributeValue(Connection con, IAttributeValue av,
            long at1, long at2) throws DBException {
        AttrTable attrTable = dbMapper.getAttrTable(av.getProperty());
        long id = av.getOwnerInstance().getMyID();
        ColValPair idColVal = new ColValPair(attrTable.getOwnerIdCol(), id);

        Column posCol = attrTable.getPositionCol();

        reorder(con, attrTable, posCol, idColVal, at1, at2);
    }

    /**
     * Zamenjuje mesta vrednostima na pozicijama <b>at1</b> i <b>at2</b> u kolekciji <b>av</b>
     */
    public void reorderValuesInDataTypeInstanceAttributeValue(IAttributeValue av, long at1,
            long at2) throws DBException {
        throw new RuntimeException(
                "DataTypes with attributes are not supported at the moment");
    }

    /**
     * U asocijacionom kraju <b>ae</b> zamenjuje pojavljivanja prosledjene vrednosti <b>val</b> sa
     * <b>newVal</b>
     */
    public void replaceValueInClassInstanceAssociationEnd(Connection con, IAssociationEndInstance ae,
            IClassInstance val, IClassInstance newVal) throws DBException {
        AssocTable assocTable = dbMapper.getAssocTable(ae.getAssociation());
        Column thisEndCol = assocTable.getAssocEndCol(ae);
        Column otherEndCol = assocTable.getAssocEndCol(ae.getOpposite());
        long id = ae.getOwnerInstance().getMyID();

        ColValPair idColVal = new ColValPair(otherEndCol, id);
        ColValPair valColVal = new ColValPair(thisEndCol, val.getMyID());

        ColValPair valuesToSet = new ColValPair(thisEndCol, newVal.getMyID());
        String err = "Could not replace class instance association end";
        updateRecords(con, err, assocTable, new ColValPair[] { idColVal, valColVal }, valuesToSet);

    }

    /**
     * U atributu <b>av</b> zamenjuje pojavljivanja prosledjene vrednosti <b>val</b> sa
     * <b>newVal</b>
     */
    public void replaceValueInClassInstanceAttributeValue(Connection con, IAttributeValue av,
            IDataTypeInstance val, IDataTypeInstance newVal) throws DBException {
        AttrTable attrTable = dbMapper.getAttrTable(av.getProperty());

        long id = av.getOwnerInstance().getMyID();

        ColValPair idColVal = new ColValPair(attrTable.getOwnerIdCol(), id);
        Column valCol = attrTable.getValueCol();
        ColValPair valColVal = new ColValPair(valCol, dtEncoder.encode(val));

        ColValPair valuesToSet = new ColValPair(valCol, dtEncoder.encode(newVal));
        String err = "Could not replace class instance association end";
        updateRecords(con, err, attrTable, new ColValPair[] { idColVal, valColVal }, valuesToSet);
    }

    /**
     * U atributu <b>av</b> zamenjuje pojavljivanja prosledjene vrednosti <b>val</b> sa
     * <b>newVal</b>
     */
    public void replaceValueInDataTypeInstanceAttributeValue(IAttributeValue av, IDataTypeInstance val,
            IDataTypeInstance newVal) throws DBException {
        throw new RuntimeException(
                "DataTypes with attributes are not supported at the moment");
    }

    /**
     * U asocijacionoj kolekciji postavlja nove vrednosti, redom od pozicije 0
     */
    public void setClassInstanceAssociationEnd(Connection con, IAssociationEndInstance ae,
            List<IClassInstance> val) throws DBException {
        // The association end is cleared first. The links below then run without shifting, with
        // this side's positions assigned 0..n-1 in list order.
        clearClassInstanceAssociationEnd(con, ae);
        try {
            // The flag is ThreadLocal, so concurrent callers on other threads still shift. The
            // finally block resets it to false even if an add throws. Without the reset, later
            // single adds on this thread would overwrite positions instead of shifting.
            noShiftBeforeAdd.set(true);
            int idx = 0;
            for (IClassInstance inst : val) {
                IAssociationEndInstance otherAe = inst.getAssociationEndInstance(ae.getOpposite());
                // The new link is appended at the end of the other instance's list. Its current
                // size becomes the position for this side, so existing order on that side is never
                // shifted.
                int otherIdx = readClassInstanceAssociationEndSize(con, otherAe);
                createLink(con, ae, otherAe, idx, otherIdx);
                idx++;
            }
        } finally {
            noShiftBeforeAdd.set(false);
        }
    }

    /**
     * U atributu postavlja nove vrednosti, redom od pozicije 0
     */
    public void setClassInstanceAttributeValue(Connection con, IAttributeValue av,
            List<IDataTypeInstance> val) throws DBException {
        // The collection is cleared first. The inserts below then run without shifting, at
        // positions 0..n-1 in list order. For a unique attribute, a repeated value in the list is
        // skipped by the uniqueness check, which leaves a gap in the positions.
        clearClassInstanceAttributeValue(con, av);
        try {
            noShiftBeforeAdd.set(true);
            int idx = 0;
            for (IDataTypeInstance inst : val) {
                addValueToClassInstanceAttributeValueAt(con, av, inst, idx);
                idx++;
            }
        } finally {
            noShiftBeforeAdd.set(false);
        }
    }

    /**
     * U atributu postavlja nove vrednosti
     */
    public void setDataTypeInstanceAttributeValue(IAttributeValue av, List<IDataTypeInstance> val)
            throws DBException {
        throw new RuntimeException(
                "DataTypes with attributes are not supported at the moment");
    }

    /**
     * Returns the stored type discriminator for the object, or null if no instance row has that
     * id.
     */
    public Integer getClassIdOfObject(Connection con, IObjectID objID) throws DBException {
        List<Integer> idResult = readIntegerValues(con,
                queryBuilder.makeSimpleSelectSQL(dbMapper.getInstanceTable(),
                        new Column[] { dbMapper.getTypeDiscriminatorColumn() },
                        new ColValPair(dbMapper.getInstanceTable().getPKColumn(), objID.getValue())
                ), dbMapper.getTypeDiscriminatorColumn().getName());
        if (idResult.isEmpty())
            return null;
        return idResult.get(0);
    }

}
