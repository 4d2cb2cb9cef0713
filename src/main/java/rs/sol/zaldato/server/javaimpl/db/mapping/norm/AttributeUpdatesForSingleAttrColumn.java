package rs.sol.zaldato.server.javaimpl.db.mapping.norm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ObjectNotFoundException;
import rs.sol.zaldato.server.javaimpl.db.ColValPair;
import rs.sol.zaldato.server.javaimpl.db.mapping.IDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.IObjectIDHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.ClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.sql.IQueryBuilder;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

/**
 * Generates 4 different SQL updates for a single attribute column - 'set value unconditionally',
 * 'set value if old value equals X', 'set value if old value is null' and 'set value if old value
 * is not null'.
 *
 */
public class AttributeUpdatesForSingleAttrColumn implements IAttributeUpdates {
	
	/**
	 * UPDATE <table> SET <attrColumnName> = ? WHERE <object id column name> = ?. The first (1-indexed) parameter is the value to set,
	 * and the second is the object's identifier. Returns the number of updated records (0 or 1 will be assumed).
	 * Used to set attr to null and to forcefully set a value.
	 */
	private final String updateSQL;
	/**
	 * Parameter positions shared by all four statements: every generated UPDATE binds the new
	 * value first and the object id second, so one index pair serves them all.
	 */
	private static final int setParamIdx = 1;
	private static final int idParamIdx = 2;
	/**
	 * UPDATE <table> SET <attrColumnName> = ? WHERE <object id column name> = ? AND <attrColumnName> = ?. The first (1-indexed) parameter is the value to set,
	 * the second is the object's identifier, and the third is the value to compare with. Returns the number of updated records (0 or 1 will be assumed).
	 * Used to replace or remove a value only if the current value equals the given one.
	 */
	private final String updateIfEqSQL;
	/**
	 * Only the if-equal statement binds this third position; the IS NULL and IS NOT NULL variants
	 * take just two parameters.
	 */
	private static final int conditionParamIdx = 3;
	/**
	 * UPDATE <table> SET <attrColumnName> = ? WHERE <object id column name> = ? AND <attrColumnName> IS NULL. The first (1-indexed) parameter is the value to set,
	 * and the second is the object's identifier. Returns the number of updated records (0 or 1 will be assumed).
	 * Used to set attr to a value if there is no current value.
	 */
	private final String updateIfNullSQL;
	/**
	 * UPDATE <table> SET <attrColumnName> = ? WHERE <object id column name> = ? AND <attrColumnName> IS NOT NULL. The first (1-indexed) parameter is the value to set,
	 * and the second is the object's identifier. Returns the number of updated records (0 or 1 will be assumed).
	 * Used to clear attr if there is a current value.
	 */
	private final String updateIfNotNullSQL;

	/**
	 * Writes attribute values (and a null value) into statement parameters for this attribute's
	 * data type; used for both the set value and the compared value.
	 */
	private IDataTypeHandler dth;
	private IObjectIDHandler oidh;

	/**
	 * The next instance in the chain, or null if there is none.
	 */
	public final AttributeUpdatesForSingleAttrColumn chain;

	/**
	 * When false, debug logging of the calls is skipped.
	 */
	private final boolean isStandAlone;

	/**
	 * Stand-alone instance for an attribute of its owning class, with no chain; debug logging of
	 * calls is enabled.
	 */
	public AttributeUpdatesForSingleAttrColumn(IProperty attr, ZaldaToDBMapper mapper) {
		this(attr, null, mapper, null, true);
	}
	
	/**
	 * A given cls must list attr among all its attributes (inherited ones included), so the column
	 * is looked up in that class's table rather than the owner's.
	 */
	AttributeUpdatesForSingleAttrColumn(IProperty attr, IClass cls, ZaldaToDBMapper mapper,
			AttributeUpdatesForSingleAttrColumn chain, boolean isStandAlone) {
		if(attr == null) {
			throw new IllegalArgumentException("attr should not be null");
		} else if(!attr.isAttribute()) {
			throw new IllegalArgumentException("attr is not an attribute: " + attr);
		} else if(mapper == null) {
			throw new IllegalArgumentException("mapper should not be null");
		}

		if(cls == null) {
			cls = attr.getUMLClass();
			if(cls == null) {
				throw new IllegalArgumentException(attr + " does not have an owner class");
			}
		} else {
			if(!cls.getAllAttributes().contains(attr)) {
				throw new IllegalArgumentException(attr + " is not a property of class " + cls);
			}
		}

		ClassTable table = mapper.getClassTable(cls);
		if(table == null) {
			throw new IllegalArgumentException("mapper doesn't know of a ClassTable for " + cls);
		}

		Column val = table.getColumn(attr);
		if(val == null) {
			throw new IllegalArgumentException("ClassTable " + table + " does not have a column for attribute " + attr);
		}

		Column id = table.getPKColumn();
		if(id == null) {
			throw new IllegalArgumentException("ClassTable " + table + " does not have the id column");
		}

		// All four SQL strings are built once here and reused for every call, so each call only
		// prepares and binds.
		IQueryBuilder qb = mapper.newQueryBuilder();

		this.updateSQL =
			qb.makeUpdateRecordsQuery
				(table,
				ColValPair.params(id),
				ColValPair.params(val));

		this.updateIfEqSQL =
			qb.makeUpdateRecordsQuery
				(table,
				ColValPair.params(id, val),
				ColValPair.params(val));

		// The IS NULL test takes no parameter, which is why the value to set still lands at index
		// 1 and the id at index 2.
		ColValPair[] conditionIfNull = {ColValPair.param(id), ColValPair.isNull(val)};
		this.updateIfNullSQL =
			qb.makeUpdateRecordsQuery
				(table, conditionIfNull, ColValPair.params(val));

		ColValPair[] conditionIfNotNull = {ColValPair.param(id), ColValPair.isNotNull(val)};
		this.updateIfNotNullSQL =
			qb.makeUpdateRecordsQuery
				(table, conditionIfNotNull, ColValPair.params(val));

		this.dth = mapper.getDataTypeHandlerMapping().getDataTypeHandler(attr);
		this.oidh = mapper.getObjectIDHandler();
		
		this.chain = chain;
		
		this.isStandAlone = isStandAlone;
	}
	
	private static final Logger log = Logger.getLogger(AttributeUpdatesForSingleAttrColumn.class);
	private static final Logger sqlLog = Logger.getLogger("rs.sol.zaldato.sql.NORM");

	@Override
	public void setAttrValue(Connection conn, IObjectID ownerID, IProperty attr, List<IDataTypeInstance> values, boolean isNew) 
		throws SQLException {

		// Logging is skipped when not stand-alone, so an instance used inside a chain does not
		// repeat the debug output.
		if(isStandAlone && log.isDebugEnabled()) {
			log.debug("setAttrValue(conn, " +
				"ownerID=" + ownerID + ", " +
				"attr=" + attr + ", " +
				"values=" + values + ", " +
				"isNew=" + isNew + ")");
		}

		final int rowsUpdated;

		int size = values.size();

		// An empty list clears the slot by writing null; more than one value cannot fit a
		// single-valued column.
		if(size == 0) {
			rowsUpdated = updateUnconditionally(conn, ownerID, attr, null);
		} else if(size == 1) {
			rowsUpdated = updateUnconditionally(conn, ownerID, attr, values.get(0));
		} else {
			throw new CoreActionExecutionFailedException("Too much information");
		}

		// Zero rows means no record has this id; any other count is assumed to be 1 because the id
		// is the table's primary key.
		if(rowsUpdated == 0) {
			// the object may have been deleted in a parallel transaction, even if it was just created
			throw new ObjectNotFoundException(ownerID);
		} else {
			assert rowsUpdated == 1;
		}
	}

	@Override
	public void clearAttrValue(Connection conn, IObjectID ownerID, IProperty attr) throws SQLException {
		if(isStandAlone && log.isDebugEnabled()) {
			log.debug("clearAttrValue(conn, " +
				"ownerID=" + ownerID + ", " +
				"attr=" + attr + ")");
		}

		int rowsUpdated = updateUnconditionally(conn, ownerID, attr, null);
		//TODO throw a CoreActionExecutionFailed if current count != 1
		if(rowsUpdated == 0) {
			throw new ObjectNotFoundException(ownerID);
		} else {
			assert rowsUpdated == 1;
		}
	}
	
	@Override
	public void addValueToAttrValueAt(Connection conn, IObjectID ownerID, IProperty attr, IDataTypeInstance value, long pos)
		throws SQLException {

		if(isStandAlone && log.isDebugEnabled()) {
			log.debug("addValueToAttrValueAt(conn, " +
				"ownerID=" + ownerID + ", " +
				"attr=" + attr + ", " +
				"value=" + value + ", " +
				"pos=" + pos + ")");
		}

		// A single-valued slot has only position 0.
		if(pos != 0) {
			throw new IllegalArgumentException("Illegal index " + pos + " for single-valued attribute " + attr);
		}

		int rowsUpdated;

		//set the value only if it is null. If it is successful, we are done
		rowsUpdated = updateIfNull(conn, ownerID, attr, value);
		// Succeeds only when the slot was empty and the object exists.
		if(rowsUpdated == 1) {
			return;
		}

		//we get here if the old value is non-null or the object is missing
		//an unconditional update tells which of the two it is
		rowsUpdated = updateUnconditionally(conn, ownerID, attr, value);
		// The unconditional update rewrites the column with the same value that would be added.
		// One row here proves the object exists and so the slot already held a value; the add is
		// then rejected. Zero rows means the object is gone.
		if(rowsUpdated == 1) {
			throw new CoreActionExecutionFailedException("Can't add value - there is one already");
		}
		// object not found
		throw new ObjectNotFoundException(ownerID);
	}

	@Override
	public void removeValueFromAttrValueAt(Connection conn, IObjectID ownerID, IProperty attr, long pos)
		throws SQLException {

		if(isStandAlone && log.isDebugEnabled()) {
			log.debug("removeValueFromAttrValueAt(conn, " +
				"ownerID=" + ownerID + ", " +
				"attr=" + attr + ", " +
				"pos=" + pos + ")");
		}

		if(pos != 0) {
			throw new IllegalArgumentException("Illegal index " + pos + " for single-valued attribute " + attr);
		}

		int rowsUpdated;

		//set the value null only if it is not null. If it is successful, we are done
		rowsUpdated = updateIfNotNull(conn, ownerID, attr, null);
		// Succeeds only when the slot had a value and the object exists.
		if(rowsUpdated == 1) {
			return;
		}

		//we get here if the old value is null or the object is missing
		//an unconditional update tells which of the two it is
		rowsUpdated = updateUnconditionally(conn, ownerID, attr, null);
		// Writing null to an already empty slot changes nothing, so one row here means the slot
		// was empty and the remove is rejected.
		if(rowsUpdated == 1) {
			throw new CoreActionExecutionFailedException("Can't remove value from slot - already empty");
		}
		// object not found
		throw new ObjectNotFoundException(ownerID);
	}

	@Override
	public void removeOneValueFromAttrValue(Connection conn, IObjectID ownerID, IProperty attr, IDataTypeInstance value)
		throws SQLException {

		if(isStandAlone && log.isDebugEnabled()) {
			log.debug("removeOneValueFromAttrValue(conn, " +
				"ownerID=" + ownerID + ", " +
				"attr=" + attr + ", " +
				"value=" + value + ")");
		}

		// update if eq to value -> set null
		// otherwise, do nothing - either the old value is null, or different
		updateIfEq(conn, ownerID, attr, null, value);
	}

	@Override
	public void removeValueFromAttrValue(Connection conn, IObjectID ownerID, IProperty attr, IDataTypeInstance value)
		throws SQLException {

		if(isStandAlone && log.isDebugEnabled()) {
			log.debug("removeValueFromAttrValue(conn, " +
				"ownerID=" + ownerID + ", " +
				"attr=" + attr + ", " +
				"value=" + value + ")");
		}

		// update if eq to value -> set null
		// otherwise, unable to remove (but not an error)
		updateIfEq(conn, ownerID, attr, null, value);
	}

	@Override
	public void reorderValuesInAttrValue(Connection conn, IObjectID ownerID, IProperty attr, long pos1, long pos2)
		throws SQLException {

		if(isStandAlone && log.isDebugEnabled()) {
			log.debug("reorderValuesInAttrValue(conn, " +
				"ownerID=" + ownerID + ", " +
				"attr=" + attr + ", " +
				"pos1=" + pos1 + ", " +
				"pos2=" + pos2 + ")");
		}

		// Positions 0 and 0 are the only valid pair for one slot, and swapping a value with itself
		// is a no-op.
		if(pos1 == 0 && pos2 == 0) {
			// nothing to do
		} else {
			throw new IllegalArgumentException("Illegal indices for a reorder request on single-valued attribute " + attr + ": " + pos1 + ", " + pos2);
		}
	}

	@Override
	public void replaceValueInAttrValue(Connection conn, IObjectID ownerID, IProperty attr, IDataTypeInstance value, IDataTypeInstance newValue)
		throws SQLException {

		if(isStandAlone && log.isDebugEnabled()) {
			log.debug("replaceValueInAttrValue(conn, " +
				"ownerID=" + ownerID + ", " +
				"attr=" + attr + ", " +
				"value=" + value + ", " +
				"newValue=" + newValue + ")");
		}

		// Returns silently when the current value differs from value or the object is missing; an
		// SQL equality test never matches a null current value.
		updateIfEq(conn, ownerID, attr, newValue, value);
	}

	/**
	 * Writes valToSet (null to clear) whatever the current value, and returns the count of matched
	 * rows: 1 if the object exists, 0 if not.
	 */
	private int updateUnconditionally(Connection conn, IObjectID ownerID, IProperty attr, IDataTypeInstance valToSet) 
		throws SQLException {

		int rowsUpdated;
		PreparedStatement pstmt = null;
		try {
			if(sqlLog.isDebugEnabled()) {
				sqlLog.debug(updateSQL);
			}

			pstmt = conn.prepareStatement(updateSQL);

			dth.writeValue(pstmt, setParamIdx, valToSet);
			oidh.writeValue(pstmt, idParamIdx, ownerID);

			rowsUpdated = pstmt.executeUpdate();
		} finally {
			if(pstmt != null) {
				pstmt.close();
			}
		}

		return rowsUpdated;
	}

	private int updateIfNull(Connection conn, IObjectID ownerID, IProperty attr, IDataTypeInstance valToSet) 
		throws SQLException {

		int rowsUpdated;
		PreparedStatement pstmt = null;
		try {
			if(sqlLog.isDebugEnabled()) {
				sqlLog.debug(updateIfNullSQL);
			}
			
			pstmt = conn.prepareStatement(updateIfNullSQL);

			dth.writeValue(pstmt, setParamIdx, valToSet);
			oidh.writeValue(pstmt, idParamIdx, ownerID);

			rowsUpdated = pstmt.executeUpdate();
		} finally {
			if(pstmt != null) {
				pstmt.close();
			}
		}

		return rowsUpdated;
	}

	private int updateIfNotNull(Connection conn, IObjectID ownerID, IProperty attr, IDataTypeInstance valToSet)
		throws SQLException {

		int rowsUpdated;
		PreparedStatement pstmt = null;
		try {
			if(sqlLog.isDebugEnabled()) {
				sqlLog.debug(updateIfNotNullSQL);
			}
			
			pstmt = conn.prepareStatement(updateIfNotNullSQL);

			dth.writeValue(pstmt, setParamIdx, valToSet);
			oidh.writeValue(pstmt, idParamIdx, ownerID);

			rowsUpdated = pstmt.executeUpdate();
		} finally {
			if(pstmt != null) {
				pstmt.close();
			}
		}

		return rowsUpdated;
	}

	/**
	 * Sets valToSet only where the current column value equals condition; pass null as valToSet to
	 * remove the value.
	 */
	private int updateIfEq(Connection conn, IObjectID ownerID, IProperty attr, IDataTypeInstance valToSet, IDataTypeInstance condition)
		throws SQLException {

		int rowsUpdated;

		PreparedStatement pstmt = null;
		try {
			if(sqlLog.isDebugEnabled()) {
				sqlLog.debug(updateIfEqSQL);
			}
			
			pstmt = conn.prepareStatement(updateIfEqSQL);

			dth.writeValue(pstmt, setParamIdx, valToSet);
			oidh.writeValue(pstmt, idParamIdx, ownerID);
			dth.writeValue(pstmt, conditionParamIdx, condition);

			rowsUpdated = pstmt.executeUpdate();
		} finally {
			if(pstmt != null) {
				pstmt.close();
			}
		}

		return rowsUpdated;
	}
}
