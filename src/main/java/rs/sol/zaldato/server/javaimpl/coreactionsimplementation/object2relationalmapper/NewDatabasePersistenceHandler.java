/*
 * Maps object-model operations onto SQL: creating class instances, reading and changing attribute
 * values, linking and unlinking association ends, and checking or raising instance versions. Each
 * operation asks the ZaldaToDBMapper singleton which tables hold the data, builds statements with
 * BasicQueryBuilder and runs them through SQLExecutor on the calling thread's connection. That
 * connection comes from the thread-local localConnection, so the order of calls matters:
 * connectToDatasource opens it with auto-commit off, the operations all use it,
 * flushDataToDatasource commits, and disconnectFromDatasource closes it. Multi-valued attributes
 * live as (owner, position, value) rows in an AttrTable; single-valued ones live in a class-table
 * column. Associations use their own AssocTable or a guest column embedded in a host class table.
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
import rs.sol.zaldato.server.javaimpl.db.mapping.IAttributeMappingStrategy;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.mapping.strategies.AttributeInEachClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.AssocTable;
import rs.sol.zaldato.server.javaimpl.db.model.AttrTable;
import rs.sol.zaldato.server.javaimpl.db.model.ClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.javaimpl.factory.ISOLoistFactory;
import rs.sol.zaldato.server.javaimpl.factory.ZaldaToFactory;
import rs.sol.zaldato.server.javaimpl.objectid.IObjectIDMapping;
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
 * For each attribute or association, the mapper returning a separate AttrTable or AssocTable, or
 * null, decides which of the two SQL shapes a method uses. A single instance can serve several
 * threads, because each thread works on its own connection.
 */
public class NewDatabasePersistenceHandler implements IRelationalPersistenceHandler {

	/**
	 * Taken from the mapper singleton in the constructor; it supplies every table, column,
	 * discriminator and version column used below.
	 */
	protected ZaldaToDBMapper dbMapper;

	/**
	 * Turns tables, columns and ColValPair conditions into SQL text; each statement in this class
	 * is built by it.
	 */
	protected IQueryBuilder queryBuilder;

	/**
	 * Only replaceValueInClassInstanceAttributeValue uses this encoder, to turn data type
	 * instances into column values for separate attribute tables.
	 */
	private DataTypeInstanceEncoder dtEncoder;

	/**
	 * Fetches a fresh connection from the DBFactory singleton's manager; connectToDatasource is
	 * its only caller here.
	 */
	protected Connection hGetConnection() throws DBException {
		return DBFactory.getInstance().getDBManager().getConnection();
	}

	/**
	 * The counter is static, so ids are unique per JVM. It restarts from 1 on each start and is
	 * never persisted.
	 */
	private static long dtIdCount = 0;

	/**
	 * The numeric id is turned into its decimal string before the factory builds the object id,
	 * e.g. 42 becomes "42".
	 */
	protected IObjectID hCreateObjectId(long id) {
		return ZaldaToFactory.instance().createObjectID(String.valueOf(id));
	}

	/**
	 * The lock is on the class object, not on this, because the counter is static and shared by
	 * every handler instance. The pre-increment returns the new value, so the counter itself never
	 * hands out its starting 0.
	 */
	private long getNewDTId() {
		synchronized (NewDatabasePersistenceHandler.class) {
			return ++dtIdCount;
		}
	}

	/**
	 * Opens the thread's transaction. Every later operation on this thread reuses the connection
	 * stored here until disconnectFromDatasource removes it.
	 */
	@Override
	public void connectToDatasource() throws ZaldaToPersistenceException {
		try {
			// A second open on the same thread without a disconnect first is refused, so an
			// earlier connection is never silently replaced and left unclosed.
			if (getCon() != null)
				throw new ZaldaToPersistenceException(new IllegalStateException(
						"Connection access violation - thread attempted to open a new connection althouth there is an existing one. Connection leak problem detected!"));
			setCon(hGetConnection());
			// With auto-commit off, every statement run on this thread stays in one transaction
			// until flushDataToDatasource commits it.
			getCon().setAutoCommit(false);
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		} catch (SQLException e) {
			throw new ZaldaToPersistenceException(e);
		}
	}

	/**
	 * Commits whatever this thread has run since the last commit; with no open connection it does
	 * nothing.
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
	 * Closes the thread's connection. The finally clears the thread-local even when close throws,
	 * so a later connectToDatasource on this thread does not fail the leak check.
	 */
	@Override
	public void disconnectFromDatasource() throws ZaldaToPersistenceException {
		if (getCon() != null)
			try {
				getCon().close();
			} catch (SQLException e) {
				throw new ZaldaToPersistenceException(e);
			} finally {
				localConnection.remove();
			}
	}

	public NewDatabasePersistenceHandler() {
		dbMapper = ZaldaToDBMapper.getInstance();
		queryBuilder = new BasicQueryBuilder();
		dtEncoder = DataTypeInstanceEncoder.getInstance();
	}

	/**
	 * Holds one connection per thread. It is package-private, so setCon and getCon are the way in
	 * from the rest of the package.
	 */
	ThreadLocal<Connection> localConnection = new ThreadLocal<Connection>();

	void setCon(Connection con) {
		localConnection.set(con);
	}

	Connection getCon() {
		return localConnection.get();
	}

	/**
	 * Upsert: runs the UPDATE first and inserts only when no row matched. The insert's values are
	 * the condition pairs followed by the valuesToSet pairs, so the new row carries the key
	 * columns it was searched by.
	 */
	protected void updateOrInsertRecord(Connection con, String errorMsg, Table table,
			ColValPair[] condition, ColValPair[] valuesToSet) throws ZaldaToPersistenceException {
		try {
			String updateQuery = queryBuilder.makeUpdateRecordsQuery(table, condition, valuesToSet);
			int updateCount = SQLExecutor.executeUpdate(con, updateQuery);
			if (updateCount == 0) {
				ColValPair[] values = ArrayUtils.prependArrayElements(condition, valuesToSet,
						ColValPair.class);
				SQLExecutor.executeUpdates(con, queryBuilder.makeInsertRecordQuery(table, values));
			}
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}
	}

	/**
	 * Runs every statement the builder makes for the insert; a DBException comes back wrapped in
	 * ZaldaToPersistenceException.
	 */
	protected void insertRecord(Connection con, String errorMsg, Table table,
			ColValPair[] valuesToSet) throws ZaldaToPersistenceException {
		try {
			SQLExecutor.executeUpdates(con, queryBuilder.makeInsertRecordQuery(table, valuesToSet));
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}
	}

	/**
	 * Returns the affected-row count from the driver; callers either add these counts up or pass
	 * them back as their own result.
	 */
	protected int updateRecords(Connection con, String errorMsg, Table table,
			ColValPair[] condition, ColValPair... valsToSet) throws ZaldaToPersistenceException {
		try {
			return SQLExecutor
					.executeUpdate(con, queryBuilder.makeUpdateRecordsQuery(table, condition, valsToSet));
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}
	}

	/**
	 * Takes the WHERE text as a raw string, unlike the overload below, which builds it from
	 * ColValPair conditions.
	 */
	protected int deleteRecords(Connection con, String errorMsg, Table table, String condition)
			throws ZaldaToPersistenceException {
		try {
			return SQLExecutor.executeUpdate(con, queryBuilder.makeSimpleDeleteQuery(table, condition));
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}
	}

	protected int deleteRecords(Connection con, String msg, Table table, ColValPair... cond)
			throws ZaldaToPersistenceException {
		try {
			return SQLExecutor.executeUpdate(con, queryBuilder.makeSimpleDeleteQuery(table, cond));
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}
	}

	/**
	 * Works in two steps. It first selects the primary keys of the rows that match the condition.
	 * It then has the builder make recursive delete statements for that id list and returns the
	 * total count from executing them.
	 */
	protected int deleteRecordsRecursuvely(Connection con, String errorMsg, Table table,
			ColValPair... condition) throws ZaldaToPersistenceException {
		try {
			List<DynaBean> idsOfRowsToDelete = SQLExecutor
					.executeQuery(
							con,
							queryBuilder.makeSimpleSelectSQL(table, table.getPKColumns(), condition));
			// Only a single-column primary key can be turned into the id list passed to
			// makeRecursiveDeleteQueries.
			if (table.getPKColumns().length > 1)
				throw new RuntimeException("Currently, multivalued primary keys are not supported");
			if (table.getPKColumn() == null)
				throw new RuntimeException(
						"Illegal selecting by ID from a table that does not have PRIMARY KEY column");
			List<String> idDeletionList = new ArrayList<String>();
			for (DynaBean db : idsOfRowsToDelete) {
				// Rows whose key reads as null are skipped. The others are passed on as strings.
				Object temp = db.get(prepareColumnName(table.getPKColumn().getName()));
				if (temp != null)
					idDeletionList.add(String.valueOf(temp));
			}
			String[] sql = queryBuilder.makeRecursiveDeleteQueries(table,
					idDeletionList.toArray(new String[0]));
			return SQLExecutor.executeUpdates(con, sql);
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}

	}

	/**
	 * Result rows are looked up by the lowercased column name, so every lookup below goes through
	 * here. A null name raises CoreActionExecutionFailedException instead of failing inside
	 * toLowerCase.
	 */
	protected String prepareColumnName(String name) {
		if (name == null)
			throw new CoreActionExecutionFailedException("Column name is null!");
		return name.toLowerCase();
	}

	protected int deleteRecordsFromSingleTable(Connection con, String errorMsg, Table table,
			ColValPair... condition) throws ZaldaToPersistenceException {
		try {
			return SQLExecutor.executeUpdate(con, queryBuilder.makeSimpleDeleteQuery(table, condition));
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}
	}

	/**
	 * Existence is decided by readSize, which loads every matching primary key and counts the rows
	 * on the client side.
	 */
	protected boolean doesRecordExist(Connection con, Table table, ColValPair... condition)
			throws ZaldaToPersistenceException {
		if (readSize(con, table, condition) > 0)
			return true;
		return false;
	}

	/**
	 * Counts rows by selecting the table's primary key column for the matching rows and taking the
	 * size of the returned list. No SQL COUNT is used.
	 */
	protected long readSize(Connection con, Table table, ColValPair... condition)
			throws ZaldaToPersistenceException {
		String sql = queryBuilder.makeSimpleSelectSQL(table, new Column[] { table.getPKColumn() },
				condition);
		try {
			return SQLExecutor.executeQuery(con, sql).size();
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}

	}

	/**
	 * Like the overload above, with no ordering. filterDuplicates goes to the query builder;
	 * callers pass the property's isUnique().
	 */
	protected long readSize(Connection con, Table table, ColValPair[] condition,
			boolean filterDuplicates) throws ZaldaToPersistenceException {
		String sql = queryBuilder.makeSimpleSelectSQL(table, new Column[] { table.getPKColumn() },
				condition, null, filterDuplicates);
		try {
			return SQLExecutor.executeQuery(con, sql).size();
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}
	}

	/**
	 * Each value is read as a Number and narrowed to long, so any numeric SQL column type works.
	 */
	protected List<Long> readLongValues(Connection con, String sql, String colName)
			throws ZaldaToPersistenceException {
		try {
			List<DynaBean> results = SQLExecutor.executeQuery(con, sql);
			List<Long> values = new ArrayList<Long>(results.size());
			for (DynaBean db : results)
				values.add(((Number) db.get(prepareColumnName(colName))).longValue());
			return values;
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}

	}

	/**
	 * Builds one AssociationEndInfo per row as (object id, this end's index, opposite end's
	 * index). An index column that was not asked for (null name) or holds null becomes -1. Rows
	 * whose object column is null are dropped, as can happen with host-table rows whose guest
	 * column is empty. Example: {obj=5, idx=2, oppIdx=null} gives (5, 2, -1).
	 */
	protected List<AssociationEndInfo> readAssocEndInfo(Connection con, String sql,
			String objCol, String idxCol, String oppositeIdxCol) throws ZaldaToPersistenceException {
		try {
			List<DynaBean> results = SQLExecutor.executeQuery(con, sql);
			List<AssociationEndInfo> values = new ArrayList<AssociationEndInfo>(results.size());
			for (DynaBean db : results) {
				Object idxColVal = idxCol != null ? db.get(prepareColumnName(idxCol)) : null;
				Object oppositeIdxColVal = oppositeIdxCol != null ? db
						.get(prepareColumnName(oppositeIdxCol)) : null;

				Number id = (Number) db.get(prepareColumnName(objCol));
				if (id == null)
					continue;
				values.add(new AssociationEndInfo(id.longValue(), idxColVal != null ? ((Number) idxColVal)
						.longValue() : -1, oppositeIdxColVal != null ? ((Number) oppositeIdxColVal)
						.longValue() : -1));
			}
			return values;
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}

	}

	/**
	 * Same as readLongValues, but each value is narrowed to int; getClassIdOfObject uses it for
	 * discriminator values.
	 */
	protected List<Integer> readIntegerValues(Connection con, String sql, String colName)
			throws ZaldaToPersistenceException {
		try {
			List<DynaBean> results = SQLExecutor.executeQuery(con, sql);
			List<Integer> values = new ArrayList<Integer>(results.size());
			for (DynaBean db : results)
				values.add(((Number) db.get(prepareColumnName(colName))).intValue());
			return values;
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}

	}

	/**
	 * Each read value gets a new id from the static counter, so reading the same stored value
	 * twice yields two different ids. Example: with the counter at 10, two rows come back as ids
	 * 11 and 12.
	 */
	protected List<DTIdValuePair> readDataTypeValues(Connection con, String sql, String colName)
			throws ZaldaToPersistenceException {
		try {
			List<DynaBean> results = SQLExecutor.executeQuery(con, sql);
			List<DTIdValuePair> values = new ArrayList<DTIdValuePair>(results.size());
			for (DynaBean db : results)
				values.add(new DTIdValuePair(getNewDTId(), db.get(prepareColumnName(colName))));

			return values;
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}

	}

	/**
	 * Moves a whole block of link positions for one owner. The owner is matched through the
	 * opposite end's column, and each position at or after at gets step appended to the column
	 * name, as SQL text. Example: at=2 and "+1" turn positions 2 and 3 into 3 and 4, which frees
	 * slot 2 for an insert. Rows whose position is null are left alone.
	 */
	protected void shiftAssociationEndIndices(Table assocTable, IObjectID endOwner,
			Column ownerCol, Column idxColToShift, long at, String step, Connection con)
			throws ZaldaToPersistenceException {
		ColValPair condition[] = {
				new ColValPair(ownerCol, endOwner.getValue()),
				new ColValPair(idxColToShift, at, ">="),
				new ColValPair(idxColToShift, null, " is not ") };
		ColValPair valsToSet[] = { new ColValPair(idxColToShift, idxColToShift.getName().concat(step), false, false) };
		updateRecords(con, "Could not shift elements in order to insert value at position " + at,
				assocTable, condition, valsToSet);
	}

	/**
	 * The version comes from getClassInstance. A missing row shows up as ObjectNotFoundException,
	 * not as null.
	 */
	@Override
	public Version getInstanceVersion(IObjectID instID) throws ZaldaToPersistenceException,
			ObjectNotFoundException {
		ClassInstanceInfo cInfo = getClassInstance(instID);
		if (cInfo == null)
			throw new ObjectNotFoundException(instID);
		else
			return cInfo.ver;
	}

	/**
	 * Clears the index column on every row linking endOwner to objToLink. The literal "null" is
	 * passed as SQL text with the same two false flags used elsewhere for values that are already
	 * SQL.
	 */
	protected void removeIndexesForDuplicates(Table assocTable, Column ownerCol,
			IObjectID endOwner, Column linkedObjCol, Column linkedObjIdxCol, IObjectID objToLink,
			Connection con) throws ZaldaToPersistenceException {
		ColValPair condition[] = { new ColValPair(ownerCol, endOwner.getValue()),
				new ColValPair(linkedObjCol, objToLink.getValue()) };
		ColValPair valsToSet[] = { new ColValPair(linkedObjIdxCol, "null", false, false) };
		updateRecords(con, "Could not remove duplicates.", assocTable, condition, valsToSet);
	}

	/**
	 * Same shifting as for association ends, but on an attribute table keyed by owner id. It has
	 * no null-position filter, since attribute rows always get a position when written here.
	 */
	protected void shiftAttributeValueIndices(Table attrTable, Column ownerCol, IObjectID ownerID,
			Column positionCol, long at, String step, Connection con)
					throws ZaldaToPersistenceException {
		ColValPair condition[] = { new ColValPair(ownerCol, ownerID.getValue()),
				new ColValPair(positionCol, at, ">=") };
		ColValPair valsToSet[] = { new ColValPair(positionCol, positionCol.getName().concat(step), false, false) };
		updateRecords(con, "Could not shift elements in order to insert value at position " + at,
				attrTable, condition, valsToSet);
	}

	/**
	 * The repository lookup only checks that the class is part of the model; the row inserts
	 * themselves are done by persistObject on the thread's connection.
	 */
	@Override
	public long createClassInstance(IClass cls, CachedObject co) throws ZaldaToPersistenceException {
		Integer tD = Repository.getRepository().getClassModelID(cls.getFQName());
		if (tD == null)
			throw new IllegalArgumentException("The class " + cls.getFQName()
					+ "could not be found in the model!");
		return this.persistObject(co, getCon());
	}

	protected String makeInsertRecordQuery(Table t, List<ColValPair> l) {
		return null;
	}

	/**
	 * Builds inserts over the class table's parent tables in topological order, with the class
	 * table last. A row in the instance table gets the discriminator, version 1 and the
	 * last-modified time. The other tables get the columns of single-valued attributes that fall
	 * into them.
	 */
	protected long persistObject_old(CachedObject co, Connection con) throws ZaldaToPersistenceException {
		Table classTable = dbMapper.getClassTable(co.getMyClass());
		Integer classId = Repository.getRepository().getClassModelID(co.getMyClass().getFQName());
		List<Table> sortedTables = Database.sortTopologically(classTable.getParentTables(), true);
		sortedTables.add(classTable);
		Map<IProperty, CachedSlot> slots = new HashMap<IProperty, CachedSlot>(co.slotsByProperty);
		List<String> queries = new ArrayList<String>();
		List<ColValPair> values = new ArrayList<ColValPair>();
		Table firstTable = sortedTables.get(0);
		// The instance table is special only when it comes first in the sorted list; it is then
		// removed from the list so the loop below does not insert into it again.
		if(firstTable.equals(dbMapper.getInstanceTable())) {
			values.add(new ColValPair(dbMapper.getInstanceTable().getColumnByName("t_disc"), classId.intValue()));
			values.add(new ColValPair(dbMapper.getInstanceTable().getColumnByName("version"), 1L));
			values.add(new ColValPair(dbMapper.getInstanceTable().getColumnByName("lastModified"), getCurrentTime(new Date()), false, false));
			sortedTables.remove(0);
			queries.add(queryBuilder.makeInsertRecordNoRecurseQuery(firstTable, String.valueOf(co.myID.getValue()), values.toArray(new ColValPair[0])));
		}
		for(Table t: sortedTables) {
			values.clear();
			// Each slot is removed from the working copy once its column has been placed, and
			// every non-attribute slot is removed right away. A property is therefore never
			// written into two tables.
			for(Iterator<IProperty> propIter = slots.keySet().iterator(); propIter.hasNext();) {
				IProperty prop = propIter.next();
				if(prop.isAttribute()) {
					AttrTable attrTable = dbMapper.getAttrTable(prop);
					if(attrTable == null) {
						CachedAttrValue cav = (CachedAttrValue)(slots.get(prop));
						Column attrCol = dbMapper.getAttrColumn(prop);
						if(t.equals(attrCol.getTable())) {
							if(cav.values != null && !cav.values.isEmpty())
								values.add(new ColValPair(attrCol, cav.values.get(0).getSQLString(), false, false));
							propIter.remove();
						}
					} else
						sortedTables.add(attrTable);
				} else 
					propIter.remove();
			}
			queries.add(queryBuilder.makeInsertRecordNoRecurseQuery(t, String.valueOf(co.myID.getValue()), values.toArray(new ColValPair[0])));
		}
		
		try {
			return SQLExecutor.executeInsertRecordsAndReturnGeneratedIds(con, queries.toArray(new String[0]))[0];
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}
	}
	
	/**
	 * Inserts one row per table in the class's table hierarchy, each keyed by co.myID, and then
	 * one row per value of every attribute kept in a separate table. All statements run in a
	 * single executeInsertRecordsAndReturnGeneratedIds call. The first generated id, from the
	 * first hierarchy table, is returned.
	 */
	protected long persistObject(CachedObject co, Connection con) throws ZaldaToPersistenceException {
		IClass cls = co.getMyClass();
		Integer classId = dbMapper.getRepository().getClassModelID(cls.getFQName());
		ClassTable classTable = dbMapper.getClassTable(cls);
		if(classTable == null)
			throw new ZaldaToPersistenceException("classTable is null for " + cls);
		// Every table in the hierarchy must be a ClassTable, because the columns for
		// discriminator, version, last-modified time and properties are read from ClassTable; any
		// other table aborts the whole insert.
		List<Table> sortedTables = classTable.getTableHierarchy();
		List<String> queries = new ArrayList<String>();
		List<ColValPair> values = new ArrayList<ColValPair>();
		for(Table _table: sortedTables) {
			if(!(_table instanceof ClassTable))
				throw new ZaldaToPersistenceException(_table + " is not a ClassTable");
			ClassTable table = (ClassTable)_table;
			values.clear();
			Column t_disc = table.getTypeDiscriminatorColumn();
			// Each bookkeeping column is written only when this particular table has it, so tables
			// without one still get an insert with just their mapped properties.
			if(t_disc != null)
				values.add(new ColValPair(t_disc, classId.intValue()));
			
			Column version = table.getVersionColumn();
			if(version != null)
				values.add(new ColValPair(version, 1L));
			
			Column lastModified = table.getLastModifiedColumn();
			if(lastModified != null)
				values.add(new ColValPair(lastModified, getCurrentTime(new Date()), false, false));
			
			Map<IProperty, Column> propertyMapping = table.getPropertyMapping();
			for(Map.Entry<IProperty, Column> pc: propertyMapping.entrySet()) {
				IProperty prop = pc.getKey();
				Column col = pc.getValue();
				if(prop.isAttribute()) {
					CachedAttrValue cav = (CachedAttrValue)(co.getSlot(prop));
					// A column-mapped attribute gets only the first cached value; a missing slot
					// or an empty value list writes an explicit SQL null.
					if(cav != null && cav.values != null && !cav.values.isEmpty())
						values.add(new ColValPair(col, cav.values.get(0).getSQLString(), false, false));
					else
						values.add(new ColValPair(col, null, false, false));
				} else if(!prop.isAssociationEnd()) {
					throw new ZaldaToPersistenceException("Property is neither an attribute nor an association end: " + prop);
				}
			}
			
			queries.add(queryBuilder.makeInsertRecordNoRecurseQuery(table, String.valueOf(co.myID.getValue()), toColValPairArray(values)));
		}
		// Second pass: only attributes that the mapper gives a separate AttrTable produce rows
		// here; attributes held in columns were already written above.
		for(Map.Entry<IProperty, CachedSlot> ps: co.slotsByProperty.entrySet()) {
			IProperty prop = ps.getKey();
			CachedSlot cs = ps.getValue();
			if(prop.isAttribute()) {
				AttrTable attrTable = dbMapper.getAttrTable(prop);
				if(attrTable != null) {
					CachedAttrValue cav = (CachedAttrValue)cs;
					Column ownerClsInstanceIdCol = attrTable.getOwnerIdCol();
					Column positionCol = attrTable.getPositionCol();
					Column valueCol = attrTable.getValueCol();
					long myID = co.myID.getValue();
					List<IDataTypeInstance> attrValues = cav.values();
					if(attrValues == null)
						continue;
					// Positions start at 0 and follow list order. Example: values [a, b, c] for id
					// 7 give rows (7,0,a), (7,1,b), (7,2,c).
					int at = 0;
					for(IDataTypeInstance val: attrValues) {
						String valStr = val.getSQLString();
						ColValPair tripleDouble[] = {
								new ColValPair(ownerClsInstanceIdCol, myID), 
								new ColValPair(positionCol, at++), 
								new ColValPair(valueCol, valStr, false, false) 
						};
						// Only the first statement the builder returns for this record is queued.
						queries.add(queryBuilder.makeInsertRecordQuery(attrTable, tripleDouble)[0]);
					}
				}
			}
		}
		try {
			return SQLExecutor.executeInsertRecordsAndReturnGeneratedIds(con, queries.toArray(new String[0]))[0];
		} catch (DBException e) {
			throw new ZaldaToPersistenceException(e);
		}
	}

	private ColValPair[] toColValPairArray(List<ColValPair> values) {
		return values.toArray(new ColValPair[values.size()]);
	}

	protected boolean hasSeparateAttrTable(IProperty attr) {
		if (dbMapper.getAttrTable(attr) != null)
			return true;
		return false;
	}

	/**
	 * The date is turned into SQL text by the mapper's last-modified handler. Callers pass it with
	 * the raw-value flags so it is written as given.
	 */
	protected String getCurrentTime(Date d) {
		return dbMapper.getLastModifiedHandler().toSQLString(d);
	}

	/**
	 * Inserts a value into the ordered list kept in a separate table. Positions from at upward are
	 * shifted by +1 before the insert. Shifting after the insert would move the new row too and
	 * leave a gap. Attributes without their own table are rejected.
	 */
	@Override
	public void addValueToClassInstanceAttributeValueAt(IObjectID objID, IProperty attribut,
			IDataTypeInstance val, long at) throws ZaldaToPersistenceException {
		AttrTable attrTable = dbMapper.getAttrTable(attribut);
		if (attrTable != null) {
			Column ownerClsInstanceIdCol = attrTable.getOwnerIdCol();
			Column positionCol = attrTable.getPositionCol();
			long myID = objID.getValue();
			Column valueCol = attrTable.getValueCol();
			String valStr = val.getSQLString();
			shiftAttributeValueIndices(attrTable, ownerClsInstanceIdCol, objID, positionCol, at, "+1",
					getCon());
			ColValPair values[] = {
					new ColValPair(ownerClsInstanceIdCol, myID), new ColValPair(positionCol, at),
					new ColValPair(valueCol, valStr, false, false) };
			insertRecord(getCon(), "Could not add attribute value to ClassInstance", attrTable,
					values);
		} else
			throw new ZaldaToPersistenceException(
					"addValueToClassInstanceAttributeValueAt currently not supported for single-valued attributes");
	}

	@Override
	public void addValueToDataTypeInstanceAttributeValueAt(IAttributeValue av,
			IDataTypeInstance val, long at) throws ZaldaToPersistenceException {
		throw new RuntimeException("DataTypes with attributes are not supported at the moment");
	}

	/**
	 * For a separate table, all of the owner's rows are deleted. For a column-mapped attribute,
	 * setClassInstanceAttributeValue with a null list writes SQL null into the column or columns.
	 */
	@Override
	public void clearClassInstanceAttributeValue(IClass cls, IObjectID objId, IProperty attribute)
			throws ZaldaToPersistenceException {
		AttrTable attrTable = dbMapper.getAttrTable(attribute);
		if (attrTable != null) {
			ColValPair condition[] = {
					new ColValPair(attrTable.getOwnerIdCol(), objId.getValue()) };
			deleteRecordsFromSingleTable(getCon(), "Could not clear class instance attribute",
					attrTable, condition);
		} else
			setClassInstanceAttributeValue(cls, objId, attribute, null);
	}

	@Override
	public void clearDataTypeInstanceAttributeValue(IAttributeValue av)
			throws ZaldaToPersistenceException {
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
	 * Hands out a new id from the static counter; no database row is written for the data type
	 * instance.
	 */
	@Override
	public long createDataTypeInstance(IDataType dt) throws ZaldaToPersistenceException {
		return getNewDTId();
	}

	/**
	 * The owner objID1 is stored in the opposite end's column, and the linked object in this end's
	 * column. The optional shift therefore frees position at among objID1's links before the new
	 * row goes in. Without a separate association table, the link is written into the host table's
	 * guest column.
	 */
	@Override
	public void createUnidirectionalLink(IAssociation assoc, IObjectID objID1, IProperty ae,
			IObjectID objToLink, long at, boolean shiftIndex) throws ZaldaToPersistenceException {
		AssocTable assocTable = dbMapper.getAssocTable(assoc);
		if (assocTable != null) {
			Column aeCol = assocTable.getAssocEndCol(ae);
			Column oppositeAeCol = assocTable.getAssocEndCol(ae.getOpposite());
			Column aePosCol1 = assocTable.getPositionCol(ae);
			Column aePosCol2 = assocTable.getPositionCol(ae.getOpposite());
			long id1 = objID1.getValue();
			long id2 = objToLink.getValue();
			if (shiftIndex)
				shiftAssociationEndIndices(assocTable, objID1, oppositeAeCol, aePosCol1, at, "+1",
						getCon());
			ColValPair values[] = {
					new ColValPair(aeCol, id2),			// value in this assoc end
					new ColValPair(oppositeAeCol, id1),		// id of other object
					new ColValPair(aePosCol1, at), 		// index of this assoc end
					new ColValPair(aePosCol2, -1L) 		// irrelevant index of other assoc end
			};
			persistRecord(assocTable, values);

		} else
			// embedded or merged
			createEmbeddedLink(assoc, objID1, ae, objToLink, ae.getOpposite(), at, -1, shiftIndex,
					false);
	}

	/**
	 * Each end's column holds the object that plays that end, so aeCol1 gets id2 and aeCol2 gets
	 * id1. Each side's positions can be shifted on its own before the single row is inserted.
	 * Example: at1=0 with shiftIndex1 moves objID1's existing links up by one.
	 */
	@Override
	public void createLink(IAssociation assoc, IObjectID objID1, IProperty ae1, IObjectID objID2,
			IProperty ae2, long at1, long at2, boolean shiftIndex1, boolean shiftIndex2)
					throws ZaldaToPersistenceException {
		AssocTable assocTable = dbMapper.getAssocTable(assoc);
		if (assocTable != null) {
			Column aeCol1 = assocTable.getAssocEndCol(ae1);
			Column aeCol2 = assocTable.getAssocEndCol(ae2);
			Column posCol1 = assocTable.getPositionCol(ae1);
			Column posCol2 = assocTable.getPositionCol(ae2);
			long id1 = objID1.getValue();
			long id2 = objID2.getValue();
			if (shiftIndex1)
				shiftAssociationEndIndices(assocTable, objID1, aeCol2, posCol1, at1, "+1", getCon());
			if (shiftIndex2)
				shiftAssociationEndIndices(assocTable, objID2, aeCol1, posCol2, at2, "+1", getCon());
			ColValPair values[] = { new ColValPair(aeCol1, id2), new ColValPair(aeCol2, id1),
					new ColValPair(posCol1, at1), new ColValPair(posCol2, at2) };
			persistRecord(assocTable, values);
		} else
			// embedded or merged
			createEmbeddedLink(assoc, objID1, ae1, objID2, ae2, at1, at2, shiftIndex1, shiftIndex2);
	}

	/**
	 * The host table holds one of the two ends as a guest column, keyed by the host's primary key;
	 * that decides which object is host and which is guest. No position is stored in this layout.
	 */
	private void createEmbeddedLink(IAssociation assoc, IObjectID objID1, IProperty ae1,
			IObjectID objID2, IProperty ae2, long at1, long at2, boolean shiftIndex1,
			boolean shiftIndex2) throws ZaldaToPersistenceException {
		ClassTable host = dbMapper.getHostTable(assoc);
		Column guestCol;
		IObjectID hostID, guestID;

		// Example: if the host table has a column for ae1, the row of objID1 gets objID2 written
		// into it; otherwise the roles are swapped and ae2's column is used.
		if ((guestCol = host.getColumn(ae1)) != null) {
			hostID = objID1;
			guestID = objID2;
		} else if ((guestCol = host.getColumn(ae2)) != null) {
			hostID = objID2;
			guestID = objID1;

		} else
			throw new ZaldaToPersistenceException("It gotta be somewhere!?");

		// The update only applies while the guest column is still null. An existing link is
		// therefore never overwritten; in that case zero rows change and no error is raised.
		ColValPair[] condition = {
				new ColValPair(host.getPKColumn(), hostID.getValue()),
				new ColValPair(guestCol, null, " is ") };

		ColValPair[] valuesToSet = { new ColValPair(guestCol, guestID.getValue()) };
		updateRecords(getCon(), "Could not create embedded link", host, condition, valuesToSet);
	}

	/**
	 * Mirror of createEmbeddedLink. The guest column is nulled only where it currently holds
	 * guestID, so the returned count is 0 when that link is not stored.
	 */
	private int destroyEmbeddedLink(IAssociation assoc, IObjectID objID1, IProperty ae1,
			IObjectID objID2, IProperty ae2, long at1, long at2, boolean shiftIndex1,
			boolean shiftIndex2) throws ZaldaToPersistenceException {
		ClassTable host = dbMapper.getHostTable(assoc);
		Column guestCol;
		IObjectID hostID, guestID;

		if ((guestCol = host.getColumn(ae1)) != null) {
			hostID = objID1;
			guestID = objID2;
		} else if ((guestCol = host.getColumn(ae2)) != null) {
			hostID = objID2;
			guestID = objID1;

		} else
			throw new ZaldaToPersistenceException("It gotta be somewhere!?");

		ColValPair[] condition = { new ColValPair(host.getPKColumn(), hostID.getValue()),
				new ColValPair(guestCol, guestID.getValue()) };

		ColValPair[] valuesToSet = { new ColValPair(guestCol, null, false, false) };
		return updateRecords(getCon(), "Could not create embedded link", host, condition, valuesToSet);
	}

	protected void persistRecord(Table t, ColValPair[] vals) {
		insertRecord(getCon(), "Could not add association end instance to ClassInstance", t, vals);
	}

	/**
	 * Deletes starting from the class-table row with this id; deleteRecordsRecursuvely decides
	 * which other rows the builder's recursive statements reach.
	 */
	@Override
	public void destroyClassInstance(IClass cls, IObjectID objId)
			throws ZaldaToPersistenceException {
		Table clsTable = dbMapper.getClassTable(cls);
		deleteRecordsRecursuvely(getCon(), "Could not delete records from base table", clsTable,
				new ColValPair(clsTable.getPKColumn(), objId.getValue()));
	}

	@Override
	public void destroyDataTypeInstance(IDataTypeInstance ci) throws ZaldaToPersistenceException {
	}

	/**
	 * With a separate association table, the deleted rows are those with both ids and this end's
	 * position at aeAt; embedded links go through destroyEmbeddedLink. The returned count is the
	 * rows deleted or updated, not the rows shifted afterwards.
	 */
	@Override
	public int destroyUnidirectionalLink(IAssociation assoc, IObjectID aeOwnerID, IProperty ae,
			long aeAt, IObjectID objToRemove, boolean shiftIndex)
					throws ZaldaToPersistenceException {
		AssocTable assocTbl1 = dbMapper.getAssocTable(assoc);
		if (assocTbl1 != null) { // independent
			long id1 = aeOwnerID.getValue();
			long id2 = objToRemove.getValue();
			ColValPair[] cond = {
					new ColValPair(assocTbl1.getAssocEndCol(ae), id2),
					new ColValPair(assocTbl1.getAssocEndCol(ae.getOpposite()), id1),
					new ColValPair(assocTbl1.getPositionCol(ae), aeAt) };
			int rowsAffected = deleteRecordsFromSingleTable(getCon(), "Could not destroy link", assocTbl1, cond);
			// The shift must come after the delete, since the row at aeAt would otherwise be moved
			// as well. Example: positions 0,1,2,3 with aeAt=1 become 0,1,2 once the old 2 and 3
			// move down.
			if (shiftIndex) {
				shiftAssociationEndIndices(assocTbl1, aeOwnerID, assocTbl1
						.getAssocEndCol(ae.getOpposite()), assocTbl1.getPositionCol(ae), aeAt,
						"-1", getCon());
			}
			return rowsAffected;
		}

		return destroyEmbeddedLink(assoc, aeOwnerID, ae, objToRemove, ae.getOpposite(), aeAt, -1,
				shiftIndex, false);
	}

	/**
	 * Both positions are part of the delete condition, so only the link at exactly (at1, at2) is
	 * removed. Each side's positions are then closed up separately with -1, following the same
	 * ordering rule as destroyUnidirectionalLink.
	 */
	@Override
	public int destroyLink(IProperty aei1, IObjectID owner1, IProperty aei2, IObjectID owner2,
			long at1, long at2, boolean shiftIndex1, boolean shiftIndex2)
					throws ZaldaToPersistenceException {
		AssocTable assocTbl1 = dbMapper.getAssocTable(aei1.getAssociation());
		if (assocTbl1 != null) { // independent
			long id1 = owner1.getValue();
			long id2 = owner2.getValue();
			ColValPair[] cond = {
					new ColValPair(assocTbl1.getAssocEndCol(aei1), id2),
					new ColValPair(assocTbl1.getAssocEndCol(aei2), id1),
					new ColValPair(assocTbl1.getPositionCol(aei1), at1),
					new ColValPair(assocTbl1.getPositionCol(aei2), at2) };

			int rowsAffected = deleteRecordsFromSingleTable(getCon(), "Could not destroy link", assocTbl1, cond);

			if (shiftIndex1) {
				shiftAssociationEndIndices(assocTbl1, owner1, assocTbl1
						.getAssocEndCol(aei2), assocTbl1.getPositionCol(aei1), at1,
						"-1", getCon());
			}
			if (shiftIndex2)
				shiftAssociationEndIndices(assocTbl1, owner2, assocTbl1
						.getAssocEndCol(aei1), assocTbl1.getPositionCol(aei2), at2,
						"-1", getCon());
			return rowsAffected;
		}
		IAssociation assoc = aei1.getAssociation();
		return destroyEmbeddedLink(assoc, owner1, aei1, owner2, aei2, at1, at2, shiftIndex1,
				shiftIndex2);
	}

	/**
	 * Returns the objects at this end for obid, with both indexes. With a separate table it
	 * selects rows whose opposite column equals obid, ordered by this end's position and made
	 * distinct when the end is unique. The embedded branches pick columns by which end the host
	 * table stores.
	 */
	@Override
	public List<AssociationEndInfo> readClassInstanceAssociationEnd(IObjectID obid, IProperty assocEnd)
			throws ZaldaToPersistenceException {
		AssocTable assocTable = dbMapper.getAssocTable(assocEnd.getAssociation());
		if (assocTable != null) {
			Column thisEndCol = assocTable.getAssocEndCol(assocEnd);
			Column possitionCol = assocTable.getPositionCol(assocEnd);
			Column otherEndIdx = assocTable.getPositionCol(assocEnd.getOpposite());
			Column otherEndCol = assocTable.getAssocEndCol(assocEnd.getOpposite());
			long myID = obid.getValue();
			String sql = queryBuilder.makeSimpleSelectSQL(assocTable, new Column[] { thisEndCol,
					possitionCol, otherEndIdx }, new ColValPair[] { new ColValPair(otherEndCol, myID) },
					assocTable.getPositionCol(assocEnd).getFullName(), assocEnd.isUnique());
			return readAssocEndInfo(getCon(), sql, thisEndCol.getName(), possitionCol.getName(),
					otherEndIdx.getName());
		} else {
			ClassTable hostTable = dbMapper.getHostTable(assocEnd.getAssociation());
			Column guestCol;
			Column thisEndCol;
			Column possitionCol;
			Column otherEndIdx;
			Column otherEndCol;

			// The host row is obid itself, and the guest column holds the value. This end has no
			// position in the host table, but the opposite end's position column is required when
			// the opposite end is ordered.
			if ((guestCol = hostTable.getColumn(assocEnd)) != null) {
				thisEndCol = guestCol;
				possitionCol = null;
				otherEndIdx = hostTable.getPositionCol(assocEnd.getOpposite());
				otherEndCol = hostTable.getPKColumn();
				if (assocEnd.getOpposite().isOrdered() && otherEndIdx == null)
					throw new ZaldaToPersistenceException(
							"No position column for ordered association end: " + assocEnd.getOpposite());
			} else if ((guestCol = hostTable.getColumn(assocEnd.getOpposite())) != null) {
				// Here obid sits in the guest column, and the values are the primary keys of host
				// rows. Their order comes from the host's position column for this end, which an
				// ordered end must have.
				thisEndCol = hostTable.getPKColumn();
				possitionCol = hostTable.getPositionCol(assocEnd);
				otherEndIdx = null;
				otherEndCol = guestCol;
				if (assocEnd.isOrdered() && possitionCol == null)
					throw new ZaldaToPersistenceException(
							"No position column for ordered association end: " + assocEnd.getOpposite());
			} else
				throw new ZaldaToPersistenceException(
						"Neither assoc end nor its opposite found in host table: assocEnd=" + assocEnd + ", hostTable="
								+ hostTable);
			// Without a position column, results are ordered by the value column. Null column
			// names are passed on, which makes readAssocEndInfo report -1 for those indexes.
			String sql = queryBuilder.makeSimpleSelectSQL(hostTable, new Column[] { thisEndCol,
					possitionCol, otherEndIdx }, new ColValPair[] { new ColValPair(otherEndCol,
							obid.getValue()) }, possitionCol != null ? possitionCol.getFullName()
							: thisEndCol.getFullName(), assocEnd.isUnique());
			return readAssocEndInfo(getCon(), sql, thisEndCol.getName(), possitionCol != null ? possitionCol
					.getName() : null,
					otherEndIdx != null ? otherEndIdx.getName() : null);
		}
	}

	/**
	 * Counts how often val occurs at this end of objId. The condition is objId in the opposite
	 * column and val in this end's column, in whichever table holds the link. For unique ends the
	 * isUnique flag makes the count filter duplicates.
	 */
	@Override
	public long readClassInstanceAssociationEndCount(IObjectID objId, IProperty assocEnd, IObjectID val)
			throws ZaldaToPersistenceException {
		AssocTable assocTable = dbMapper.getAssocTable(assocEnd.getAssociation());
		if (assocTable != null) {
			Column thisEndCol = assocTable.getAssocEndCol(assocEnd);
			Column otherEndCol = assocTable.getAssocEndCol(assocEnd.getOpposite());
			ColValPair condition[] = { new ColValPair(otherEndCol, objId.getValue()),
					new ColValPair(thisEndCol, val.getValue()) };
			return readSize(getCon(), assocTable, condition, assocEnd.isUnique());
		} else {
			ClassTable hostTable = dbMapper.getHostTable(assocEnd.getAssociation());
			Column guestCol;
			Column thisEndCol;
			Column otherEndCol;
			if ((guestCol = hostTable.getColumn(assocEnd)) != null) {
				thisEndCol = guestCol;
				otherEndCol = hostTable.getPKColumn();
			} else if ((guestCol = hostTable.getColumn(assocEnd.getOpposite())) != null) {
				thisEndCol = hostTable.getPKColumn();
				otherEndCol = guestCol;
			} else
				throw new ZaldaToPersistenceException(
						"Neither assoc end nor its opposite found in host table: assocEnd=" + assocEnd + ", hostTable="
								+ hostTable);
			ColValPair condition[] = { new ColValPair(otherEndCol, objId.getValue()),
					new ColValPair(thisEndCol, val.getValue()) };
			return readSize(getCon(), hostTable, condition, assocEnd.isUnique());
		}
	}

	/**
	 * Counts every link whose otherAssocEnd column equals objId. In the embedded layout, that
	 * column is the guest column when the host stores otherAssocEnd, and otherwise the host's
	 * primary key.
	 */
	@Override
	public long readClassInstanceAssociationEndSize(IObjectID objId, IAssociation association, IProperty otherAssocEnd)
			throws ZaldaToPersistenceException {
		AssocTable assocTable = dbMapper.getAssocTable(association);
		if (assocTable != null) {
			Column otherEndCol = assocTable.getAssocEndCol(otherAssocEnd);
			ColValPair condition[] = { new ColValPair(otherEndCol, objId.getValue()) };
			return readSize(getCon(), assocTable, condition, otherAssocEnd.isUnique());
		} else {
			ClassTable hostTable = dbMapper.getHostTable(association);
			Column guestCol;
			Column otherEndCol;
			if ((guestCol = hostTable.getColumn(otherAssocEnd)) != null)
				otherEndCol = guestCol;
			else if ((guestCol = hostTable.getColumn(otherAssocEnd.getOpposite())) != null)
				otherEndCol = hostTable.getPKColumn();
			else
				throw new ZaldaToPersistenceException(
						"Neither assoc end nor its opposite found in host table: assocEnd=" + otherAssocEnd
								+ ", hostTable=" + hostTable);
			ColValPair condition[] = { new ColValPair(otherEndCol, objId.getValue()) };
			return readSize(getCon(), hostTable, condition, otherAssocEnd.isUnique());
		}
	}

	/**
	 * Values from a separate table come back in position order and are made distinct when the
	 * attribute is unique. For a column-mapped attribute, only a non-null column value is
	 * returned, so an unset value gives an empty list rather than a null entry.
	 */
	@Override
	public List<DTIdValuePair> readClassInstanceAttributeValue(IClass klass, IObjectID obid, IProperty prop)
			throws ZaldaToPersistenceException {
		AttrTable attrTable = dbMapper.getAttrTable(prop);
		if (attrTable != null) {
			Column valCol = attrTable.getValueCol();
			long myID = obid.getValue();
			String sql = queryBuilder.makeSimpleSelectSQL(attrTable, new Column[] { valCol },
					new ColValPair[] { new ColValPair(attrTable.getOwnerIdCol(), myID) },
					attrTable.getPositionCol().getFullName(), prop.isUnique());
			return readDataTypeValues(getCon(), sql, valCol.getName().toLowerCase());
		} else {
			Column attrValCol = getBestAttrColumnForRead(klass, prop);
			Table classTable = attrValCol.getTable();
			Column[] selectCols = { attrValCol };
			ColValPair[] cond = {
					new ColValPair(classTable.getPKColumn(), obid.getValue()),
					new ColValPair(attrValCol, null, " is not ") };
			String sql = queryBuilder.makeSimpleSelectSQL(classTable, selectCols, cond);
			return readDataTypeValues(getCon(), sql, attrValCol.getName());
		}

	}

	/**
	 * Values are compared as the SQL text from getSQLString, in the separate table as well as in
	 * the class-table column.
	 */
	@Override
	public long readClassInstanceAttributeValueCount(IClass cls, IObjectID objID, IProperty attribute,
			IDataTypeInstance val) throws ZaldaToPersistenceException {
		AttrTable attrTable = dbMapper.getAttrTable(attribute);
		if (attrTable != null) {
			ColValPair condition[] = { new ColValPair(attrTable.getOwnerIdCol(), objID.getValue()),
					new ColValPair(attrTable.getValueCol(), val
							.getSQLString(), false, false) };
			return readSize(getCon(), attrTable, condition, attribute.isUnique());
		} else {
			Column attrValCol = getBestAttrColumnForRead(cls, attribute);
			Table classTable = attrValCol.getTable();
			ColValPair[] cond = { new ColValPair(classTable.getPKColumn(), objID.getValue()),
					new ColValPair(attrValCol, val.getSQLString(), false, false) };
			return readSize(getCon(), classTable, cond, attribute.isUnique());
		}
	}

	/**
	 * In the column case, the condition matches at most the one row with this primary key, and
	 * only when its column is not null. The size is therefore 0 or 1.
	 */
	@Override
	public long readClassInstanceAttributeValueSize(IClass cls, IObjectID objId, IProperty attribute)
			throws ZaldaToPersistenceException {
		AttrTable attrTable = dbMapper.getAttrTable(attribute);
		if (attrTable != null) {
			ColValPair condition[] = { new ColValPair(attrTable.getOwnerIdCol(), objId.getValue()) };
			return readSize(getCon(), attrTable, condition, attribute.isUnique());
		} else {
			Column attrValCol = getBestAttrColumnForRead(cls, attribute);
			Table classTable = attrValCol.getTable();
			ColValPair condition[] = { new ColValPair(classTable.getPKColumn(), objId.getValue()),
					new ColValPair(attrValCol, null, " is not ") };
			return readSize(getCon(), classTable, condition, attribute.isUnique());
		}

	}

	/**
	 * Prefers the column in the given class's own table. That matters for attributes copied into
	 * every table of a hierarchy, where each table has its own column for the attribute.
	 */
	private Column getBestAttrColumnForRead(IClass cls, IProperty attribute) {
		ClassTable classTable = dbMapper.getClassTable(cls);
		Column attrValCol = classTable.getColumn(attribute);
		if (attrValCol == null) {
			// the class table has no column for the attribute; fall back to its general mapping
			attrValCol = dbMapper.getAttrColumn(attribute);
		}
		return attrValCol;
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
	public int readDataTypeInstanceAttributeValueSize(IAttributeValue av)
			throws ZaldaToPersistenceException {
		throw new RuntimeException("DataTypes with attributes are not supported at the moment");
	}

	/**
	 * Runs on the connection passed in, not the thread's. With a separate table it matches owner
	 * and position. An embedded host row holds a single value, so at is ignored there. The
	 * guest-column case uses the host's position column when one exists, and otherwise returns the
	 * first match whatever at is.
	 */
	@Override
	public Long readValueFromClassInstanceAssociationEndAt(IObjectID objID, IProperty assocEnd,
			long at, Connection con) throws ZaldaToPersistenceException {
		AssocTable assocTable = dbMapper.getAssocTable(assocEnd.getAssociation());
		if (assocTable != null) {
			Column thisEndCol = assocTable.getAssocEndCol(assocEnd);
			Column positionCol = assocTable.getPositionCol(assocEnd);
			Column otherEndCol = assocTable.getAssocEndCol(assocEnd.getOpposite());
			long myID = objID.getValue();
			String sql = queryBuilder.makeSimpleSelectSQL(assocTable, new Column[] { thisEndCol },
					new ColValPair(otherEndCol, myID), new ColValPair(positionCol, at));

			List<Long> result = readLongValues(con, sql, thisEndCol.getName());

			if (result.isEmpty())
				throw new ZaldaToPersistenceException(
						"Did not found value in association end " + assocEnd.getFQName() + " at position " + at);
			return result.get(0);
		} else {
			ClassTable hostTable = dbMapper.getHostTable(assocEnd.getAssociation());
			Column guestCol;
			Column thisEndCol;
			Column possitionCol;
			Column otherEndCol;
			if ((guestCol = hostTable.getColumn(assocEnd)) != null) {
				thisEndCol = guestCol;
				possitionCol = null;
				otherEndCol = hostTable.getPKColumn();
			} else if ((guestCol = hostTable.getColumn(assocEnd.getOpposite())) != null) {
				thisEndCol = hostTable.getPKColumn();
				possitionCol = hostTable.getPositionCol(assocEnd);
				otherEndCol = guestCol;
				if (assocEnd.isOrdered() && possitionCol == null)
					throw new ZaldaToPersistenceException(
							"No position column for ordered association end: " + assocEnd.getOpposite());
			} else
				throw new ZaldaToPersistenceException(
						"Neither assoc end nor its opposite found in host table: assocEnd=" + assocEnd + ", hostTable="
								+ hostTable);
			if (possitionCol != null) {
				long myID = objID.getValue();
				String sql = queryBuilder.makeSimpleSelectSQL(hostTable, new Column[] { thisEndCol },
						new ColValPair(otherEndCol, myID), new ColValPair(possitionCol, at));
				List<Long> result = readLongValues(con, sql, thisEndCol.getName());
				if (result.isEmpty())
					throw new ZaldaToPersistenceException(
							"Did not found value in association end " + assocEnd.getFQName() + " at position " + at);
				return result.get(0);
			} else {
				long myID = objID.getValue();
				String sql = queryBuilder.makeSimpleSelectSQL(hostTable, new Column[] { thisEndCol },
						new ColValPair(otherEndCol, myID));
				List<Long> result = readLongValues(con, sql, thisEndCol.getName());
				if (result.isEmpty())
					throw new ZaldaToPersistenceException(
							"Did not found value in association end " + assocEnd.getFQName() + " at position " + at);
				return result.get(0);
			}
		}
	}

	/**
	 * A column-mapped attribute holds one value, so at is ignored and the non-null column value is
	 * returned. In either layout, finding nothing throws instead of returning null.
	 */
	@Override
	public DTIdValuePair readValueFromClassInstanceAttributeValueAt(IClass cls, IObjectID ownerID,
			IProperty attribute, long at, Connection con) throws ZaldaToPersistenceException {
		AttrTable attrTable = dbMapper.getAttrTable(attribute);
		List<DTIdValuePair> result = null;
		if (attrTable != null) {
			Column valCol = attrTable.getValueCol();
			long myID = ownerID.getValue();
			String sql = queryBuilder.makeSimpleSelectSQL(attrTable, new Column[] { valCol },
					new ColValPair[] { new ColValPair(attrTable.getOwnerIdCol(), myID),
							new ColValPair(attrTable.getPositionCol(), at) },
					attrTable.getPositionCol().getFullName(), attribute.isUnique());
			result = readDataTypeValues(con, sql, valCol.getName());
		} else {
			Column attrValCol = getBestAttrColumnForRead(cls, attribute);
			Table classTable = attrValCol.getTable();
			ColValPair condition[] = {
					new ColValPair(classTable.getPKColumn(), ownerID.getValue()),
					new ColValPair(attrValCol, null, " is not ") };
			String sql = queryBuilder.makeSimpleSelectSQL(classTable, new Column[] { attrValCol },
					condition);
			result = readDataTypeValues(con, sql, attrValCol.getName());
		}
		if (result.isEmpty())
			throw new ZaldaToPersistenceException("Could not find a value in attributeValue" + attribute.getFQName()
					+ " at position: " + at);
		return result.get(0);

	}

	@Override
	public DTIdValuePair readValueFromDataTypeInstanceAttributeValueAt(IAttributeValue av, long at)
			throws ZaldaToPersistenceException {
		throw new RuntimeException("DataTypes with attributes are not supported at the moment");
	}

	/**
	 * Removes a single occurrence. For a separate table, the matching positions are read in
	 * ascending order, and only the row at the lowest one is deleted; later positions keep their
	 * numbers. Example: 0:'a', 1:'b', 2:'a' minus 'a' deletes position 0 and returns 1.
	 */
	@Override
	public int removeOneValueFromClassInstanceAttributeValue(IClass cls, IObjectID attrOwnerId,
			IProperty attribute, IDataTypeInstance val) throws ZaldaToPersistenceException {
		AttrTable attrTable = dbMapper.getAttrTable(attribute);
		if (attrTable != null) {
			List<DynaBean> result;

			long id1 = attrOwnerId.getValue();
			Column posCol = attrTable.getPositionCol();

			ColValPair condFindMinIndexOfOccurence[] = {
					new ColValPair(attrTable.getOwnerIdCol(), attrOwnerId.getValue()),
					new ColValPair(attrTable.getValueCol(), val.getSQLString(), false, false) };
			try {
				result = SQLExecutor.executeQuery(getCon(), queryBuilder
						.makeSimpleSelectSQL(attrTable, new Column[] { posCol },
								condFindMinIndexOfOccurence, posCol.getName(), false));
			} catch (DBException e) {
				throw new ZaldaToPersistenceException(e);
			}
			// The value does not occur for this owner, so nothing is deleted and 0 is returned.
			if (result.isEmpty())
				return 0;
			Object _posVal = result.get(0).get(prepareColumnName(posCol.getName()));
			ColValPair cond[] = { new ColValPair(attrTable.getOwnerIdCol(), id1),
					new ColValPair(posCol, ((Number) (_posVal)).longValue()) };
			return deleteRecords(getCon(), "Could not remove value from the given AttributeValue",
					attrTable, cond);
		} else {
			// Every table in the hierarchy holding its own copy of the attribute gets that column
			// nulled, but only where it currently equals val. Example: three tables with a copy
			// each and a matching value give 3.
			if (isReplicated(attribute)) {
				ClassTable _classTable = dbMapper.getClassTable(cls);
				List<Table> hierarchy = _classTable.getTableHierarchy();
				// The result is the number of rows cleared across the replicated columns.
				int updateCount = 0;
				for (Table t: hierarchy) {
					if(t instanceof ClassTable) {
						Column attrValCol = ((ClassTable)t).getColumn(attribute);
						if(attrValCol != null) {
							Table classTable = t;
							ColValPair cond[] = {
									new ColValPair(classTable.getPKColumn(), attrOwnerId.getValue()),
									new ColValPair(attrValCol, val.getSQLString(), false, false), 
									new ColValPair(attrValCol, null, " is not ")};
							ColValPair[] valsToSet = {new ColValPair(attrValCol, null, false, false)};
							updateCount += updateRecords(getCon(), "Could not remove one value " + val.toString() + " from attribute " + attribute.getFQName(),
									classTable, cond, valsToSet);
						}
					}
					
				}
				return updateCount;
			} else {
				// Non-replicated single-valued attribute: only the mapper's one column is cleared,
				// under the same "currently equals val" condition.
				Column attrValCol =  dbMapper.getAttrColumn(attribute);
				Table classTable = attrValCol.getTable();
				ColValPair cond[] = {
						new ColValPair(classTable.getPKColumn(), attrOwnerId.getValue()),
						new ColValPair(attrValCol, val.getSQLString(), false, false), 
						new ColValPair(attrValCol, null, " is not ")};
				ColValPair[] valsToSet = {new ColValPair(attrValCol, null, false, false)};
				return updateRecords(getCon(), "Could not remove one value " + val.toString() + " from attribute " + attribute.getFQName(),
						classTable, cond, valsToSet);
			}
		}
	}

	@Override
	public void removeOneValueFromDataTypeInstanceAttributeValue(IAttributeValue av,
			IDataTypeInstance val) throws ZaldaToPersistenceException {
		throw new RuntimeException("DataTypes with attributes are not supported at the moment");
	}

	/**
	 * Removes every occurrence of val from a separate table, without renumbering the remaining
	 * positions. A column-mapped attribute goes through
	 * removeOneValueFromClassInstanceAttributeValue instead. A null val is refused before any
	 * lookup.
	 */
	@Override
	public void removeValueFromClassInstanceAttributeValue(IClass cls, IObjectID ownerID,
			IProperty attribute, IDataTypeInstance val) throws ZaldaToPersistenceException {
		if (val == null)
			throw new IllegalArgumentException("Value must not be zero!");
		AttrTable attrTbl1 = dbMapper.getAttrTable(attribute);
		if (attrTbl1 != null) { // independent
			long id1 = ownerID.getValue();
			String strVal = val.getSQLString();
			ColValPair[] cond = { new ColValPair(attrTbl1.getOwnerIdCol(), id1),
					new ColValPair(attrTbl1.getValueCol(), strVal, false, false) };
			deleteRecordsFromSingleTable(getCon(), "Could not remove association end instance", attrTbl1, cond);
		} else
			removeOneValueFromClassInstanceAttributeValue(cls, ownerID, attribute, val);
	}

	/**
	 * The value is read before the delete so it can be returned. Positions after at are then
	 * shifted by -1 to close the gap. A column-mapped attribute is simply set to null, and the
	 * method returns null.
	 */
	@Override
	public DTIdValuePair removeValueFromClassInstanceAttributeValueAt(IClass cls, IObjectID attrOwnerId,
			IProperty attribute, long at) throws ZaldaToPersistenceException {
		AttrTable attrTable = dbMapper.getAttrTable(attribute);
		if (attrTable != null) {
			long id1 = attrOwnerId.getValue();
			ColValPair[] cond = { new ColValPair(attrTable.getOwnerIdCol(), id1),
					new ColValPair(attrTable.getPositionCol(), at) };
			DTIdValuePair val = readValueFromClassInstanceAttributeValueAt(cls, attrOwnerId, attribute, at,
					getCon());
			if (val == null) // not found element
				return new DTIdValuePair(-1L, null);
			deleteRecordsFromSingleTable(getCon(), "Could not remove attribute value.", attrTable, cond);

			shiftAttributeValueIndices(attrTable, attrTable.getOwnerIdCol(), attrOwnerId,
					attrTable.getPositionCol(), at, "-1", getCon());

			return val;
		} else {
			setClassInstanceAttributeValue(cls, attrOwnerId, attribute, null);
			return null;
		}
	}

	@Override
	public void removeValueFromDataTypeInstanceAttributeValue(IAttributeValue av,
			IDataTypeInstance val) throws ZaldaToPersistenceException {
		throw new RuntimeException("DataTypes with attributes are not supported at the moment");
	}

	@Override
	public DTIdValuePair removeValueFromDataTypeInstanceAttributeValueAt(IAttributeValue av, long at)
			throws ZaldaToPersistenceException {
		throw new RuntimeException("DataTypes with attributes are not supported at the moment");
	}

	/**
	 * Three updates, all limited to the owner in idColVal. Example: with at1=1 and at2=3, the row
	 * at 1 goes to -1, the row at 3 goes to 1, and the row at -1 goes to 3. Any row already stored
	 * at -1 for this owner would also be moved in the last step.
	 */
	protected void reorder(Connection con, Table tbl, Column posCol, ColValPair idColVal, long at1,
			long at2) throws ZaldaToPersistenceException {
		// swap positions via a temporary -1 position
		ColValPair pos1ColVal = new ColValPair(posCol, at1);
		ColValPair pos2ColVal = new ColValPair(posCol, at2);
		updateRecords(con, "Could not reorder", tbl, new ColValPair[] { idColVal, pos1ColVal },
				new ColValPair(posCol, -1L));
		updateRecords(con, "Could not reorder", tbl, new ColValPair[] { idColVal, pos2ColVal },
				pos1ColVal);
		updateRecords(con, "Could not reorder", tbl,
				new ColValPair[] { idColVal, new ColValPair(posCol, -1L) }, pos2ColVal);
	}

	/**
	 * Only links stored in a separate association table can be reordered; the owner is matched
	 * through the opposite end's column.
	 */
	@Override
	public void reorderValuesInClassInstanceAssociationEnd(IObjectID ownerId, IProperty assocEnd,
			long at1, long at2) throws ZaldaToPersistenceException {
		AssocTable assocTable = dbMapper.getAssocTable(assocEnd.getAssociation());
		if (assocTable != null) {
			Column otherEndCol = assocTable.getAssocEndCol(assocEnd.getOpposite());
			ColValPair idColVal = new ColValPair(otherEndCol, ownerId.getValue());
			Column posCol = assocTable.getPositionCol(assocEnd);
			reorder(getCon(), assocTable, posCol, idColVal, at1, at2);
		} else
			throw new ZaldaToPersistenceException("Reordering not yet supported for " + assocEnd);
	}

	/**
	 * Only values in a separate attribute table have positions to swap; single-valued attributes
	 * raise UnsupportedOperationException.
	 */
	@Override
	public void reorderValuesInClassInstanceAttributeValue(IObjectID ownerID, IProperty attribute, long at1,
			long at2) throws ZaldaToPersistenceException {
		AttrTable attrTbl = dbMapper.getAttrTable(attribute);
		if (attrTbl != null) {
			IObjectID id=ownerID;
			ColValPair idColVal = new ColValPair(attrTbl.getOwnerIdCol(), id.getValue());
			Column posCol = attrTbl.getPositionCol();
			reorder(getCon(), attrTbl, posCol, idColVal, at1, at2);
		} else
			throw new UnsupportedOperationException(
					"This action is not suitable for single-values attributes!");

	}

	@Override
	public void reorderValuesInDataTypeInstanceAttributeValue(IAttributeValue av, long at1, long at2)
			throws ZaldaToPersistenceException {
		throw new RuntimeException("DataTypes with attributes are not supported at the moment");
	}

	/**
	 * Every row where this owner links to val at this end is changed to point at newVal. Positions
	 * are untouched, and the connection passed in is used rather than the thread's.
	 */
	@Override
	public void replaceValueInClassInstanceAssociationEnd(Connection con, IAssociationEndInstance ae,
			IClassInstance val, IClassInstance newVal) throws ZaldaToPersistenceException {
		AssocTable assocTable = dbMapper.getAssocTable(ae.getAssociation());
		if (assocTable != null) {
			Column thisEndCol = assocTable.getAssocEndCol(ae);
			Column otherEndCol = assocTable.getAssocEndCol(ae.getOpposite());
			long id = ae.getOwnerInstance().getMyID();
			ColValPair idColVal = new ColValPair(otherEndCol, id);
			ColValPair valColVal = new ColValPair(thisEndCol, val.getMyID());
			ColValPair valuesToSet = new ColValPair(thisEndCol, newVal.getMyID());
			String err = "Could not replace class instance association end";
			updateRecords(con, err, assocTable, new ColValPair[] { idColVal, valColVal }, valuesToSet);
		} else
			throw new ZaldaToPersistenceException("Not supported for " + ae.getProperty());
	}

	/**
	 * In a separate table, every row of the owner holding val gets newVal; here both values are
	 * turned into column values by dtEncoder. For a column-mapped attribute, an upsert is used on
	 * the column, and a null old or new value becomes SQL null.
	 */
	@Override
	public void replaceValueInClassInstanceAttributeValue(IObjectID ownerID, IProperty attribute,
			IDataTypeInstance val, IDataTypeInstance newVal) throws ZaldaToPersistenceException {
		AttrTable attrTable = dbMapper.getAttrTable(attribute);
		if (attrTable != null) {
			long id = ownerID.getValue();
			ColValPair idColVal = new ColValPair(attrTable.getOwnerIdCol(), id);
			Column valCol = attrTable.getValueCol();
			ColValPair valColVal = new ColValPair(valCol, dtEncoder.encode(val));
			ColValPair valuesToSet = new ColValPair(valCol, dtEncoder.encode(newVal));
			updateRecords(getCon(), "Could not replace class instance association end", attrTable,
					new ColValPair[] { idColVal, valColVal }, valuesToSet);
		} else {
			Column attrValCol = dbMapper.getAttrColumn(attribute);
			Table instanceTable = attrValCol.getTable();
			ColValPair cond[] = { new ColValPair(instanceTable.getPKColumn(), ownerID.getValue()),
					new ColValPair(attrValCol, val != null ? val.getSQLString() : null, false, false) };
			ColValPair[] valsToSet = { new ColValPair(attrValCol, newVal != null ? newVal
					.getSQLString() : null, false, false) };

			updateOrInsertRecord(getCon(),
					"Could not replace value in attribute value " + attribute.getFQName(), instanceTable, cond,
					valsToSet);

		}
	}

	@Override
	public void replaceValueInDataTypeInstanceAttributeValue(IAttributeValue av, IDataTypeInstance val,
			IDataTypeInstance newVal) throws ZaldaToPersistenceException {
		throw new RuntimeException("DataTypes with attributes are not supported at the moment");
	}

	/**
	 * Works on the instance table. The value set is the text of the version column name followed
	 * by "+1".
	 */
	protected void setNewVersion(IObjectID objId, Connection con) throws ZaldaToPersistenceException {
		ColValPair[] condition = { new ColValPair(dbMapper.getInstanceTable().getPKColumn(), objId.getValue())};
		ColValPair[] valsToSet = {new ColValPair(dbMapper.getVersionColumn(), dbMapper.getVersionColumn().getName() + "+1")};
		updateRecords(con, "Could not update version for instance with id = " + objId.getValue(), dbMapper.getInstanceTable(), condition, valsToSet);
	}
	
	/**
	 * Replaces the whole value. A separate table is cleared and then refilled at positions 0 to
	 * n-1. A replicated attribute gets the first value, or null, written into each hierarchy table
	 * that has a column for it. Any other attribute gets it in the mapper's single column.
	 */
	@Override
	public void setClassInstanceAttributeValue(IClass cls, IObjectID objId, IProperty attribute, List<IDataTypeInstance> val)
			throws ZaldaToPersistenceException {

		AttrTable attrTable = dbMapper.getAttrTable(attribute);
		if (attrTable != null) {
			clearClassInstanceAttributeValue(cls, objId, attribute); //deleting old values
			long idx = 0;
			// Example: [x, y] becomes (0,x), (1,y). Each add still shifts positions at or after
			// idx, but since the clear ran first, no rows are found there.
			for(IDataTypeInstance inst: val)
				addValueToClassInstanceAttributeValueAt(objId, attribute, inst, idx++);
		} else if(isReplicated(attribute)) {
			ClassTable classTable = dbMapper.getClassTable(cls);
			List<Table> hierarchy = classTable.getTableHierarchy();
			for (Table t: hierarchy) {
				if(t instanceof ClassTable) {
					Column attrValCol = ((ClassTable)t).getColumn(attribute);
					if(attrValCol != null) {
						Table instanceTable = t;
						ColValPair cond[] = { new ColValPair(instanceTable.getPKColumn(), objId.getValue())};
						ColValPair[] valsToSet = { new ColValPair(attrValCol, (val != null && val.size() > 0) ? val.get(0).getSQLString() : null, false, false) };
						 updateRecords(getCon(), "Could not set value to " + attrValCol.getName(), instanceTable, cond, valsToSet);
					}
				}
			}
		} else {
			Column attrValCol = dbMapper.getAttrColumn(attribute);
			Table instanceTable = attrValCol.getTable();
			ColValPair cond[] = { new ColValPair(instanceTable.getPKColumn(), objId.getValue())};
			ColValPair[] valsToSet = { new ColValPair(attrValCol, (val != null && val.size() > 0) ? val.get(0).getSQLString() : null, false, false) };
			updateRecords(getCon(), "Could not set value to " + attrValCol.getName(), instanceTable, cond, valsToSet);
		}
	}

	/**
	 * An attribute counts as replicated when its mapping strategy is AttributeInEachClassTable;
	 * non-attributes are never treated as replicated.
	 */
	private boolean isReplicated(IProperty property) {
		if (property.isAttribute()) {
			IAttributeMappingStrategy strategy = dbMapper.getMappingStrategies().getAttributeMappingStrategy(property);
			return strategy instanceof AttributeInEachClassTable;
		}
		return false;
	}

	@Override
	public void setDataTypeInstanceAttributeValue(IAttributeValue av, List<IDataTypeInstance> val)
			throws ZaldaToPersistenceException {
		throw new RuntimeException("DataTypes with attributes are not supported at the moment");
	}

	/**
	 * Reads the type discriminator from the instance-table row with this id; a missing row raises
	 * ZaldaToPersistenceException.
	 */
	@Override
	public Integer getClassIdOfObject(Connection con, IObjectID objID) throws ZaldaToPersistenceException {
		List<Integer> idResult = readIntegerValues(con, queryBuilder.makeSimpleSelectSQL(dbMapper
				.getInstanceTable(), new Column[] { dbMapper.getTypeDiscriminatorColumn() }, new ColValPair(
						dbMapper.getInstanceTable().getPKColumn(), objID.getValue())),
						dbMapper.getTypeDiscriminatorColumn().getName());
		if (idResult.isEmpty())
			throw new ZaldaToPersistenceException("Could not find class for object " + objID);
		return idResult.get(0);
	}

	/**
	 * Returns null when no row exists for the id. If the mapping embeds the class in the object
	 * id, the class comes from the id and the version from the class table, or from the instance
	 * table when the class table has no version column. Otherwise both the discriminator and the
	 * version are read from the instance table.
	 */
	@Override
	public ClassInstanceInfo getClassInstance(IObjectID objId) throws ZaldaToPersistenceException {
		IObjectIDMapping oidm = dbMapper.getObjectIDMapping();
		IClass cls = null;
		Column tdCol;
		Table queryTable;
		Column verCol;
		if (oidm.hasEmbeddedClassId()) {
			tdCol = null;
			cls = oidm.getClassOfObject(objId);
			queryTable = dbMapper.getClassTable(cls);
			verCol = ((ClassTable)queryTable).getVersionColumn();
			if(verCol == null) {
				queryTable = dbMapper.getInstanceTable();
				verCol = dbMapper.getVersionColumn();
			}
		} else {
			queryTable = dbMapper.getInstanceTable();
			verCol = dbMapper.getVersionColumn();
			tdCol = dbMapper.getTypeDiscriminatorColumn();
		}
		
		Column idCol = queryTable.getPKColumn();

		if(verCol == null)
			throw new ZaldaToPersistenceException("Version column not found");
		
		// The discriminator column is selected only when the class cannot be taken from the id
		// itself.
		Column[] columns = tdCol == null ? new Column[] {verCol} : new Column[] {verCol, tdCol};
		String query = queryBuilder.makeSimpleSelectSQL(queryTable, columns, new ColValPair(idCol, objId.getValue()));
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
		
		if(tdCol != null) {
			Object objClassId = results.get(0).get(prepareColumnName(tdCol.getName()));
			// The value goes through toString before parsing, so any numeric type the driver
			// returns is accepted; a null value leaves objClass unset.
			Integer classId = (objClassId != null ? Integer.valueOf(objClassId.toString()) : null);
			if(classId != null)
				cInfo.objClass = Repository.getRepository().findClassByModelId(classId);
		} else
			cInfo.objClass = cls;
		
		// A null version leaves cInfo.ver unset instead of failing.
		Object objVerId = results.get(0).get(prepareColumnName(verCol.getName()));
		Long verId = (objVerId != null ? Long.valueOf(objVerId.toString()) : null);
		if(verId != null)
			cInfo.ver = Version.getVersion(verId);
			
		return cInfo;
	}

	/**
	 * Each object id is projected to its string form so both entry points share one IN-query path.
	 */
	@Override
	public List<ClassInstanceInfo> getClassInstances(Iterable<IObjectID> objIDs) throws ZaldaToPersistenceException {
		return getClassInstancesStringIds(new ObjectIDToStringProjectionIterable(objIDs));
	}
	
	/**
	 * Reads many instances with one IN query on the instance table. Ids with no row are missing
	 * from the result, which follows the database's row order. The processors below read columns
	 * by position, so the select order must stay (id, discriminator, version) or (id, version).
	 */
	@Override
	public List<ClassInstanceInfo> getClassInstancesStringIds(Iterable<String> idStrings) throws ZaldaToPersistenceException {
		Table oocTable = dbMapper.getInstanceTable();
		Column idColumn = oocTable.getPKColumn();
		Column verColumn = dbMapper.getVersionColumn();
		
		Column tdColumn = dbMapper.getTypeDiscriminatorColumn();
		if (dbMapper.getObjectIDMapping().hasEmbeddedClassId())
			tdColumn = null;
		
		if(tdColumn != null) {
			String query = queryBuilder.makeSimpleSelectSQL(oocTable, 
					new Column[] {idColumn, tdColumn, verColumn}, 
					queryBuilder.makeInCondition(idStrings, idColumn), false);
			try {
				return SQLExecutor.executeQuery(getCon(), query, listOfClassInstanceInfoFromIdTdVer);
			} catch (DBException e) {
				throw new ZaldaToPersistenceException(e);
			}
		} else {
			String query = queryBuilder.makeSimpleSelectSQL(oocTable, new Column[] {idColumn, verColumn},
					queryBuilder.makeInCondition(idStrings, idColumn), false);
			try {
				return SQLExecutor.executeQuery(getCon(), query, listOfClassInstanceInfoFromIdVer);
			} catch (DBException e) {
				throw new ZaldaToPersistenceException(e);
			}
		}
	}
	
	/**
	 * Reads columns 1 to 3 by index. wasNull is checked after getInt and getLong, because those
	 * methods return 0 for SQL null; null is then kept apart from a real class id or version 0.
	 */
	private SQLExecutor.ResultSetProcessor<List<ClassInstanceInfo>> listOfClassInstanceInfoFromIdTdVer =
		new SQLExecutor.ResultSetProcessor<List<ClassInstanceInfo>>() {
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
					if (rs1.wasNull()) 
						type = null;
				    else
				    	type = repo.findClassByModelId(td);
				    long ver = rs1.getLong(3);
				    Version verId;
				    if (rs1.wasNull())
				    	verId = null;
				    else
				    	verId = Version.getVersion(ver);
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
	 * In this variant the id carries its class, so the type comes from the object id mapping and
	 * only columns 1 and 2 are read.
	 */
	private SQLExecutor.ResultSetProcessor<List<ClassInstanceInfo>> listOfClassInstanceInfoFromIdVer =
		new SQLExecutor.ResultSetProcessor<List<ClassInstanceInfo>>() {
            @Override
            public List<ClassInstanceInfo> process(ResultSet rs1) throws SQLException {
            	List<ClassInstanceInfo> list = new LinkedList<ClassInstanceInfo>();				
				Repository.getRepository();
				ISOLoistFactory factory = ZaldaToFactory.instance();
				
				while (rs1.next()) {
					long id = rs1.getLong(1);
					IObjectID objID = factory.createObjectID(id);
					IClass type = dbMapper.getObjectIDMapping().getClassOfObject(objID);
				    long ver = rs1.getLong(2);
				    Version verId;
				    if (rs1.wasNull())
				    	verId = null;
				    else
				    	verId = Version.getVersion(ver);
				    ClassInstanceInfo triplette = ClassInstanceInfo.createInstance();
				    triplette.id = objID;
				    triplette.objClass = type;
				    triplette.ver = verId;
				    list.add(triplette);
				}
                return list;
            }
	};

	@Override
	public int upgradeObjectVersion(IObjectID objId, Version currentVersion, Date modified) throws ZaldaToPersistenceException {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * The update condition includes the cached version, so the row changes only if the stored
	 * version still equals currentVersion; otherwise 0 is returned. Without a version column in
	 * the class table, the instance table's version and last-modified columns are updated.
	 * Otherwise every hierarchy table with a version column is updated and the counts are added
	 * up, e.g. 3 for three such tables on success.
	 */
	@Override
	public int upgradeObjectVersion(CachedObject co, Date modified) {
		IObjectID objId = co.myID;
		IClass cls = co.getMyClass();
		Version currentVersion = co.getVersion();
		ClassTable classTable = dbMapper.getClassTable(cls);
		Column verCol = classTable.getVersionColumn();
		
		if(verCol == null) {
			Table tbl = dbMapper.getInstanceTable();
			Column versionCol = dbMapper.getVersionColumn();
			ColValPair[] cond = {new ColValPair(tbl.getPKColumn(), objId.getValue()), new ColValPair(versionCol, currentVersion.getVersionId())};
			ColValPair[] valuesToSet = {new ColValPair(versionCol, CacheUtils.calculateNewVersion(currentVersion)), 
					new ColValPair(dbMapper.getColumnLastModified(), getCurrentTime(modified), false, false)};
			return updateRecords(getCon(),
					"Could not upgrade version of the object " + objId.getValue(), tbl,
					cond, valuesToSet);
		} else {
			List<Table> tablesToUpdate = classTable.getTableHierarchy();
			// The new version and time are computed once, so every table in the hierarchy receives
			// the same values.
			long newVersionVal = CacheUtils.calculateNewVersion(currentVersion);
			String lastModifiedVal = getCurrentTime(modified);
			int updateCount = 0;
			for(Table tbl: tablesToUpdate) {
				if(!(tbl instanceof ClassTable))
					continue;
				verCol = ((ClassTable)tbl).getVersionColumn();
				if(verCol == null)
					continue;
				Column lastModifiedCol = ((ClassTable)tbl).getLastModifiedColumn();
				ColValPair[] cond = {new ColValPair(tbl.getPKColumn(), objId.getValue()), new ColValPair(verCol, currentVersion.getVersionId())};
				// The array holds two entries only when the table has a last-modified column;
				// otherwise just the version is set.
				ColValPair[] valuesToSet = new ColValPair[(lastModifiedCol == null ? 1 : 2)]; 
				valuesToSet[0] = new ColValPair(verCol, newVersionVal); 
				if(valuesToSet.length > 1)
					valuesToSet[1] = 
						new ColValPair(lastModifiedCol, lastModifiedVal, false, true);
				
				updateCount+=updateRecords(getCon(),
						"Could not upgrade version of the object " + objId.getValue(), tbl,
						cond, valuesToSet);
			}
			return updateCount;
		}
	}

	@Override
	public String toString() {
		return "NewDatabasePersistenceHandler";
	}
}
