/*
 * Keeps the ordered values of a multi-valued attribute as rows of an attribute table, one row per
 * value, with owner id, value and position columns. The constructor checks that the table has all
 * three columns and builds every SQL string once. Each public operation then prepares, runs and
 * closes statements through the private routines addAt, removeAt, clear, shift and findVal.
 * Positions are kept contiguous by shifting: inserts move later rows up first, deletions move them
 * down afterwards, and setAttrValue numbers a fresh list from 0. All work runs on the caller's
 * connection, and no commit or rollback is issued here.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.norm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.db.ColValPair;
import rs.sol.zaldato.server.javaimpl.db.mapping.IDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.IObjectIDHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.AttrTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.sql.IQueryBuilder;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

public class AttributeUpdatesForAttrTable implements IAttributeUpdates {

	/* SQL statements and the indices of their parameters */
	private final String findValSQL;
	/**
	 * Indices follow the column order handed to the builder: owner id, then value, in the WHERE
	 * part; the position is the first and only selected column.
	 */
	private static final int ownerIdParamIdxForFind = 1;
	private static final int valParamIdxForFind = 2;
	private static final int posColumnIdxForFind = 1;

	private final String addAtSQL;
	/**
	 * Insert parameters follow the column order ownerId, val, pos passed to buildInsertSql.
	 */
	private static final int ownerIdParamIdxForAdd = 1;
	private static final int valParamIdxForAdd = 2;
	private static final int posParamIdxForAdd = 3;

	private final String removeAtSQL;
	private static final int ownerIdParamIdxForRemove = 1;
	private static final int posParamIdxForRemove = 2;

	private final String clearSQL;
	private static final int ownerIdParamIdxForClear = 1;

	private final String shiftUpSQL;
	/**
	 * Shared by shiftUpSQL and shiftDownSQL, which come from the same helper and differ only in
	 * the step text.
	 */
	private static final int ownerIdParamIdxForShift = 1;
	private static final int posParamIdxForShift = 2;
	private final String shiftDownSQL;

	private final String replaceSQL;
	/**
	 * The SET value comes first and the two WHERE values after it, which assumes the builder emits
	 * SET parameters before WHERE parameters.
	 */
	private static final int newValParamIdxForReplace = 1;
	private static final int ownerIdParamIdxForReplace = 2;
	private static final int oldValParamIdxForReplace = 3;

	private final String reorderSQL;
	/**
	 * Same layout as replace, but here the position column is set and matched instead of the
	 * value.
	 */
	private static final int newValParamIdxForReorder = 1;
	private static final int ownerIdParamIdxForReorder = 2;
	private static final int oldValParamIdxForReorder = 3;
	/**
	 * Parking position for the swap in reorderValuesInAttrValue; it is negative, so it cannot
	 * clash with positions numbered from 0 as setAttrValue assigns them.
	 */
	private static final int temp = -2;

	/**
	 * Builds an UPDATE for rows of one owner whose position is at least the parameter, setting the
	 * position to its own column name followed by step (for example the name plus "+1"); the SET
	 * side is not a ColValPair.param, which is why shift binds only the owner id and the position.
	 */
	private String shiftSQL(IQueryBuilder qb, AttrTable table, Column ownerId, Column pos, final String step) {
		return qb.makeUpdateRecordsQuery(
				table,
				new ColValPair[] { ColValPair.param(ownerId), ColValPair.param(pos, ">=") },
				new ColValPair(pos, pos.getName() + step, false, false));
	}

	/* Handlers for writing object IDs and values, taken from the mapper */
	private final IObjectIDHandler oidh;
	private final IDataTypeHandler dth;

	/**
	 * Each failed check throws IllegalArgumentException, so once construction succeeds every SQL
	 * string has been built from a table with owner id, value and position columns.
	 */
	public AttributeUpdatesForAttrTable(IProperty attr, ZaldaToDBMapper mapper) {
		if (attr == null) {
			throw new IllegalArgumentException("attr should not be null");
		}
		if (!attr.isAttribute()) {
			throw new IllegalArgumentException("attr is not an attribute: " + attr);
		}
		if (mapper == null) {
			throw new IllegalArgumentException("mapper should not be null");
		}
		final IClass cls = attr.getUMLClass();
		if (cls == null) {
			throw new IllegalArgumentException("attr does not have an owner class");
		}
		AttrTable table = mapper.getAttrTable(attr);
		if (table == null) {
			throw new IllegalArgumentException("mapper doesn't know of a AttrTable for " + attr);
		}
		final Column ownerId = table.getOwnerIdCol();
		if (ownerId == null) {
			throw new IllegalArgumentException("No ownerId column found in AttrTable " + table);
		}
		final Column val = table.getValueCol();
		if (val == null) {
			throw new IllegalArgumentException("No value column found in AttrTable " + table);
		}
		final Column pos = table.getPositionCol();
		if (pos == null) {
			throw new IllegalArgumentException("No position column found in AttrTable " + table);
		}
		// The statements are only text here; every call prepares its statement anew on the given
		// connection.
		final IQueryBuilder qb = mapper.newQueryBuilder();
		this.findValSQL = qb.makeSimpleSelectSQL(table, Column.columns(pos), ColValPair.params(ownerId, val));
		this.addAtSQL = qb.buildInsertSql(table, ColValPair.params(ownerId, val, pos));
		this.removeAtSQL = qb.makeSimpleDeleteQuery(table, ColValPair.params(ownerId, pos));
		this.clearSQL = qb.makeSimpleDeleteQuery(table, ColValPair.params(ownerId));
		this.shiftUpSQL = shiftSQL(qb, table, ownerId, pos, "+1");
		this.shiftDownSQL = shiftSQL(qb, table, ownerId, pos, "-1");
		this.replaceSQL = qb.makeUpdateRecordsQuery(
				table,
				ColValPair.params(ownerId, val),
				ColValPair.params(val));
		this.reorderSQL = qb.makeUpdateRecordsQuery(
				table,
				ColValPair.params(ownerId, pos),
				ColValPair.params(pos));
		this.oidh = mapper.getObjectIDHandler();
		// The value handler is chosen for this one attribute; the attr argument of the public
		// methods appears only in debug output.
		this.dth = mapper.getDataTypeHandlerMapping().getDataTypeHandler(attr);
	}


	private static Logger log = Logger.getLogger(AttributeUpdatesForAttrTable.class);
	/**
	 * Separate logger that receives each SQL string just before it is prepared.
	 */
	private static Logger sqlLog = Logger.getLogger("rs.sol.zaldato.sql.NORM");


	@Override
	public void addValueToAttrValueAt(Connection conn, IObjectID ownerID, IProperty attr,
			IDataTypeInstance value, long pos)
	throws SQLException {
		if (log.isDebugEnabled()) {
			log.debug("addValueToAttrValueAt(conn, ownerID=" + ownerID + ", attr=" + attr + ", value=" + value + ", pos=" + pos + ")");
		}
		// Shift first so the slot at pos is free: with positions 0,1,2 and pos 1, the rows become
		// 0,2,3 and the new row takes 1.
		shift(conn, shiftUpSQL, ownerID, pos);
		addAt(conn, ownerID, value, pos);
	}


	@Override
	public void clearAttrValue(Connection conn, IObjectID ownerID, IProperty attr)
	throws SQLException {
		if (log.isDebugEnabled()) {
			log.debug("clearAttrValue(conn, ownerID=" + ownerID + ", attr=" + attr + ")");
		}
		clear(conn, ownerID);
	}


	@Override
	public void removeOneValueFromAttrValue(Connection conn, IObjectID ownerID,
			IProperty attr, IDataTypeInstance value)
	throws SQLException {
		if (log.isDebugEnabled()) {
			log.debug("removeOneValueFromAttrValue(conn, ownerID=" + ownerID + ", attr=" + attr + ", value=" + value + ")");
		}
		// true stops after the lowest matching position; removeValueFromAttrValue passes false so
		// that every match is removed.
		this.remove(conn, ownerID, value, true);
	}


	@Override
	public void removeValueFromAttrValue(Connection conn, IObjectID ownerID,
			IProperty attr, IDataTypeInstance value)
	throws SQLException {
		if (log.isDebugEnabled()) {
			log.debug("removeValueFromAttrValue(conn, ownerID=" + ownerID + ", attr=" + attr + ", value=" + value + ")");
		}
		this.remove(conn, ownerID, value, false);
	}


	@Override
	public void removeValueFromAttrValueAt(Connection conn, IObjectID ownerID,
			IProperty attr, long pos)
	throws SQLException {
		if (log.isDebugEnabled()) {
			log.debug("removeValueFromAttrValueAt(conn, ownerID=" + ownerID + ", attr=" + attr + ", pos=" + pos + ")");
		}
		// Delete before shifting down, or the row at pos+1 would be moved onto pos while the old
		// row is still there; positions 0,1,2 with pos 1 become 0,2 and then 0,1.
		this.removeAt(conn, ownerID, pos);
		this.shift(conn, shiftDownSQL, ownerID, pos);
	}


	@Override
	public void reorderValuesInAttrValue(Connection conn, IObjectID ownerID,
			IProperty attr, long pos1, long pos2)
	throws SQLException {
		if (log.isDebugEnabled()) {
			log.debug("reorderValuesInAttrValue(conn, ownerID=" + ownerID + ", attr=" + attr + ", pos1=" + pos1 + ", pos2=" + pos2 + ")");
		}
		PreparedStatement pstmt = null;
		try {
			if (sqlLog.isDebugEnabled()) {
				sqlLog.debug(reorderSQL);
			}
			// One statement is reused for a three-step swap: pos1 moves to temp, pos2 moves to
			// pos1, then temp moves to pos2. With pos1=0 and pos2=2, row 0 goes to -2, row 2 goes
			// to 0, and row -2 goes to 2.
			pstmt = conn.prepareStatement(reorderSQL);
			int rowsUpdated = reorderUpdate(pstmt, temp, ownerID, pos1);
			// Each step must hit exactly one row; if pos1 equals pos2, the second step finds no
			// row left at that position and the call throws.
			if (rowsUpdated != 1) {
				reorderFailed(rowsUpdated, temp, ownerID, pos1);
			}
			if (sqlLog.isDebugEnabled()) {
				sqlLog.debug(reorderSQL);
			}
			rowsUpdated = reorderUpdate(pstmt, pos1, ownerID, pos2);
			if (rowsUpdated != 1) {
				reorderFailed(rowsUpdated, pos1, ownerID, pos2);
			}
			if (sqlLog.isDebugEnabled()) {
				sqlLog.debug(reorderSQL);
			}
			rowsUpdated = reorderUpdate(pstmt, pos2, ownerID, temp);
			if (rowsUpdated != 1) {
				reorderFailed(rowsUpdated, pos2, ownerID, temp);
			}
		} finally {
			if (pstmt != null) pstmt.close();
		}
	}


	/**
	 * Positions are bound as int, so the long arguments are narrowed by the casts.
	 */
	private int reorderUpdate(PreparedStatement pstmt, long newValue, IObjectID ownerID, long oldValue)
	throws SQLException {
		pstmt.setInt(newValParamIdxForReorder, (int)newValue);
		this.oidh.writeValue(pstmt, ownerIdParamIdxForReorder, ownerID);
		pstmt.setInt(oldValParamIdxForReorder, (int)oldValue);
		final int rowsUpdated = pstmt.executeUpdate();
		return rowsUpdated;
	}

	/**
	 * Always throws, reporting only the row count.
	 */
	private void reorderFailed(int rowsUpdated, long newValue, IObjectID ownerID, long oldValue) {
		throw new CoreActionExecutionFailedException(
				"Number of updated rows was " + rowsUpdated + ". Expected: 1.");
	}


	@Override
	public void replaceValueInAttrValue(Connection conn, IObjectID ownerID,
			IProperty attr, IDataTypeInstance value, IDataTypeInstance newValue)
	throws SQLException {
		if (log.isDebugEnabled()) {
			log.debug("replaceValueInAttrValue(conn, ownerID=" + ownerID + ", attr=" + attr + ", value=" + value + ", newValue=" + newValue + ")");
		}
		PreparedStatement pstmt = null;
		try {
			if (sqlLog.isDebugEnabled()) {
				sqlLog.debug(replaceSQL);
			}
			// Changes every row of this owner that holds the old value and keeps its position; the
			// row count is not checked, so an absent value changes nothing.
			pstmt = conn.prepareStatement(replaceSQL);
			this.oidh.writeValue(pstmt, ownerIdParamIdxForReplace, ownerID);
			dth.writeValue(pstmt, newValParamIdxForReplace, newValue);
			dth.writeValue(pstmt, oldValParamIdxForReplace, value);
			pstmt.executeUpdate();
		} finally {
			if (pstmt != null) pstmt.close();
		}
	}


	@Override
	public void setAttrValue(Connection conn, IObjectID ownerID, IProperty attr,
			List<IDataTypeInstance> values, boolean isNew)
	throws SQLException {
		if (log.isDebugEnabled()) {
			log.debug("setAttrValue(conn, ownerID=" + ownerID + ", attr=" + attr + ", values=" + values + ", isNew=" + isNew + ")");
		}
		// For an existing owner the old rows are deleted first; for a new owner nothing is
		// deleted. An empty list leaves the owner with no rows.
		if (!isNew) {
			clear(conn, ownerID);
		}
		// Values are numbered 0,1,2 and so on in list order, with no shifting, because the owner's
		// rows were just cleared or, for a new owner, are expected to be absent.
		int pos = 0;
		for (IDataTypeInstance val : values) {
			addAt(conn, ownerID, val, pos);
			pos++;
		}
	}




	/*
	 * SQL execution routines
	 */


	private List<Integer> findVal(Connection conn, IObjectID ownerID, IDataTypeInstance value)
	throws SQLException {
		// Collects every position where this owner holds the value, in whatever order the database
		// returns them; the list is empty when there is no match.
		List<Integer> positions;
		PreparedStatement pstmt = null;
		try {
			if (sqlLog.isDebugEnabled()) {
				sqlLog.debug(findValSQL);
			}
			pstmt = conn.prepareStatement(findValSQL);
			oidh.writeValue(pstmt, ownerIdParamIdxForFind, ownerID);
			dth.writeValue(pstmt, valParamIdxForFind, value);
			ResultSet rs = null;
			try {
				rs = pstmt.executeQuery();
				positions = new ArrayList<Integer>();
				while (rs.next()) {
					int pos = rs.getInt(posColumnIdxForFind);
					positions.add(pos);
				}
			} finally {
				if (rs != null) rs.close();
			}
		} finally {
			if (pstmt != null) pstmt.close();
		}
		return positions;
	}

	private void addAt(Connection conn, IObjectID ownerID, IDataTypeInstance value,
			long pos)
	throws SQLException {
		PreparedStatement pstmt = null;
		try {
			if (sqlLog.isDebugEnabled()) {
				sqlLog.debug(addAtSQL);
			}
			pstmt = conn.prepareStatement(addAtSQL);
			this.oidh.writeValue(pstmt, ownerIdParamIdxForAdd, ownerID);
			dth.writeValue(pstmt, valParamIdxForAdd, value);
			pstmt.setInt(posParamIdxForAdd, (int)pos);
			int rowsInserted = pstmt.executeUpdate();
			// Checked only when assertions are enabled.
			assert rowsInserted == 1;
		} finally {
			if (pstmt != null) pstmt.close();
		}
	}

	private void removeAt(Connection conn, IObjectID ownerID, long pos)
	throws SQLException {
		PreparedStatement pstmt = null;
		try {
			if (sqlLog.isDebugEnabled()) {
				sqlLog.debug(removeAtSQL);
			}
			pstmt = conn.prepareStatement(removeAtSQL);
			this.oidh.writeValue(pstmt, ownerIdParamIdxForRemove, ownerID);
			pstmt.setInt(posParamIdxForRemove, (int)pos);
			int rowsDeleted = pstmt.executeUpdate();
			// Exactly one row must match the owner and position; zero or several rows abort with
			// CoreActionExecutionFailedException.
			if (rowsDeleted != 1) {
				throw new CoreActionExecutionFailedException("Expectation failed");
			}
		} finally {
			if (pstmt != null) pstmt.close();
		}
	}

	private void remove(Connection conn, IObjectID ownerID, IDataTypeInstance value,
			boolean breakAfterFirst)
	throws SQLException {
		List<Integer> affectedPos = this.findVal(conn, ownerID, value);
		// each removal shifts the later positions down by one
		Collections.sort(affectedPos);
		// Example: matches at 1 and 3. Deleting 1 and shifting down moves 3 to 2, which equals 3
		// minus the one removal already made.
		int removed = 0;
		for (Integer pos : affectedPos) {
			this.removeAt(conn, ownerID, pos - removed);
			this.shift(conn, shiftDownSQL, ownerID, pos - removed);
			removed++;
			if (breakAfterFirst) {
				break;
			}
		}
	}

	/**
	 * Deletes all records for a given ownerID.
	 */
	private void clear(Connection conn, IObjectID ownerID)
	throws SQLException {
		PreparedStatement pstmt = null;
		try {
			if (sqlLog.isDebugEnabled()) {
				sqlLog.debug(clearSQL);
			}
			pstmt = conn.prepareStatement(clearSQL);
			this.oidh.writeValue(pstmt, ownerIdParamIdxForClear, ownerID);
			// The row count is ignored, so clearing an owner with no rows succeeds.
			pstmt.executeUpdate();
		} finally {
			if (pstmt != null) pstmt.close();
		}
	}

	/**
	 * Allows for shifting of position indices of records belonging to
	 * the given ownerID, starting from the given position, shifting
	 * by the shift expression (e.g. "+1" or "-1") built into the given statement.
	 */
	private void shift(Connection conn, String sql, IObjectID ownerID, long pos)
	throws SQLException {
		PreparedStatement pstmt = null;
		try {
			if (sqlLog.isDebugEnabled()) {
				sqlLog.debug(sql);
			}
			pstmt = conn.prepareStatement(sql);
			this.oidh.writeValue(pstmt, ownerIdParamIdxForShift, ownerID);
			// pos is narrowed to int; rows below it keep their positions.
			pstmt.setInt(posParamIdxForShift, (int)pos);
			pstmt.executeUpdate();
		} finally {
			if (pstmt != null) pstmt.close();
		}
	}
}
