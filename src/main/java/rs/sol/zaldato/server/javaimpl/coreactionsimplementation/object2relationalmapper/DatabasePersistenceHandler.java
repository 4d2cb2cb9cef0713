/*
 * Translates the runtime's object, attribute-value and link operations into SQL statements against
 * the tables and columns that dbMapper assigns to each class, property and association. Each
 * public operation builds ColValPair conditions and values, has queryBuilder render them as SQL,
 * and runs them through SQLExecutor on the calling thread's connection, wrapping DBException in
 * ZaldaToPersistenceException. A thread must call connectToDatasource before any other operation,
 * flushDataToDatasource to commit, and disconnectFromDatasource to close and free its slot. A
 * multivalued attribute lives in its own attribute table of owner, position and value rows, while
 * a single-valued one is a column of a class table, and most attribute methods branch on which
 * case applies. The indexed insert and remove methods keep positions in sequence by shifting the
 * rows that follow by one, and data type instances get ids from an in-memory counter.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.object2relationalmapper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.DTIdValuePair;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ObjectNotFoundException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ZaldaToPersistenceException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedSlot;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.Version;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.utils.AssociationEndInfo;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.utils.CacheUtils;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.utils.ClassInstanceInfo;
import rs.sol.zaldato.server.javaimpl.db.ColValPair;
import rs.sol.zaldato.server.javaimpl.db.DBException;
import rs.sol.zaldato.server.javaimpl.db.DBFactory;
import rs.sol.zaldato.server.javaimpl.db.SQLExecutor;
import rs.sol.zaldato.server.javaimpl.db.mapping.DataTypeInstanceEncoder;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.AssocTable;
import rs.sol.zaldato.server.javaimpl.db.model.AttrTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.javaimpl.factory.ISOLoistFactory;
import rs.sol.zaldato.server.javaimpl.factory.ZaldaToFactory;
import rs.sol.zaldato.server.javaimpl.sql.BasicQueryBuilder;
import rs.sol.zaldato.server.javaimpl.sql.IQueryBuilder;
import rs.sol.zaldato.server.javaimpl.utils.ArrayUtils;
import rs.sol.zaldato.server.uml.concepts.ObjectIDToStringProjectionIterable;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

/**
 * Maps object, attribute and link operations onto SQL against the tables described by
 * ZaldaToDBMapper. Each thread works on its own connection with auto-commit off. Operations on
 * DataTypes that have attributes always throw.
 */
public class DatabasePersistenceHandler implements IRelationalPersistenceHandler {

	/**
	 * Mapper singleton that supplies the table and column for every class, property and
	 * association; a null getAttrTable result is what marks a single-valued attribute throughout
	 * this class.
	 */
	protected ZaldaToDBMapper dbMapper;
	/**
	 * Renders SQL strings from tables, columns and ColValPair arrays; set to a BasicQueryBuilder
	 * by the constructor.
	 */
	protected IQueryBuilder queryBuilder;
	/**
	 * Used only when replacing a value in an attribute table, to encode the old and new values for
	 * the WHERE and SET parts.
	 */
	private DataTypeInstanceEncoder dtEncoder;



	/**
	 * Asks the DBFactory's manager for a connection on each call; connectToDatasource is the one
	 * caller here and stores the result in the thread's slot.
	 */
	protected Connection hGetConnection() throws DBException {
		return DBFactory.getInstance().getDBManager().getConnection();
	}

	/**
	 * Static, so one sequence is shared by every handler instance in the JVM; it starts at 0 when
	 * the class loads and lives only in memory.
	 */
	private static long dtIdCount = 0;

	/**
	 * Turns a numeric database id into an IObjectID by handing its decimal string to the factory.
	 */
	protected IObjectID hCreateObjectId(long id) {
		return ZaldaToFactory.instance().createObjectID(String.valueOf(id));
	}

	/**
	 * Pre-increments, so the first id handed out is 1 and the next is 2.
	 */
	private long getNewDTId() {
		// Locks on the class object rather than on this instance because the counter is static;
		// locking on this would let two handlers increment it at once and hand out the same id.
		synchronized (DatabasePersistenceHandler.class) {
			return ++dtIdCount;
		}
	}

	@Override
	public void connectToDatasource() throws ZaldaToPersistenceException {
		try {
			// A connection already in this thread's slot means an earlier disconnect never ran, so
			// it throws instead of overwriting the slot and losing the open connection.
			if (getCon() != null)
				throw new ZaldaToPersistenceException(new IllegalStateException(
						"Connection access violation - thread attempted to open a new connection "
								+ "althouth there is an existing one. " + "Connection leak problem detected!"));
			setCon(hGetConnection());
			// With auto-commit off, every statement run through getCon() until
			// flushDataToDatasource belongs to one transaction.
			getCon().setAutoCommit(false);
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		} catch (SQLException e) {
			throw new ZaldaToPersistenceException(e);
		}
	}

	/**
	 * Commits the current thread's transaction; does nothing when the thread holds no connection.
	 */
	@Override
	public void flushDataToDatasource() throws ZaldaToPersistenceException {
		if (getCon() != null)
			try {
				getCon().commit();
			} catch (SQLException e) {
				throw new ZaldaToPersistenceException(e);
			}
	}

	/**
	 * Closes the thread's connection; it does not commit, so work not flushed first is left to the
	 * driver's close behaviour.
	 */
	@Override
	public void disconnectFromDatasource() throws ZaldaToPersistenceException {
		if (getCon() != null)
			try {
				getCon().close();
			} catch (SQLException e) {
				throw new ZaldaToPersistenceException(e);
			} finally {
				// Runs in finally so the slot is cleared even when close fails, which lets
				// connectToDatasource succeed again on this thread.
				localConnection.remove();
			}
	}

	/**
	 * Fetches the mapper and encoder singletons and makes a new query builder per handler.
	 */
	public DatabasePersistenceHandler() {
		dbMapper = ZaldaToDBMapper.getInstance();
		queryBuilder = new BasicQueryBuilder();
		dtEncoder = DataTypeInstanceEncoder.getInstance();
	}

	/**
	 * Holds one connection per thread; being an instance field, each handler instance keeps its
	 * own set of slots.
	 */
	ThreadLocal<Connection> localConnection = new ThreadLocal<Connection>();

	void setCon(Connection con) {
		localConnection.set(con);
	}

	Connection getCon() {
		return localConnection.get();
	}

	/**
	 * Upsert: runs the UPDATE first and only inserts when it matched no row; errorMsg is not used
	 * in the message of the thrown exception.
	 */
	protected void updateOrInsertRecord(Connection con, String errorMsg, Table table, ColValPair[] condition,
			ColValPair[] valuesToSet) throws ZaldaToPersistenceException {
		try {
			int updateCount = SQLExecutor.executeUpdate(con,
					queryBuilder.makeUpdateRecordsQuery(table, condition, valuesToSet));
			if (updateCount == 0) {
				// The inserted row is made from both the condition pairs and the values to set, so
				// the new row also carries the key columns the update searched on.
				ColValPair[] values = ArrayUtils.prependArrayElements(condition, valuesToSet, ColValPair.class);
				SQLExecutor.executeUpdates(con, queryBuilder.makeInsertRecordQuery(table, values));
			}
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}
	}


	/**
	 * The builder may return several statements for one insert, so they are all run together
	 * through executeUpdates.
	 */
	protected void insertRecord(Connection con, String errorMsg, Table table, ColValPair[] values) throws ZaldaToPersistenceException {
		try {
			SQLExecutor.executeUpdates(con, queryBuilder.makeInsertRecordQuery(table, values));
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}
	}

	/**
	 * Returns the number of rows the UPDATE changed, which callers such as upgradeObjectVersion
	 * use to detect that nothing matched.
	 */
	protected int updateRecords(Connection con, String errorMsg, Table table, ColValPair[] condition,
			ColValPair... valuesToSet) throws ZaldaToPersistenceException {

		try {
			return SQLExecutor.executeUpdate(con, queryBuilder.makeUpdateRecordsQuery(table, condition, valuesToSet));
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}
	}

	/**
	 * Variant that takes a ready-made WHERE text instead of ColValPair conditions.
	 */
	protected int deleteRecords(Connection con, String errorMsg, Table table, String condition)
			throws ZaldaToPersistenceException {
		try {
			return SQLExecutor.executeUpdate(con, queryBuilder.makeSimpleDeleteQuery(table, condition));
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}
	}

	protected int deleteRecords(Connection con, String msg, Table table, ColValPair... cond) throws ZaldaToPersistenceException {
		try {
			return SQLExecutor.executeUpdate(con, queryBuilder.makeSimpleDeleteQuery(table, cond));
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}
	}

	/**
	 * Deletes in two steps: it selects the primary-key values of the rows that match the
	 * condition, then asks the builder for the recursive delete statements for those ids and runs
	 * them all.
	 */
	protected int deleteRecordsRecursuvely(Connection con, String errorMsg, Table table, ColValPair... condition)
			throws ZaldaToPersistenceException {
		try {
			List<DynaBean> idsOfRowsToDelete = SQLExecutor.executeQuery(con,
					queryBuilder.makeSimpleSelectSQL(table, table.getPKColumns(), condition));
			// The select above has already run when this check throws; RuntimeExceptions raised
			// here are not wrapped in ZaldaToPersistenceException.
			if (table.getPKColumns().length > 1) {
				throw new RuntimeException("Currently, multivalued primary keys are not supported");
			}
			if (table.getPKColumn() == null)
				throw new RuntimeException("Illegal selecting by ID from a table that does not have PRIMARY KEY column");
			List<String> idDeletionList = new ArrayList<String>();
			for (DynaBean db : idsOfRowsToDelete) {
				// Result beans are keyed by lower-case column names, hence prepareColumnName; rows
				// whose key is null are left out of the deletion list.
				Object temp = db.get(prepareColumnName(table.getPKColumn().getName()));
				if (temp != null) {
					idDeletionList.add(String.valueOf(temp));
				}
			}
			String[] sql = queryBuilder.makeRecursiveDeleteQueries(table, idDeletionList.toArray(new String[] {}));
			return SQLExecutor.executeUpdates(con, sql);
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}
	}

	/**
	 * Lower-cases a column name so it matches the keys of the DynaBeans that SQLExecutor returns,
	 * for example lastModified becomes lastmodified; a null name throws
	 * CoreActionExecutionFailedException.
	 */
	protected String prepareColumnName(String name) {
		if (name == null) {
			throw new CoreActionExecutionFailedException("Column name is null!");
		}
		return name.toLowerCase();
	}

	protected int deleteRecordsFromSingleTable(Connection con, String errorMsg, Table table, ColValPair... condition)
			throws ZaldaToPersistenceException {
		try {
			return SQLExecutor.executeUpdate(con, queryBuilder.makeSimpleDeleteQuery(table, condition));
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}
	}

	/**
	 * True when readSize finds at least one matching row.
	 */
	protected boolean doesRecordExist(Connection con, Table table, ColValPair... condition)
			throws ZaldaToPersistenceException {
		long sizeOfRecordsInTable = readSize(con, table, condition);
		if (sizeOfRecordsInTable > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Counts rows by selecting the primary-key column of each match and taking the size of the
	 * returned list, so every matching row is fetched rather than counted in SQL.
	 */
	protected long readSize(Connection con, Table table, ColValPair... condition) throws ZaldaToPersistenceException {
		String sql = queryBuilder.makeSimpleSelectSQL(table, new Column[] { table.getPKColumn() }, condition);
		try {
			return SQLExecutor.executeQuery(con, sql).size();
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}
	}

	/**
	 * Same count with no ordering column and with filterDuplicates passed to the builder; callers
	 * pass the property's isUnique(), so unique properties are counted with duplicates filtered.
	 */
	protected long readSize(Connection con, Table table, ColValPair[] condition, boolean filterDuplicates)
			throws ZaldaToPersistenceException {
		String sql = queryBuilder.makeSimpleSelectSQL(table, new Column[] { table.getPKColumn() }, condition, null, filterDuplicates);
		try {
			return SQLExecutor.executeQuery(con, sql).size();
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}
	}

	/**
	 * Reads one numeric column from each row of the query, in row order, as a long.
	 */
	protected List<Long> readLongValues(Connection con, String sql, String colName) throws ZaldaToPersistenceException {
		try {
			List<DynaBean> results = SQLExecutor.executeQuery(con, sql);
			List<Long> values = new ArrayList<Long>(results.size());
			for (DynaBean db : results) {
				values.add(((Number) db.get(prepareColumnName(colName))).longValue());
			}
			return values;
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}
	}

	/**
	 * Builds one AssociationEndInfo per row; objCol must be non-null, while a null in either index
	 * column becomes -1, so a link row read back from an unordered or nulled end reports -1 for
	 * that end.
	 */
	protected List<AssociationEndInfo> readAssocEndInfo(final Connection con, final String sql, final String objCol,
			final String idxCol, final String oppositeIdxCol) throws ZaldaToPersistenceException {

		try {
			List<DynaBean> results = SQLExecutor.executeQuery(con, sql);
			List<AssociationEndInfo> values = new ArrayList<AssociationEndInfo>(results.size());
			for (DynaBean db : results) {
				Object idxColVal = db.get(prepareColumnName(idxCol));
				Object oppositeIdxColVal = db.get(prepareColumnName(oppositeIdxCol));
				values.add(new AssociationEndInfo(((Number) db.get(prepareColumnName(objCol))).longValue(),
						idxColVal != null ? ((Number) idxColVal).longValue() : -1,
						oppositeIdxColVal != null ? ((Number) oppositeIdxColVal).longValue() : -1));
			}
			return values;
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}
	}

	/**
	 * Reads one numeric column from each row of the query as an int, in row order.
	 */
	protected List<Integer> readIntegerValues(Connection con, String sql, String colName)
			throws ZaldaToPersistenceException {
		try {
			List<DynaBean> results = SQLExecutor.executeQuery(con, sql);
			List<Integer> values = new ArrayList<Integer>(results.size());
			for (DynaBean db : results) {
				values.add(((Number) db.get(prepareColumnName(colName))).intValue());
			}
			return values;
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}

	}

	/**
	 * Pairs each row's raw column value with a fresh id from the in-memory counter, so reading the
	 * same stored value twice yields two different ids.
	 */
	protected List<DTIdValuePair> readDataTypeValues(Connection con, String sql, String colName)
			throws ZaldaToPersistenceException {
		
		try {
			List<DynaBean> results = SQLExecutor.executeQuery(con, sql);
			List<DTIdValuePair> values = new ArrayList<DTIdValuePair>(results.size());
			for (DynaBean db : results) {
				values.add(new DTIdValuePair(getNewDTId(), db.get(prepareColumnName(colName))));
			}
			return values;
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}
	}

	/**
	 * Moves the positions of endOwner's links at or after at by step in a single UPDATE; for
	 * example positions 0,1,2 with at=1 and step "+1" become 0,2,3, leaving 1 free for an insert.
	 */
	protected void shiftAssociationEndIndices(Table assocTable, IObjectID endOwner, Column ownerCol,
			Column idxColToShift, long at, String step, Connection con) throws ZaldaToPersistenceException {
		// Rows whose index is null are excluded, so links whose index was cleared by
		// removeIndexesForDuplicates keep a null index.
		ColValPair[] condition = {
				new ColValPair(ownerCol,
				endOwner.getValue()),
				new ColValPair(idxColToShift, at, ">="),
				new ColValPair(idxColToShift, null, " is not ")
		};
		// The new value is the column's own name followed by step, for example idx+1, so each row
		// moves relative to its current position.
		ColValPair[] valuesToSet = {new ColValPair(idxColToShift, idxColToShift.getName() + step, false, false)};

		updateRecords(con, "Could not shift elements in order to insert value at position " + at, assocTable, condition,
				valuesToSet);
	}

	/**
	 * Throws ObjectNotFoundException when the instance table has no row for the id; the returned
	 * version is null when the stored version column is null.
	 */
	@Override
	public Version getInstanceVersion(IObjectID instID) throws ZaldaToPersistenceException, ObjectNotFoundException {
		ClassInstanceInfo cInfo = getClassInstance(instID);
		if (cInfo == null) {
			throw new ObjectNotFoundException(instID);
		}
		return cInfo.ver;
	}

	/**
	 * Sets the index column to SQL null on every link between endOwner and objToLink; those rows
	 * are then skipped by shiftAssociationEndIndices and read back with index -1 by
	 * readAssocEndInfo.
	 */
	protected void removeIndexesForDuplicates(Table assocTable, Column ownerCol, IObjectID endOwner,
			Column linkedObjCol, Column linkedObjIdxCol, IObjectID objToLink, Connection con)
			throws ZaldaToPersistenceException {
		ColValPair[] condition = {
				new ColValPair(ownerCol, endOwner.getValue()),
				new ColValPair(linkedObjCol, objToLink.getValue())
		};
		ColValPair[] valuesToSet = {new ColValPair(linkedObjIdxCol, "null", false, false)};

		updateRecords(con, "Could not remove duplicates.", assocTable, condition, valuesToSet);
	}

	/**
	 * Attribute-table counterpart of shiftAssociationEndIndices, shifting every position of
	 * ownerID at or after at by step; unlike the association version it has no filter on null
	 * positions.
	 */
	protected void shiftAttributeValueIndices(Table attrTable, Column ownerCol, IObjectID ownerID, Column positionCol,
			long at, String step, Connection con) throws ZaldaToPersistenceException {
		ColValPair[] condition = {
				new ColValPair(ownerCol, ownerID.getValue()),
				new ColValPair(positionCol, at, ">=")
		};
		ColValPair[] valuesToSet = {new ColValPair(positionCol, positionCol.getName() + step, false, false)};

		updateRecords(con, "Could not shift elements in order to insert value at position " + at, attrTable, condition,
				valuesToSet);
	}

	/**
	 * Checks that the class has a model id in the repository before writing anything, then inserts
	 * the object's rows through persistObject on the thread's connection.
	 */
	@Override
	public long createClassInstance(IClass cls, CachedObject co) throws ZaldaToPersistenceException {

		Integer classId = Repository.getRepository().getClassModelID(cls.getFQName());
		if (classId == null)
			throw new IllegalArgumentException(new StringBuilder("The class ").append(cls.getFQName())
					.append("could not be found in the model!").toString());

		long id = persistObject(co, getCon());
		
		return id;

	}


	protected String makeInsertRecordQuery(Table t, List<ColValPair> values) {
		return null;
	}

	@SuppressWarnings("unused")
	protected long persistObject_old(CachedObject co, Connection con) throws ZaldaToPersistenceException {

		Table classTable = dbMapper.getClassTable(co.getMyClass());
		Integer classId = Repository.getRepository().getClassModelID(co.getMyClass().getFQName());

		List<Table> sortedTables = Database.sortTopologically(classTable.getParentTables(), true);
		sortedTables.add(classTable);

		Map<IProperty, CachedSlot> slots = new HashMap<IProperty, CachedSlot>(co.slotsByProperty);

		List<String> queries = new ArrayList<String>();

		List<ColValPair> values = new ArrayList<ColValPair>();

		Table firstTable = sortedTables.get(0);
		if (firstTable.equals(dbMapper.getInstanceTable())) {
			values.add(new ColValPair(dbMapper.getInstanceTable().getColumnByName("t_disc"), classId.intValue()));
			values.add(new ColValPair(dbMapper.getInstanceTable().getColumnByName("version"), 1L));
			values.add(new ColValPair(dbMapper.getInstanceTable().getColumnByName("lastModified"),
					getCurrentTime(new Date()), false, false));
			sortedTables.remove(0);
			queries.add(queryBuilder.makeInsertRecordNoRecurseQuery(firstTable, String.valueOf(co.myID.getValue()),
					values.toArray(new ColValPair[] {})));
		}

		for (Table t : sortedTables) {
			values.clear();

			Iterator<IProperty> propIter = slots.keySet().iterator();
			while (propIter.hasNext()) {
				IProperty prop = propIter.next();
				if (prop.isAttribute()) {
					AttrTable attrTable = dbMapper.getAttrTable(prop);
					if (attrTable == null) {
						CachedAttrValue cav = (CachedAttrValue) slots.get(prop);
						Column attrCol = dbMapper.getAttrColumn(prop);
						if (t.equals(attrCol.getTable())) {
							if (cav.values != null && !cav.values.isEmpty())
								values.add(new ColValPair(attrCol, cav.values.get(0).getSQLString(), false, false));
							propIter.remove();
						}
					} else {
						sortedTables.add(attrTable);
					}
				} else { // not attribute - ignore
					propIter.remove();
				}
			}

			queries.add(queryBuilder.makeInsertRecordNoRecurseQuery(t, String.valueOf(co.myID.getValue()),
					values.toArray(new ColValPair[] {})));
		}

		try {
			return SQLExecutor.executeInsertRecordsAndReturnGeneratedIds(con, queries.toArray(new String[] {})  )[0];
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}

	}

	/**
	 * Writes a new object as one batch of inserts: a row in the instance table, one row per table
	 * of the class hierarchy holding that table's single-valued attribute columns, then one
	 * attribute-table row per value of each multivalued attribute. Slots that are not attributes
	 * are dropped here, so links are not written by this method.
	 */
	protected long persistObject(CachedObject co, Connection con) throws ZaldaToPersistenceException {

		Table classTable = dbMapper.getClassTable(co.getMyClass());
		Integer classId = Repository.getRepository().getClassModelID(co.getMyClass().getFQName());

		// Parents come first and the class's own table is appended last, so the instance table,
		// when it is among them, is expected at index 0.
		List<Table> sortedTables = Database.sortTopologically(classTable.getParentTables(), true);
		sortedTables.add(classTable);

		// Copies the slots into a LinkedList so the iterator removals below leave
		// co.slotsByProperty untouched; a null map yields an empty list.
		List<CachedSlot> slots = co.slotsByProperty != null ? new LinkedList<CachedSlot>(co.slotsByProperty.values()) : new LinkedList<CachedSlot>();

		List<String> queries = new ArrayList<String>();

		List<ColValPair> values = new ArrayList<ColValPair>();

		Table firstTable = sortedTables.get(0);
		// The instance table takes the system columns: the class model id as discriminator,
		// version 1 for a new object, and the current time as lastModified.
		boolean firstTableIsInstanceTable = firstTable.equals(dbMapper.getInstanceTable());
		if (firstTableIsInstanceTable) {
			values.add(new ColValPair(dbMapper.getInstanceTable().getColumnByName("t_disc"), classId.intValue()));
			values.add(new ColValPair(dbMapper.getInstanceTable().getColumnByName("version"), 1L));
			values.add(new ColValPair(dbMapper.getInstanceTable().getColumnByName("lastModified"),
					getCurrentTime(new Date()), false, true));
			queries.add(queryBuilder.makeInsertRecordNoRecurseQuery(firstTable, String.valueOf(co.myID.getValue()),
					values.toArray(new ColValPair[] {})));
		}
		
		// Skips index 0 when the instance-table row has already been queued above, so it is not
		// inserted twice.
		int tableStartIdx = firstTableIsInstanceTable ? 1 : 0;

		List<CachedAttrValue> multivaluedAttributes = new LinkedList<CachedAttrValue>();

		for (int i = tableStartIdx; i < sortedTables.size(); i++) {
			Table t = sortedTables.get(i);

			values.clear();


			// Each slot is removed once it has been handled, so later tables do not scan it again;
			// single-valued slots whose column lives in another table stay in the list until that
			// table's turn.
			Iterator<CachedSlot> slotIter = slots.iterator();
			while (slotIter.hasNext()) {
				CachedSlot slot = slotIter.next();
				if (slot.myProp.isAttribute()) {
					AttrTable attrTable = dbMapper.getAttrTable(slot.myProp);
					if (attrTable == null) {
						CachedAttrValue cav = (CachedAttrValue) slot;
						Column attrCol = dbMapper.getAttrColumn(slot.myProp);
						if (t.equals(attrCol.getTable())) {
							// Only the first value of a single-valued attribute is written; an
							// empty or null list adds no pair, leaving the column to its default.
							if (cav.values != null && !cav.values.isEmpty())
								values.add(new ColValPair(attrCol, cav.values.get(0).getSQLString(), false, false));
							slotIter.remove();
						}
					} else {
						// A multivalued attribute is collected on the first table pass and removed
						// from the list, so its rows are queued exactly once.
						multivaluedAttributes.add((CachedAttrValue)slot);
						slotIter.remove();
					}
				} else { // not attribute - ignore
					slotIter.remove();
				}
			}

			queries.add(queryBuilder.makeInsertRecordNoRecurseQuery(t, String.valueOf(co.myID.getValue()),
					values.toArray(new ColValPair[] {})));

		}

		// Attribute-table rows are queued after every class-table insert, so the owner's rows come
		// earlier in the batch than its values.
		for (CachedAttrValue cav : multivaluedAttributes) {

				// INSERTING ATTRIBUTE VALUES
				AttrTable attrTable = dbMapper.getAttrTable(cav.myProp);
				Column ownerClsInstanceIdCol = attrTable.getOwnerIdCol();
				Column positionCol = attrTable.getPositionCol();
				Column valueCol = attrTable.getValueCol();

				long myID = co.myID.getValue();
				List<IDataTypeInstance> attrValues = cav.values();
				// A null value list adds no rows, and an empty list adds none either.
				if (attrValues == null)
					continue;
				// Positions follow list order from 0, so values [a, b, c] get positions 0, 1 and
				// 2.
				int at = 0;
				for (IDataTypeInstance val : attrValues) {
					String valStr = val.getSQLString();
					ColValPair[] tripleDouble = { new ColValPair(ownerClsInstanceIdCol, myID),
							new ColValPair(positionCol, at), new ColValPair(valueCol, valStr, false, false) };

					// Only the first statement of the builder's insert array is kept for each
					// value.
					queries.add(queryBuilder.makeInsertRecordQuery(attrTable,
							tripleDouble)[0]);
					at++;
				}			
		}

		try {
			// Returns element 0 of the ids reported for the whole batch, which comes from the
			// first queued insert, the instance-table row when there is one.
			return SQLExecutor.executeInsertRecordsAndReturnGeneratedIds(con, queries.toArray(new String[] {}))[0];
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}

	}

	/**
	 * True when the attribute is stored in its own attribute table rather than in a class-table
	 * column.
	 */
	protected boolean hasSeparateAttrTable(IProperty attr) {
		if (dbMapper.getAttrTable(attr) != null)
			return true;
		else
			return false;
	}

	/**
	 * Formats the date as an SQL literal through the mapper's lastModified handler.
	 */
	protected String getCurrentTime(Date d) {
		return dbMapper.getLastModifiedHandler().toSQLString(d);
	}

	/**
	 * Makes room and inserts: shifting runs before the insert, otherwise the new row would itself
	 * be moved; with values at 0,1,2 and at=1 the old rows become 0,2,3 and the new row takes 1.
	 * The attribute must have an attribute table.
	 */
	@Override
	public void addValueToClassInstanceAttributeValueAt(IObjectID objID, IProperty attribut, IDataTypeInstance val,
			long at) throws ZaldaToPersistenceException {
		AttrTable attrTable = dbMapper.getAttrTable(attribut);
		Column ownerClsInstanceIdCol = attrTable.getOwnerIdCol();
		Column positionCol = attrTable.getPositionCol();
		long myID = objID.getValue();
		Column valueCol = attrTable.getValueCol();
		String valStr = val.getSQLString();

		shiftAttributeValueIndices(attrTable, ownerClsInstanceIdCol, objID, positionCol, at, "+1", getCon());

		ColValPair[] values = {
				new ColValPair(ownerClsInstanceIdCol, myID),
				new ColValPair(positionCol, at),
				new ColValPair(valueCol, valStr, false, false)
		};
		insertRecord(getCon(), "Could not add attribute value to ClassInstance", attrTable, values);

	}

	@Override
	public void addValueToDataTypeInstanceAttributeValueAt(IAttributeValue av, IDataTypeInstance val, long at)
			throws ZaldaToPersistenceException {
		throw new RuntimeException("DataTypes with attributes are not supported at the moment");
	}

	/**
	 * For a multivalued attribute it deletes every row of the owner; for a single-valued one it
	 * sets the column to null through setClassInstanceAttributeValue with a null list.
	 */
	@Override
	public void clearClassInstanceAttributeValue(IClass cls, IObjectID objId, IProperty attribute)
			throws ZaldaToPersistenceException {
		AttrTable attrTable = dbMapper.getAttrTable(attribute);
		if (attrTable != null) {
			ColValPair[] condition = { new ColValPair(attrTable.getOwnerIdCol(), objId.getValue()) };
			deleteRecordsFromSingleTable(getCon(), "Could not clear class instance attribute", attrTable, condition);
		} else {
			setClassInstanceAttributeValue(cls, objId, attribute, null);
		}
	}

	@Override
	public void clearDataTypeInstanceAttributeValue(IAttributeValue av) throws ZaldaToPersistenceException {
		throw new RuntimeException("DataTypes with attributes are not supported at the moment");
	}

	@Override
	public void copyClassInstanceAttributeValue(Connection con, IAttributeValue avTo, IAttributeValue avFrom)
			throws ZaldaToPersistenceException {
	}

	@Override
	public void copyDataTypeInstanceAttributeValue(IAttributeValue avTo, IAttributeValue avFrom)
			throws ZaldaToPersistenceException {
		throw new RuntimeException("DataTypes with attributes are not supported at the moment");
	}

	/**
	 * Writes nothing to the database; the id comes from the in-memory counter shared by all
	 * handlers.
	 */
	@Override
	public long createDataTypeInstance(IDataType dt) throws ZaldaToPersistenceException {

		return getNewDTId();

	}

	/**
	 * Stores a link navigable from objID1 only: objToLink goes in ae's column and objID1 in the
	 * opposite column, ae's position is at, and the opposite position is written as -1.
	 */
	@Override
	public void createUnidirectionalLink(IAssociation assoc, IObjectID objID1, IProperty ae, IObjectID objToLink, long at,
			boolean shiftIndex) throws ZaldaToPersistenceException {

		AssocTable assocTable = dbMapper.getAssocTable(assoc);
		Column aeCol = assocTable.getAssocEndCol(ae);

		Column oppositeAeCol = assocTable.getAssocEndCol(ae.getOpposite());

		Column aePosCol1 = assocTable.getPositionCol(ae);
		Column aePosCol2 = assocTable.getPositionCol(ae.getOpposite());

		long id1 = objID1.getValue();
		long id2 = objToLink.getValue();

		// When shiftIndex is set, objID1's existing links at or after at are moved up first so the
		// new link can take position at.
		if (shiftIndex)
			shiftAssociationEndIndices(assocTable, objID1, oppositeAeCol, aePosCol1, at, "+1", getCon());

		ColValPair[] values = {
				new ColValPair(aeCol, id2),
				new ColValPair(oppositeAeCol, id1),
				new ColValPair(aePosCol1, at),
				new ColValPair(aePosCol2, -1L) };

		persistRecord(assocTable, values);

	}

	/**
	 * Stores one row for a link between objID1 and objID2: each end's column holds the object
	 * found at that end, so aeCol1 holds objID2 and aeCol2 holds objID1, and posCol1 is objID2's
	 * position among objID1's links.
	 */
	@Override
	public void createLink(IAssociation assoc, IObjectID objID1, IProperty ae1, IObjectID objID2, IProperty ae2,
			long at1, long at2, boolean shiftIndex1, boolean shiftIndex2) throws ZaldaToPersistenceException {

		AssocTable assocTable = dbMapper.getAssocTable(assoc);
		Column aeCol1 = assocTable.getAssocEndCol(ae1);
		Column aeCol2 = assocTable.getAssocEndCol(ae2);
		Column posCol1 = assocTable.getPositionCol(ae1);
		Column posCol2 = assocTable.getPositionCol(ae2);
		long id1 = objID1.getValue();
		long id2 = objID2.getValue();

		// Each end is shifted independently, before the insert, and only when its flag is set.
		if (shiftIndex1)
			shiftAssociationEndIndices(assocTable, objID1, aeCol2, posCol1, at1, "+1", getCon());
		if (shiftIndex2)
			shiftAssociationEndIndices(assocTable, objID2, aeCol1, posCol2, at2, "+1", getCon());
		ColValPair[] values = {
				new ColValPair(aeCol1, id2),
				new ColValPair(aeCol2, id1),
				new ColValPair(posCol1, at1),
				new ColValPair(posCol2, at2)
		};
		persistRecord(assocTable, values);
	}

	/**
	 * Inserts through the current thread's connection; the error text given is not used in the
	 * thrown exception.
	 */
	protected void persistRecord(Table t, ColValPair[] vals) {
		insertRecord(getCon(), "Could not add association end instance to ClassInstance", t, vals);
	}

	/**
	 * Starts from the class's own table and removes the object's row there through the recursive
	 * delete, keyed on that table's primary key.
	 */
	@Override
	public void destroyClassInstance(IClass cls, IObjectID objId) throws ZaldaToPersistenceException {
		Table clsTable = dbMapper.getClassTable(cls);
		deleteRecordsRecursuvely(getCon(), "Could not delete records from base table", clsTable, new ColValPair(
				clsTable.getPKColumn(), objId.getValue()));

	}

	@Override
	public void destroyDataTypeInstance(IDataTypeInstance ci) throws ZaldaToPersistenceException {
	}

	/**
	 * Matches the owner, the linked object and the exact position, so only the link at aeAt goes
	 * even when the same object is linked several times; returns the number of rows deleted.
	 */
	@Override
	public int destroyUnidirectionalLink(IAssociation assoc, IObjectID aeOwnerID, IProperty ae, long aeAt,
			IObjectID objToRemove, boolean shiftIndex) throws ZaldaToPersistenceException {

		AssocTable assocTbl1 = dbMapper.getAssocTable(assoc);
		long id1 = aeOwnerID.getValue();
		long id2 = objToRemove.getValue();

		ColValPair[] cond = {
				new ColValPair(assocTbl1.getAssocEndCol(ae), id2),
				new ColValPair(assocTbl1.getAssocEndCol(ae.getOpposite()), id1),
				new ColValPair(assocTbl1.getPositionCol(ae), aeAt)
		};

		int rowsAffected = deleteRecordsFromSingleTable(getCon(), "Could not destroy link", assocTbl1, cond);

		// The shift runs after the delete; with positions 0,1,2,3 and aeAt=1 the row at 1 is gone
		// and 2,3 become 1,2, while shifting first would move position 2 onto the row still
		// sitting at 1.
		if (shiftIndex)
			shiftAssociationEndIndices(assocTbl1, aeOwnerID, assocTbl1.getAssocEndCol(ae.getOpposite()),
					assocTbl1.getPositionCol(ae), aeAt, "-1", getCon());

		return rowsAffected;

	}

	/**
	 * Same as destroyUnidirectionalLink but the row must match both ends' objects and both
	 * positions, and each end's gap is closed separately when its flag is set.
	 */
	@Override
	public int destroyLink(IProperty aei1, IObjectID owner1, IProperty aei2, IObjectID owner2, long at1, long at2,
			boolean shiftIndex1, boolean shiftIndex2) throws ZaldaToPersistenceException {

		AssocTable assocTbl1 = dbMapper.getAssocTable(aei1.getAssociation());
		long id1 = owner1.getValue();
		long id2 = owner2.getValue();

		ColValPair[] cond = {
				new ColValPair(assocTbl1.getAssocEndCol(aei1), id2),
				new ColValPair(assocTbl1.getAssocEndCol(aei2), id1),
				new ColValPair(assocTbl1.getPositionCol(aei1), at1),
				new ColValPair(assocTbl1.getPositionCol(aei2), at2)
		};

		int rowsAffected = deleteRecordsFromSingleTable(getCon(), "Could not destroy link", assocTbl1, cond);

		if (shiftIndex1)
			shiftAssociationEndIndices(assocTbl1, owner1, assocTbl1.getAssocEndCol(aei2),
					assocTbl1.getPositionCol(aei1), at1, "-1", getCon());

		if (shiftIndex2)
			shiftAssociationEndIndices(assocTbl1, owner2, assocTbl1.getAssocEndCol(aei1),
					assocTbl1.getPositionCol(aei2), at2, "-1", getCon());

		return rowsAffected;
	}

	/**
	 * Selects the linked object, its position and the opposite position for every link owned by
	 * obid, ordered by this end's position and with duplicates filtered when the end is unique.
	 */
	@Override
	public List<AssociationEndInfo> readClassInstanceAssociationEnd(IObjectID obid, IProperty assocEnd)
			throws ZaldaToPersistenceException {
		AssocTable assocTable = dbMapper.getAssocTable(assocEnd.getAssociation());
		Column thisEndCol = assocTable.getAssocEndCol(assocEnd);
		Column possitionCol = assocTable.getPositionCol(assocEnd);

		Column otherEndIdx = assocTable.getPositionCol(assocEnd.getOpposite());
		Column otherEndCol = assocTable.getAssocEndCol(assocEnd.getOpposite());
		long myID = obid.getValue();

		String sql = queryBuilder.makeSimpleSelectSQL(assocTable, new Column[] { thisEndCol, possitionCol, otherEndIdx },
				new ColValPair[] { new ColValPair(otherEndCol, myID) }, assocTable.getPositionCol(assocEnd).getFullName(),
				assocEnd.isUnique());

		return readAssocEndInfo(getCon(), sql, thisEndCol.getName(), possitionCol.getName(), otherEndIdx.getName());
	}

	/**
	 * Counts the links from objId to val through this end; duplicates are filtered in the count
	 * when the end is unique.
	 */
	@Override
	public long readClassInstanceAssociationEndCount(IObjectID objId, IProperty assocEnd, IObjectID val)
			throws ZaldaToPersistenceException {

		AssocTable assocTable = dbMapper.getAssocTable(assocEnd.getAssociation());
		Column thisEndCol = assocTable.getAssocEndCol(assocEnd);
		Column otherEndCol = assocTable.getAssocEndCol(assocEnd.getOpposite());

		ColValPair[] condition = { new ColValPair(otherEndCol, objId.getValue()),
				new ColValPair(thisEndCol, val.getValue()) };

		return readSize(getCon(), assocTable, condition, assocEnd.isUnique());

	}

	/**
	 * Counts all links owned by objId; the owner is matched in the column of the end passed in as
	 * otherAssocEnd.
	 */
	@Override
	public long readClassInstanceAssociationEndSize(IObjectID objId, IAssociation association,
			IProperty otherAssocEnd) throws ZaldaToPersistenceException {
		AssocTable assocTable = dbMapper.getAssocTable(association);
		Column otherEndCol = assocTable.getAssocEndCol(otherAssocEnd);

		ColValPair[] condition = {
				new ColValPair(otherEndCol, objId.getValue())
		};

		return readSize(getCon(), assocTable, condition, otherAssocEnd.isUnique());
	}

	/**
	 * Returns the values in position order for a multivalued attribute; for a single-valued one it
	 * returns a list of one element, or an empty list when the column is null.
	 */
	@Override
	public List<DTIdValuePair> readClassInstanceAttributeValue(IClass cls, IObjectID obid, IProperty prop)
			throws ZaldaToPersistenceException {
		AttrTable attrTable = dbMapper.getAttrTable(prop);
		if (attrTable != null) {
			Column valCol = attrTable.getValueCol();
			long myID = obid.getValue();

			String sql = queryBuilder.makeSimpleSelectSQL(attrTable, new Column[] { valCol }, new ColValPair[] { new ColValPair(
					attrTable.getOwnerIdCol(), myID) }, attrTable.getPositionCol().getFullName(), prop.isUnique());
			return readDataTypeValues(getCon(), sql, valCol.getName().toLowerCase());
		} else {
			// single-valued attribute: stored in a column of the table the property maps to
			Column attrValCol = dbMapper.getAttrColumn(prop);
			Table classTable = attrValCol.getTable();

			Column[] selectCols = { attrValCol };
			ColValPair[] cond = {
					new ColValPair(classTable.getPKColumn(), obid.getValue()),
					new ColValPair(attrValCol, null, " is not ")
			};

			String sql = queryBuilder.makeSimpleSelectSQL(classTable, selectCols, cond);
			return readDataTypeValues(getCon(), sql, attrValCol.getName());

		}
	}

	/**
	 * Values are matched by their SQL string, in the attribute table for a multivalued attribute
	 * or in the class-table column for a single-valued one.
	 */
	@Override
	public long readClassInstanceAttributeValueCount(IClass cls, IObjectID objID, IProperty attribute,
			IDataTypeInstance val) throws ZaldaToPersistenceException {
		AttrTable attrTable = dbMapper.getAttrTable(attribute);
		if (attrTable != null) {
			ColValPair[] condition = {
					new ColValPair(attrTable.getOwnerIdCol(), objID.getValue()),
					new ColValPair(attrTable.getValueCol(), val.getSQLString(), false, false)
			};

			return readSize(getCon(), attrTable, condition, attribute.isUnique());
		} else {
			Column attrValCol = dbMapper.getAttrColumn(attribute);
			Table instanceTable = attrValCol.getTable();
			ColValPair[] cond = {
					new ColValPair(instanceTable.getPKColumn(), objID.getValue()),
					new ColValPair(attrValCol, val.getSQLString(), false, false)
			};
			return readSize(getCon(), instanceTable, cond, attribute.isUnique());
		}
	}

	/**
	 * For a single-valued attribute the count is 1 when the column holds a non-null value and 0
	 * otherwise.
	 */
	@Override
	public long readClassInstanceAttributeValueSize(IClass cls, IObjectID objId, IProperty attribute)
			throws ZaldaToPersistenceException {
		AttrTable attrTable = dbMapper.getAttrTable(attribute);
		if (attrTable != null) {
			ColValPair[] condition = { new ColValPair(attrTable.getOwnerIdCol(), objId.getValue()) };
			return readSize(getCon(), attrTable, condition, attribute.isUnique());
		} else {
			Column attrValCol = dbMapper.getAttrColumn(attribute);
			Table instanceTable = attrValCol.getTable();
			ColValPair[] condition = {
					new ColValPair(instanceTable.getPKColumn(), objId.getValue()),
					new ColValPair(attrValCol, null, " is not ")
			};

			return readSize(getCon(), instanceTable, condition, attribute.isUnique());
		}
	}

	@Override
	public List<DTIdValuePair> readDataTypeInstanceAttributeValue(IAttributeValue av)
			throws ZaldaToPersistenceException {
		throw new RuntimeException("DataTypes with attributes are not supported at the moment");
	}

	@Override
	public int readDataTypeInstanceAttributeValueCount(IAttributeValue av, IDataTypeInstance val)
			throws ZaldaToPersistenceException {
		throw new RuntimeException("DataTypes with attributes are not supported at the moment");
	}

	@Override
	public int readDataTypeInstanceAttributeValueSize(IAttributeValue av) throws ZaldaToPersistenceException {
		throw new RuntimeException("DataTypes with attributes are not supported at the moment");
	}

	/**
	 * Uses the connection passed in rather than the thread's, and throws when owner objID has no
	 * link at position at.
	 */
	@Override
	public Long readValueFromClassInstanceAssociationEndAt(IObjectID objID, IProperty assocEnd, long at, Connection con)
			throws ZaldaToPersistenceException {
		AssocTable assocTable = dbMapper.getAssocTable(assocEnd.getAssociation());
		Column thisEndCol = assocTable.getAssocEndCol(assocEnd);
		Column otherEndCol = assocTable.getAssocEndCol(assocEnd.getOpposite());
		long myID = objID.getValue();

		String sql = queryBuilder.makeSimpleSelectSQL(assocTable, new Column[] { thisEndCol },
				new ColValPair(otherEndCol, myID), new ColValPair(assocTable.getPositionCol(assocEnd), at));

		List<Long> result = readLongValues(con, sql, thisEndCol.getName());
		if (result.isEmpty())
			throw new ZaldaToPersistenceException(new StringBuilder("Did not found value in association end ")
					.append(assocEnd.getFQName()).append(" at position ").append(at).toString());

		return result.get(0);

	}

	/**
	 * For a multivalued attribute it selects the row at position at; for a single-valued one at is
	 * not used and the column's non-null value is returned. Throws when nothing is found, and uses
	 * the connection passed in.
	 */
	@Override
	public DTIdValuePair readValueFromClassInstanceAttributeValueAt(IClass cls, IObjectID ownerID,
			IProperty attribute, long at, Connection con) throws ZaldaToPersistenceException {
		AttrTable attrTable = dbMapper.getAttrTable(attribute);

		List<DTIdValuePair> result = null;
		if (attrTable != null) {
			Column valCol = attrTable.getValueCol();
			long myID = ownerID.getValue();
			String sql = queryBuilder.makeSimpleSelectSQL(
					attrTable,
					new Column[] { valCol },
					new ColValPair[] {
							new ColValPair(attrTable.getOwnerIdCol(), myID),
							new ColValPair(attrTable.getPositionCol(), at)
					},
					attrTable.getPositionCol().getFullName(),
					attribute.isUnique()
			);
			result = readDataTypeValues(con, sql, valCol.getName());

		} else {
			Column attrValCol = dbMapper.getAttrColumn(attribute);
			Table classTable = attrValCol.getTable();
			ColValPair[] condition = {
					new ColValPair(classTable.getPKColumn(), ownerID.getValue()),
					new ColValPair(attrValCol, null, " is not ")
			};

			String sql = queryBuilder.makeSimpleSelectSQL(classTable, new Column[] { attrValCol }, condition);
			result = readDataTypeValues(con, sql, attrValCol.getName());
		}

		if (result.isEmpty())
			throw new ZaldaToPersistenceException(
					new StringBuilder("Could not find a value in attributeValue").append(attribute.getFQName())
							.append(" at position: ").append(at).toString());

		return result.get(0);

	}

	@Override
	public DTIdValuePair readValueFromDataTypeInstanceAttributeValueAt(IAttributeValue av, long at)
			throws ZaldaToPersistenceException {
		throw new RuntimeException("DataTypes with attributes are not supported at the moment");
	}

	/**
	 * Removes the first occurrence only: positions holding the value are read in ascending order
	 * and the row at the lowest one is deleted, so values [x, y, x] at 0,1,2 lose the x at 0.
	 * Returns 0 when the value is absent.
	 */
	@Override
	public int removeOneValueFromClassInstanceAttributeValue(IClass cls, IObjectID attrOwnerId, IProperty attribute,
			IDataTypeInstance val) throws ZaldaToPersistenceException {
		AttrTable attrTable = dbMapper.getAttrTable(attribute);
		if (attrTable != null) {
			long id1 = attrOwnerId.getValue();
			Column posCol = attrTable.getPositionCol();
			ColValPair[] condFindMinIndexOfOccurence = { new ColValPair(attrTable.getOwnerIdCol(),
					attrOwnerId.getValue()), new ColValPair(attrTable.getValueCol(), val.getSQLString(), false, false) };

			List<DynaBean> result;
			try {
				result = SQLExecutor.executeQuery(getCon(), queryBuilder.makeSimpleSelectSQL(attrTable,
						new Column[] { posCol }, condFindMinIndexOfOccurence, posCol.getName(), false));
			} catch (DBException e) {
				throw new ZaldaToPersistenceException(e);
			}
			if (result.isEmpty()) {
				return 0;
			} else {
				ColValPair[] cond = {
						new ColValPair(attrTable.getOwnerIdCol(), id1),
						new ColValPair(posCol, ((Number) (result.get(0).get(prepareColumnName(posCol.getName()))))
								.longValue())
				};

				return deleteRecords(getCon(),
						"Could not remove value from the given AttributeValue", attrTable, cond);
			}

		} else {
			// Single-valued case: the column is set to null only when it currently equals val, so
			// the result is 1 when it did and 0 otherwise.
			Column attrValCol = dbMapper.getAttrColumn(attribute);
			Table classTable = attrValCol.getTable();


			ColValPair[] cond = {
					new ColValPair(classTable.getPKColumn(), attrOwnerId.getValue()),
					new ColValPair(attrValCol, val.getSQLString(), false, false),
					new ColValPair(attrValCol, null, " is not ")
			};

			ColValPair valsToSet[] = {new ColValPair(attrValCol, null, false, false)};

			return updateRecords(getCon(), new StringBuilder("Could not remove one value ").append(val.toString()).append(" from attribute ")
					.append(attribute.getFQName()).toString(), classTable, cond, valsToSet);
		}
	}

	@Override
	public void removeOneValueFromDataTypeInstanceAttributeValue(IAttributeValue av, IDataTypeInstance val)
			throws ZaldaToPersistenceException {
		throw new RuntimeException("DataTypes with attributes are not supported at the moment");
	}

	/**
	 * For a multivalued attribute every row holding the value is deleted, not just one; a
	 * single-valued attribute goes through removeOneValueFromClassInstanceAttributeValue.
	 */
	@Override
	public void removeValueFromClassInstanceAttributeValue(IClass cls, IObjectID ownerID, IProperty attribute,
			IDataTypeInstance val) throws ZaldaToPersistenceException {
		if (val == null)
			throw new IllegalArgumentException("Value must not be zero!");
		AttrTable attrTbl1 = dbMapper.getAttrTable(attribute);
		if (attrTbl1 != null) {
			long id1 = ownerID.getValue();
			String strVal = val.getSQLString();

			ColValPair[] cond = {
					new ColValPair(attrTbl1.getOwnerIdCol(), id1),
					new ColValPair(attrTbl1.getValueCol(), strVal, false, false)
			};
			deleteRecordsFromSingleTable(getCon(), "Could not remove association end instance", attrTbl1, cond);
		} else {
			removeOneValueFromClassInstanceAttributeValue(cls, ownerID, attribute, val);
		}
	}

	/**
	 * Reads the value first so it can be returned, deletes its row, then moves the later positions
	 * down by one; the read throws when no value sits at position at. For a single-valued
	 * attribute it nulls the column and returns null.
	 */
	@Override
	public DTIdValuePair removeValueFromClassInstanceAttributeValueAt(IClass cls, IObjectID attrOwnerId,
			IProperty attribute, long at) throws ZaldaToPersistenceException {
		AttrTable attrTable = dbMapper.getAttrTable(attribute);
		if (attrTable != null) {
			long id1 = attrOwnerId.getValue();
			ColValPair[] cond = {
					new ColValPair(attrTable.getOwnerIdCol(), id1),
					new ColValPair(attrTable.getPositionCol(), at)
			};

			DTIdValuePair val = readValueFromClassInstanceAttributeValueAt(cls, attrOwnerId, attribute, at, getCon());
			if (null == val)
				return new DTIdValuePair(-1, null);
			deleteRecordsFromSingleTable(getCon(), "Could not remove attribute value.", attrTable, cond);
			shiftAttributeValueIndices(attrTable, attrTable.getOwnerIdCol(), attrOwnerId, attrTable.getPositionCol(),
					at, "-1", getCon());
			return val;
		} else {
			setClassInstanceAttributeValue(cls, attrOwnerId, attribute, null);
			return null;
		}
	}

	@Override
	public void removeValueFromDataTypeInstanceAttributeValue(IAttributeValue av, IDataTypeInstance val)
			throws ZaldaToPersistenceException {
		throw new RuntimeException("DataTypes with attributes are not supported at the moment");
	}

	@Override
	public DTIdValuePair removeValueFromDataTypeInstanceAttributeValueAt(IAttributeValue av, long at)
			throws ZaldaToPersistenceException {
		throw new RuntimeException("DataTypes with attributes are not supported at the moment");
	}

	/**
	 * Swaps the rows at at1 and at2 with three updates, parking the first at -1 so the two rows
	 * never share a position; with at1=0 and at2=2, row 0 goes to -1, row 2 goes to 0, then row -1
	 * goes to 2. This relies on no other row of that owner already holding -1 in posCol.
	 */
	protected void reorder(Connection con, Table tbl, Column posCol, ColValPair idColVal, long at1, long at2)
			throws ZaldaToPersistenceException {
		ColValPair pos1ColVal = new ColValPair(posCol, at1);
		ColValPair pos2ColVal = new ColValPair(posCol, at2);
		updateRecords(con, "Could not reorder", tbl, new ColValPair[] { idColVal, pos1ColVal }, new ColValPair(posCol,
				-1L));
		updateRecords(con, "Could not reorder", tbl, new ColValPair[] { idColVal, pos2ColVal }, pos1ColVal);
		updateRecords(con, "Could not reorder", tbl, new ColValPair[] { idColVal,
				new ColValPair(posCol, -1L) }, pos2ColVal);
	}

	/**
	 * Swaps two positions among ownerId's links; the owner is matched in the opposite end's
	 * column.
	 */
	@Override
	public void reorderValuesInClassInstanceAssociationEnd(IObjectID ownerId, IProperty assocEnd, long at1, long at2)
			throws ZaldaToPersistenceException {

		AssocTable assocTable = dbMapper.getAssocTable(assocEnd.getAssociation());
		Column otherEndCol = assocTable.getAssocEndCol(assocEnd.getOpposite());
		ColValPair idColVal = new ColValPair(otherEndCol, ownerId.getValue());
		Column posCol = assocTable.getPositionCol(assocEnd);
		reorder(getCon(), assocTable, posCol, idColVal, at1, at2);
	}

	/**
	 * Only attributes with their own attribute table can be reordered; a single-valued attribute
	 * throws UnsupportedOperationException.
	 */
	@Override
	public void reorderValuesInClassInstanceAttributeValue(IObjectID ownerID, IProperty attribute, long at1, long at2)
			throws ZaldaToPersistenceException {
		AttrTable attrTbl = dbMapper.getAttrTable(attribute);
		if (attrTbl != null) {
			long id = ownerID.getValue();
			ColValPair idColVal = new ColValPair(attrTbl.getOwnerIdCol(), id);
			Column posCol = attrTbl.getPositionCol();
			reorder(getCon(), attrTbl, posCol, idColVal, at1, at2);
		} else
			throw new UnsupportedOperationException("This action is not suitable for single-values attributes!");
	}

	@Override
	public void reorderValuesInDataTypeInstanceAttributeValue(IAttributeValue av, long at1, long at2)
			throws ZaldaToPersistenceException {
		throw new RuntimeException("DataTypes with attributes are not supported at the moment");
	}

	/**
	 * Points every link from the owner to val at newVal instead, keeping the positions; uses the
	 * connection passed in.
	 */
	@Override
	public void replaceValueInClassInstanceAssociationEnd(Connection con, IAssociationEndInstance ae,
			IClassInstance val, IClassInstance newVal) throws ZaldaToPersistenceException {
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
	 * In an attribute table every row holding the old value is rewritten to the new one. For a
	 * single-valued column it uses updateOrInsertRecord, so when the update matches no row an
	 * insert is run instead; a null val or newVal is passed as a null value.
	 */
	@Override
	public void replaceValueInClassInstanceAttributeValue(IObjectID ownerID, IProperty attribute, IDataTypeInstance val,
			IDataTypeInstance newVal) throws ZaldaToPersistenceException {
		AttrTable attrTable = dbMapper.getAttrTable(attribute);
		if (attrTable != null) {
			long id = ownerID.getValue();
			ColValPair idColVal = new ColValPair(attrTable.getOwnerIdCol(), id);

			Column valCol = attrTable.getValueCol();
			ColValPair valColVal = new ColValPair(valCol, dtEncoder.encode(val));
			ColValPair valuesToSet = new ColValPair(valCol, dtEncoder.encode(newVal));

			updateRecords(getCon(), "Could not replace class instance association end", attrTable, new ColValPair[] {
					idColVal, valColVal }, valuesToSet);
		} else {
			Column attrValCol = dbMapper.getAttrColumn(attribute);
			Table instanceTable = attrValCol.getTable();
			ColValPair[] cond = {
					new ColValPair(instanceTable.getPKColumn(), ownerID.getValue()),
					new ColValPair(attrValCol, val != null ? val.getSQLString() : null, false, false)
			};

			ColValPair[] valsToSet = {
					new ColValPair(attrValCol, newVal != null ? newVal.getSQLString() : null, false, false)
			};


			updateOrInsertRecord(getCon(), new StringBuilder("Could not replace value in attribute value ")
					.append(attribute.getFQName()).toString(), instanceTable, cond, valsToSet);

		}

	}

	@Override
	public void replaceValueInDataTypeInstanceAttributeValue(IAttributeValue av, IDataTypeInstance val,
			IDataTypeInstance newVal) throws ZaldaToPersistenceException {
		throw new RuntimeException("DataTypes with attributes are not supported at the moment");
	}

	/**
	 * Raises the stored version of the object by one, with the new value written as the version
	 * column's name followed by +1.
	 */
	protected void setNewVersion(IObjectID objId, Connection con) throws ZaldaToPersistenceException {
		ColValPair[] condition = { new ColValPair(dbMapper.getInstanceTable().getPKColumn(), objId.getValue()) };
		ColValPair[] valsToSet = { new ColValPair(dbMapper.getVersionColumn(), new StringBuilder(dbMapper
				.getVersionColumn().getName()).append("+1").toString()) };

		updateRecords(con, new StringBuilder("Could not update version for instance with id = ").append(objId.getValue())
				.toString(), dbMapper.getInstanceTable(), condition, valsToSet);
	}

	/**
	 * A multivalued attribute is cleared and refilled at positions 0,1,2,..., and each add also
	 * runs a shift update, so n values cost 2n+1 statements; val must be non-null here. A
	 * single-valued column gets the first element, or null for a null or empty list, through an
	 * update only.
	 */
	@Override
	public void setClassInstanceAttributeValue(IClass cls, IObjectID objId, IProperty attribute,
			List<IDataTypeInstance> val) throws ZaldaToPersistenceException {

		AttrTable attrTable = dbMapper.getAttrTable(attribute);
		if (attrTable != null) {
			clearClassInstanceAttributeValue(cls, objId, attribute);
			long idx = 0;
			for (IDataTypeInstance inst : val)
				addValueToClassInstanceAttributeValueAt(objId, attribute, inst, idx++);
		} else {
			Column attrValCol = dbMapper.getAttrColumn(attribute);
			Table instanceTable = attrValCol.getTable();
			ColValPair[] cond = {
					new ColValPair(instanceTable.getPKColumn(), objId.getValue())
			};

			ColValPair[] valsToSet = {
					new ColValPair(attrValCol, val != null
							&& val.size() > 0 ? val.get(0).getSQLString() : null, false, false)
			};


			updateRecords(getCon(),
					new StringBuilder("Could not set value to ").append(attrValCol.getName()).toString(),
					instanceTable, cond, valsToSet);
		}
	}

	@Override
	public void setDataTypeInstanceAttributeValue(IAttributeValue av, List<IDataTypeInstance> val)
			throws ZaldaToPersistenceException {
		throw new RuntimeException("DataTypes with attributes are not supported at the moment");
	}

	/**
	 * Reads the type discriminator of the object's instance-table row; throws when the row does
	 * not exist.
	 */
	@Override
	public Integer getClassIdOfObject(Connection con, IObjectID objID)
			throws ZaldaToPersistenceException {
		List<Integer> idResult = readIntegerValues(con,
				queryBuilder.makeSimpleSelectSQL(dbMapper.getInstanceTable(),
						new Column[] { dbMapper.getTypeDiscriminatorColumn() }, new ColValPair(dbMapper
								.getInstanceTable().getPKColumn(), objID.getValue())), dbMapper
								.getTypeDiscriminatorColumn().getName());
		if (idResult.isEmpty())
			throw new ZaldaToPersistenceException(new StringBuilder("Could not find class for object ").append(objID)
					.toString());
		return idResult.get(0);
	}
	
	/**
	 * Returns null when the instance table has no row for objId; objClass and ver stay unset when
	 * their columns are null.
	 */
	@Override
	public ClassInstanceInfo getClassInstance(IObjectID objId) throws ZaldaToPersistenceException {
		String query = queryBuilder.makeSimpleSelectSQL(dbMapper.getInstanceTable(),
				new Column[] { dbMapper.getTypeDiscriminatorColumn(), dbMapper.getVersionColumn() }, new ColValPair(
						dbMapper.getInstanceTable().getPKColumn(), objId.getValue()));
		List<DynaBean> results;
		try {
			results = SQLExecutor.executeQuery(getCon(), query);
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}
		if (results.isEmpty())
			return null;

		ClassInstanceInfo cInfo = ClassInstanceInfo.createInstance();
		cInfo.id = objId;
		Object objClassId = results.get(0).get(prepareColumnName(dbMapper.getTypeDiscriminatorColumn().getName()));
		// The values go through toString so any numeric type the driver returns can be parsed.
		Integer classId = objClassId != null ? Integer.valueOf(objClassId.toString()) : null;
		if (classId != null)
			cInfo.objClass = Repository.getRepository().findClassByModelId(classId);

		Object objVerId = results.get(0).get(prepareColumnName(dbMapper.getVersionColumn().getName()));
		Long verId = objVerId != null ? Long.valueOf(objVerId.toString()) : null;

		if (verId != null)
			cInfo.ver = Version.getVersion(verId);

		return cInfo;
	}

	/**
	 * Projects the ids to strings and delegates to the string-id variant.
	 */
	@Override
	public List<ClassInstanceInfo> getClassInstances(Iterable<IObjectID> objIDs) throws ZaldaToPersistenceException {
		return getClassInstancesStringIds( new ObjectIDToStringProjectionIterable(objIDs) );
	}

	/**
	 * Fetches id, discriminator and version for all ids in one IN query; ids with no row produce
	 * no entry, and the list follows the order the database returns.
	 */
	@Override
	public List<ClassInstanceInfo> getClassInstancesStringIds(Iterable<String> idStrings)
			throws ZaldaToPersistenceException {
		Table oocTable = dbMapper.getInstanceTable();
		Column idColumn = oocTable.getPKColumn();
		Column tdColumn = dbMapper.getTypeDiscriminatorColumn();
		Column verColumn = dbMapper.getVersionColumn();

		String query = queryBuilder.makeSimpleSelectSQL(oocTable, new Column[] { idColumn, tdColumn, verColumn },
				queryBuilder.makeInCondition(idStrings, idColumn), false);
		try {
			return SQLExecutor.executeQuery(getCon(), query, listOfClassInstanceInfoFromIdTdVer);
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}
	}

	/**
	 * Reads columns by position, so 1, 2 and 3 must stay in step with the id, discriminator and
	 * version order used in getClassInstancesStringIds.
	 */
	private SQLExecutor.ResultSetProcessor<List<ClassInstanceInfo>> listOfClassInstanceInfoFromIdTdVer = new SQLExecutor.ResultSetProcessor<List<ClassInstanceInfo>>() {

		@Override
		public List<ClassInstanceInfo> process(ResultSet rs1) throws SQLException {
			List<ClassInstanceInfo> list = new LinkedList<ClassInstanceInfo>();
			Repository repo = Repository.getRepository();
			ISOLoistFactory factory = ZaldaToFactory.instance();

			while (rs1.next()) {
				long id = rs1.getLong(1);
				IObjectID objID = factory.createObjectID(id);
				int td = rs1.getInt(2);
				IClass type;
				// Checked right after getInt because getInt returns 0 for SQL null; this keeps a
				// missing discriminator as a null class instead of looking up model id 0.
				if (rs1.wasNull()) {
					type = null;
				} else {
					type = repo.findClassByModelId(td);
				}
				long ver = rs1.getLong(3);
				Version verId;
				// Same check for the version, since getLong also returns 0 for SQL null.
				if (rs1.wasNull()) {
					verId = null;
				} else {
					verId = Version.getVersion(ver);
				}
				ClassInstanceInfo triplette = ClassInstanceInfo.createInstance();
				triplette.id = objID;
				triplette.objClass = type;
				triplette.ver = verId;
				list.add(triplette);
			}

			return list;
		}

	};

	/**
	 * Sets the next version and lastModified and returns the number of rows updated: 1 on success,
	 * 0 when the row is missing or its stored version differs from currentVersion, which lets the
	 * caller detect a concurrent change.
	 */
	@Override
	public int upgradeObjectVersion(IObjectID objId, Version currentVersion, Date modified)
			throws ZaldaToPersistenceException {
		Table tbl = dbMapper.getInstanceTable();
		Column versionCol = dbMapper.getVersionColumn();
		ColValPair[] cond = { // matches only while the stored version is still the current one
				new ColValPair(tbl.getPKColumn(), objId.getValue()),
				new ColValPair(versionCol, currentVersion.getVersionId())
		};

		ColValPair[] valuesToSet = {
				new ColValPair(versionCol, CacheUtils.calculateNewVersion(currentVersion)),
				new ColValPair(dbMapper.getColumnLastModified(), getCurrentTime(modified), false, true)
		};

		return updateRecords(getCon(), new StringBuilder("Could not upgrade version of the object ")
				.append(objId.getValue()).toString(), tbl, cond, valuesToSet);
	}

	/**
	 * Delegates with the cached object's id and the version it currently holds.
	 */
	@Override
	public int upgradeObjectVersion(CachedObject co, Date modified) {
		return upgradeObjectVersion(co.myID, co.getVersion(), modified);
	}

}
