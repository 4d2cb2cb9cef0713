/*
 * Writes one class's rows through prepared INSERT, DELETE and UPDATE statements whose SQL and
 * parameter positions are worked out once, in the constructor. An optional parent instance handles
 * another table in a chain. Inserts and extra-attribute work run the parent first. Row deletes and
 * updates run this table first and then the parent. Attributes that have no column in the class
 * table go through per-attribute handlers built from the mapper's mapping strategies. Parameter
 * indexes and the per-position arrays follow the order in which the constructor appends columns,
 * so they must change together.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.norm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.Version;
import rs.sol.zaldato.server.javaimpl.db.ColValPair;
import rs.sol.zaldato.server.javaimpl.db.mapping.IAttributeMappingStrategy;
import rs.sol.zaldato.server.javaimpl.db.mapping.IDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.ILastModifiedHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.IMElementMappingStrategies;
import rs.sol.zaldato.server.javaimpl.db.mapping.IObjectIDHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.ITypeDiscriminatorHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.IVersionHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.ClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.sql.IQueryBuilder;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

public class ObjectUpdates
implements IObjectUpdates
{
	/**
	 * Next link in the chain; null ends the recursion in every insert, delete, update and extra
	 * path.
	 */
	private final ObjectUpdates parent;

	// extra handlers for attributes that have no column in the class table
	private final Map<IProperty, IAttributeUpdates> extra;

	// INSERT
	private final String insertSQL;
	/**
	 * Insert positions are 1-based JDBC parameter indexes. The PK is always 1, and a missing
	 * optional column leaves -1, which never matches a loop index.
	 */
	private final int idParamIdxForInsert;
	private final int tdParamIdxForInsert;
	private final int verParamIdxForInsert;
	private final int lmdParamIdxForInsert;
	/**
	 * Equals the number of inserted columns, and is the upper bound of the binding loop in
	 * insert0.
	 */
	private final int lastParamIdxForInsert;
	/**
	 * Indexed by insert parameter position, so index 0 and the PK, discriminator, version and
	 * last-modified positions hold null.
	 */
	private final IProperty[] propertiesForInsert;
	private final IDataTypeHandler[] dthsForInsert;
	private final IObjectIDHandler oidh;
	private final IVersionHandler vh;
	private final ITypeDiscriminatorHandler tdh;
	private final ILastModifiedHandler lmh;

	// DELETE
	private final String deleteSQL;
	/**
	 * The delete statement binds only the PK, so its id is always the first parameter.
	 */
	private final static int idParamIdxForDelete = 1;

	// UPDATE
	private final String updateSQL;
	/**
	 * The id comes after the SET parameters. For example, with both version and last-modified
	 * present: version=1, last-modified=2, id=3.
	 */
	private final int idParamIdxForUpdate;
	private final int verParamIdxForUpdate;
	private final int lmdParamIdxForUpdate;

	/**
	 * Fails with IllegalArgumentException if cls or mapper is null, or if the table or its PK
	 * column is missing.
	 */
	public ObjectUpdates(final IClass cls, final ZaldaToDBMapper mapper, final ObjectUpdates parent)
	{
		if (cls == null) throw new IllegalArgumentException("cls should not be null");
		if (mapper == null) throw new IllegalArgumentException("mapper should not be null");

		this.parent = parent;

		final ClassTable table = mapper.getClassTable(cls);
		if (table == null) throw new IllegalArgumentException("No ClassTable found for class " + cls);

		final List<Column> insert = new ArrayList<Column>();
		final List<IProperty> properties = new ArrayList<IProperty>();
		final List<IDataTypeHandler<?>> dths = new ArrayList<IDataTypeHandler<?>>();
		// index 0 is unused, JDBC parameters are 1-based
		properties.add(null);
		dths.add(null);

		// Next free insert position; every appended column bumps it by one.
		int paramIdxForInsert = 1;

		final List<Column> update = new ArrayList<Column>();

		int paramIdxForUpdate = 1;


		// The PK is appended first, so its parameter index is always 1.
		final Column id = table.getPKColumn();
		if (id != null) {
			insert.add(id);
			properties.add(null);
			dths.add(null);
			idParamIdxForInsert = paramIdxForInsert++;
		}
		else {
			throw new IllegalArgumentException("No PK column in ClassTable " + table);
		}


		final Column td = table.getTypeDiscriminatorColumn();
		if (td != null) {
			insert.add(td);
			properties.add(null);
			dths.add(null);
			tdParamIdxForInsert = paramIdxForInsert++;
		}
		else {
			tdParamIdxForInsert = -1;
		}


		final Column ver = table.getVersionColumn();
		if (ver != null) {
			insert.add(ver);
			properties.add(null);
			dths.add(null);
			verParamIdxForInsert = paramIdxForInsert++;
			// Version is written on insert and also set on every update.
			update.add(ver);
			verParamIdxForUpdate = paramIdxForUpdate++;
		}
		else {
			verParamIdxForUpdate = -1;
			verParamIdxForInsert = -1;
		}


		final Column lmd = table.getLastModifiedColumn();
		if (lmd != null) {
			insert.add(lmd);
			properties.add(null);
			dths.add(null);
			lmdParamIdxForInsert = paramIdxForInsert++;
			update.add(lmd);
			lmdParamIdxForUpdate = paramIdxForUpdate++;
		}
		else {
			lmdParamIdxForUpdate = -1;
			lmdParamIdxForInsert = -1;
		}


		// One pass appends each attribute column together with its property and handler, keeping
		// the three lists aligned by position. Association ends add no insert column.
		final Map<IProperty, Column> propertyMapping = table.getPropertyMapping();
		for (final Entry<IProperty, Column> e : propertyMapping.entrySet()) {
			final IProperty prop = e.getKey();
			final Column col = e.getValue();
			if (prop.isAttribute()) {
				insert.add(col);
				properties.add(prop);
				dths.add(mapper.getDataTypeHandlerMapping().getDataTypeHandler(prop));
				++paramIdxForInsert;
			}
			else if (prop.isAssociationEnd()) {}
			else throw new AssertionError("What is " + prop + "!?");
		}

		// Worked example: a PK, a discriminator, version, last-modified and three attributes leave
		// the counter at 8, so this is 7, which equals insert.size().
		lastParamIdxForInsert = paramIdxForInsert - 1;

		assert lastParamIdxForInsert == insert.size();
		assert properties.size() == insert.size() + 1;
		assert dths.size() == insert.size() + 1;



		propertiesForInsert = properties.toArray(new IProperty[properties.size()]);

		dthsForInsert = dths.toArray(new IDataTypeHandler[dths.size()]);

		final IQueryBuilder qb = mapper.newQueryBuilder();

		insertSQL = qb.buildInsertSql(table, ColValPair.params(insert));

		// Deletes match on the PK column alone.
		deleteSQL = qb.makeSimpleDeleteQuery(table, ColValPair.params(id));

		// With neither a version nor a last-modified column there is nothing to SET, so no update
		// SQL is built. The id position is taken after the SET positions.
		if (!update.isEmpty()) {
			updateSQL = qb.makeUpdateRecordsQuery(table, ColValPair.params(id), ColValPair.params(update));
			idParamIdxForUpdate = paramIdxForUpdate++;
		}
		else {
			updateSQL = null;
			idParamIdxForUpdate = -1;
		}

		oidh = mapper.getObjectIDHandler();

		vh = mapper.getVersionHandler();

		tdh = mapper.getTypeDiscriminatorHandler();

		lmh = mapper.getLastModifiedHandler();

		// Must follow the table lookup above, which already rejected a class with no table.
		extra = createExtraHandlers(cls, mapper);
	}

	private static final Logger log = Logger.getLogger(ObjectUpdates.class);
	/**
	 * Separate logger so the SQL text can be enabled on its own.
	 */
	private static final Logger sqlLog = Logger.getLogger("rs.sol.zaldato.sql.NORM");

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.db.mapping.norm.IObjectUpdates#createClassInstance(java.sql.Connection, rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject, java.util.Date)
	 */
	@Override
	public void createClassInstance(final Connection conn, final CachedObject co, final Date creationDate)
	throws SQLException
	{
		if (log.isDebugEnabled()) log.debug("createClassInstance(conn, co=" + co + ")");

		// A newly created object always starts at version 1.
		insert0(conn, co, Version.getVersion(1L), creationDate);

		// Extra attributes are written only after every row in the chain exists.
		insertExtra(conn, co);
	}

	/**
	 * Recurses into the parent before binding, so rows are inserted from the far end of the chain
	 * down to this table.
	 */
	protected void insert0(final Connection conn, final CachedObject co, final Version version, final Date creationDate)
	throws SQLException
	{
		if (parent != null) parent.insert0(conn, co, version, creationDate);

		PreparedStatement pstmt = null;
		try {
			if (sqlLog.isDebugEnabled()) sqlLog.debug(insertSQL);
			pstmt = conn.prepareStatement(insertSQL);

			// Special columns are matched by their stored index; any other position takes its
			// property and handler from the arrays.
			for (int paramIdx = 1; paramIdx <= lastParamIdxForInsert; ++paramIdx) {
				if (paramIdx == idParamIdxForInsert) {
					oidh.writeValue(pstmt, paramIdx, co.myID);
				}
				else if (paramIdx == verParamIdxForInsert) {
					vh.writeValue(pstmt, paramIdx, version);
				}
				else if (paramIdx == tdParamIdxForInsert) {
					tdh.writeValue(pstmt, paramIdx, co.getMyClass());
				}
				else if (paramIdx == lmdParamIdxForInsert) {
					lmh.writeValue(pstmt, paramIdx, creationDate);
				}
				else {
					final IProperty prop = propertiesForInsert[paramIdx];
					// A null property means a position that none of the special indexes claimed.
					if (prop == null) throw new CoreActionExecutionFailedException("Invalid parameter " + paramIdx);
					if (prop.isAttribute()) {
						@SuppressWarnings("unchecked")
						final IDataTypeHandler<IDataTypeInstance> dth = dthsForInsert[paramIdx];
						final CachedAttrValue cav = (CachedAttrValue)co.getSlot(prop);
						final IDataTypeInstance val;
						// Only the first value of the slot is written; an absent or empty slot
						// writes null.
						if (cav != null && cav.values != null && cav.values.size() != 0) {
							val = cav.values.get(0);
						}
						else {
							val = null;
						}
						dth.writeValue(pstmt, paramIdx, val);
					}
					else {
						final CachedAssocEndInstance caei = (CachedAssocEndInstance)co.getSlot(prop);
						final IObjectID val;
						if (caei != null && caei.values != null && caei.values.size() != 0) {
							val = caei.values.get(0).myID;
						}
						else {
							val = null;
						}
						oidh.writeValue(pstmt, paramIdx, val);
					}
				}
			}

			// The row count is checked only when assertions are enabled.
			final int rowsInserted = pstmt.executeUpdate();

			assert rowsInserted == 1;
		}
		finally {
			// Closed in finally so a failed bind or execute does not leak the statement.
			if (pstmt != null) pstmt.close();
		}
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.db.mapping.norm.IObjectUpdates#destroyClassInstance(java.sql.Connection, rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject)
	 */
	@Override
	public void destroyClassInstance(final Connection conn, final CachedObject co)
	throws SQLException
	{
		if (log.isDebugEnabled()) log.debug("destroyClassInstance(conn, co=" + co + ")");

		// Extra attribute data is cleared before the rows are deleted.
		deleteExtra(conn, co);

		delete0(conn, co);
	}

	private void delete0(final Connection conn, final CachedObject co)
	throws SQLException
	{
		PreparedStatement pstmt = null;
		try {
			if (sqlLog.isDebugEnabled()) sqlLog.debug(deleteSQL);
			pstmt = conn.prepareStatement(deleteSQL);

			oidh.writeValue(pstmt, idParamIdxForDelete, co.myID);

			final int rowsDeleted = pstmt.executeUpdate();

			// A missing row is only logged as a warning; the parent's delete still runs.
			if (rowsDeleted == 0) {
				log.warn("No rows affected by " + deleteSQL + " for id=" + co.myID);
			}
			else {
				assert rowsDeleted == 1;
			}
		}
		finally {
			if (pstmt != null) pstmt.close();
		}
		// The parent's row is deleted after this one, the reverse of insert order.
		if (parent != null) parent.delete0(conn, co);
	}

	/* (non-Javadoc)
	 * @see rs.sol.zaldato.server.javaimpl.db.mapping.norm.IObjectUpdates#updateClassInstance(java.sql.Connection, rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject, rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.Version, java.util.Date)
	 */
	@Override
	public void updateClassInstance(final Connection conn, final CachedObject co, final Version ver, final Date lastModified)
	throws SQLException
	{
		if (log.isDebugEnabled()) log.debug("updateClassInstance(conn, co=" + co + ", ver=" + ver + ", lastModified)");
		update0(conn, co, ver, lastModified);
	}

	private void update0(final Connection conn, final CachedObject co, final Version ver, final Date lastModified)
	throws SQLException
	{
		// When updateSQL is null, this level does nothing and only the parent chain is updated.
		if (updateSQL != null) {
			PreparedStatement pstmt = null;
			try {
				if (sqlLog.isDebugEnabled()) sqlLog.debug(updateSQL);
				pstmt = conn.prepareStatement(updateSQL);

				// A value of -1 marks an absent column, so that parameter is not bound.
				if (verParamIdxForUpdate > 0) {
					vh.writeValue(pstmt, verParamIdxForUpdate, ver);
				}

				if (lmdParamIdxForUpdate > 0) {
					lmh.writeValue(pstmt, lmdParamIdxForUpdate, lastModified);
				}

				// The id is bound last because it fills the WHERE clause after the SET parameters.
				oidh.writeValue(pstmt, idParamIdxForUpdate, co.myID);

				final int rowsUpdated = pstmt.executeUpdate();

				if (rowsUpdated == 0) {
					log.warn("No rows affected by " + updateSQL + " for id=" + co.myID);
				}
				else {
					assert rowsUpdated == 1;
				}
			}
			finally {
				if (pstmt != null) pstmt.close();
			}
		}
		// The parent is updated after this table, using the same version and date.
		if (parent != null) parent.update0(conn, co, ver, lastModified);
	}

	/**
	 * The parent's extras are written first. Attributes whose slot is null are skipped, and the
	 * whole value list is passed on.
	 */
	protected void insertExtra(final Connection conn, final CachedObject co)
	throws SQLException
	{
		if (parent != null) parent.insertExtra(conn, co);
		for (final Entry<IProperty, IAttributeUpdates> e : extra.entrySet()) {
			final IProperty attr = e.getKey();
			final IAttributeUpdates handler = e.getValue();
			final CachedAttrValue cav = (CachedAttrValue)co.getSlot(attr);
			if (cav != null) {
				handler.setAttrValue(conn, co.myID, attr, cav.values(), true);
			}

		}
	}

	/**
	 * Every extra attribute is cleared, whatever the object's current slot holds.
	 */
	protected void deleteExtra(final Connection conn, final CachedObject co)
	throws SQLException
	{
		if (parent != null) parent.deleteExtra(conn, co);
		for (final Entry<IProperty, IAttributeUpdates> e : extra.entrySet()) {
			final IProperty attr = e.getKey();
			final IAttributeUpdates handler = e.getValue();
			handler.clearAttrValue(conn, co.myID, attr);
		}
	}

	/**
	 * Only the class's owned attributes with no column in its table get a handler; the parent
	 * instance builds its own map for its class.
	 */
	private Map<IProperty, IAttributeUpdates> createExtraHandlers(final IClass cls, final ZaldaToDBMapper mapper)
	{
		final Map<IProperty, IAttributeUpdates> map = new HashMap<IProperty, IAttributeUpdates>();

		final IMElementMappingStrategies strategies = mapper.getMappingStrategies();
		final ClassTable table = mapper.getClassTable(cls);

		for (final IProperty prop : cls.getOwnedProperties()) {
			if (prop.isAttribute() && table.getColumn(prop) == null)
			{
				final IAttributeMappingStrategy str = strategies.getAttributeMappingStrategy(prop);
				final IAttributeUpdates handler = str.createAttributeUpdatesHandler(prop, mapper);
				map.put(prop, handler);
			}
		}

		return map;
	}
}
