package rs.sol.zaldato.server.javaimpl.db.mapping.norm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.javaimpl.db.ColValPair;
import rs.sol.zaldato.server.javaimpl.db.mapping.IDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.IObjectIDHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.AttrTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.sql.IQueryBuilder;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

/**
 * This class implements IReadAttrValue for the case when an attribute value is
 * read from an attribute table.
 */
public class ReadAttrValueFromAttrTable implements IReadAttrValue {
	/**
	 * readSQL binds only the owner ID at parameter 1 and returns the value column first; every
	 * read path depends on both positions.
	 */
	private final String readSQL; // SQL for reading
	/**
	 * When this is null, at0 falls back to readSQL and steps through the rows to the requested
	 * position.
	 */
	private final String atSQL; // SQL for at, null when attr is unordered
	private final String sizeSQL; // SQL for size
	private final String countSQL; // SQL for count (counting duplicates when
									// attr is not unique)
	private final IObjectIDHandler oidh;
	private final IDataTypeHandler dth; // data type handler for the attribute
	private final IDataType type; // data type of attr
	/**
	 * Parameter and column indexes are 1-based, as JDBC requires; each one has to match the column
	 * order passed to the query builder.
	 */
	private static final int idParamIdx = 1; // index of owner ID parameter
	private static final int posParamIdx = 2; // index of position parameter;
												// relevant to at, not to
												// read!
	private static final int valParamIdx = 2; // index of value param (count
												// only); note valParamIdx>=2!
	private static final int valColumnIdx = 1; // index of value column (read &
												// at)
	private static final int countColumnIdx = 1; // index of count column
													// (count)

	/**
	 * Creates an instance of IReadAttrValue which reads an attribute value from
	 * an attribute table.
	 * 
	 * @param attr
	 *            the attribute whose value should be read
	 * @param mapper
	 *            the mapper (needed to know which attribute table to use to
	 *            read the data from)
	 * @throws IllegalArgumentException
	 *             If any argument is null.<br>
	 *             If attr is not an attribute.<br>
	 *             If attr does not have an owner class.<br>
	 *             If mapper doesn't know of a AttrTable for attr.<br>
	 *             If there is no value column in the AttrTable<br>
	 *             If there is no position column in the AttrTable and attr is
	 *             ordered.
	 */
	public ReadAttrValueFromAttrTable(IProperty attr, ZaldaToDBMapper mapper) {
		if (attr == null)
			throw new IllegalArgumentException("attr should not be null");
		if (!attr.isAttribute())
			throw new IllegalArgumentException("attr is not an attribute: " + attr);
		if (mapper == null)
			throw new IllegalArgumentException("mapper should not be null");
		IClass cls = attr.getUMLClass();
		if (cls == null)
			throw new IllegalArgumentException("attr does not have an owner class");

		AttrTable table = mapper.getAttrTable(attr);
		if (table == null)
			throw new IllegalArgumentException("mapper doesn't know of a AttrTable for " + attr);

		Column ownerId = table.getOwnerIdCol();
		if (ownerId == null)
			throw new IllegalArgumentException("No ownerId column found in AttrTable " + table);

		Column val = table.getValueCol();
		if (val == null)
			throw new IllegalArgumentException("No value column found in AttrTable " + table);

		Column pos = table.getPositionCol();
		// An unordered attribute may lack a position column, but an ordered one cannot be read by
		// index without it.
		if ((pos == null) && attr.isOrdered())
			throw new IllegalArgumentException("Attribute " + attr + " is ordered, but no position column was found in AttrTable " + table);

		IQueryBuilder qb = mapper.newQueryBuilder();

		// The ordering column fixes the list order that readResultSet_imitation matches index by
		// index against the cached slots.
		if (pos != null) {
			// read is ordered by the position column
			readSQL = qb.makeSimpleSelectSQL(table, Column.columns(val), ColValPair.params(ownerId), pos, true, attr.isUnique());
			atSQL = qb.makeSimpleSelectSQL(table, Column.columns(val), ColValPair.params(ownerId, pos));
		} else {
			// no position column: read is ordered by PK column!
			readSQL = qb.makeSimpleSelectSQL(table, Column.columns(val), ColValPair.params(ownerId), table.getPKColumn(), true, attr.isUnique());
			atSQL = null;
		}
		sizeSQL = qb.makeSimpleCountAllSQL(table, ColValPair.params(ownerId));
		// countSQL filters on both owner and value, so duplicates of a non-unique attribute are
		// each counted.
		countSQL = qb.makeSimpleCountAllSQL(table, ColValPair.params(ownerId, val));

		dth = mapper.getDataTypeHandlerMapping().getDataTypeHandler(attr);
		oidh = mapper.getObjectIDHandler();
		type = (IDataType) attr.getType(); // cast is safe
	}

	private static Logger log = Logger.getLogger(ReadAttrValueFromAttrTable.class);
	private static Logger sqlLog = Logger.getLogger("rs.sol.zaldato.sql.NORM");

	@Override
	public void readAttrValue(Connection conn, CachedAttrValue cav) throws SQLException {
		if (log.isDebugEnabled())
			log.debug("readAttrValue(conn, cav=" + cav + ")");
		read0(conn, cav);
	}

	protected void read0(Connection conn, CachedAttrValue cav) throws SQLException {
		PreparedStatement pstmt = null;
		try {
			if (sqlLog.isDebugEnabled())
				sqlLog.debug(readSQL);
			pstmt = conn.prepareStatement(readSQL);
			oidh.writeValue(pstmt, idParamIdx, cav.owner.myID);

			ResultSet rs = null;
			try {
				rs = pstmt.executeQuery();
				// When the size is already cached, some slots may already hold values; the
				// imitation path fills only the empty ones and keeps the rest.
				if (!cav.isSizeLoaded()) {
					readResultSet_simple(rs, cav);
				} else {
					readResultSet_imitation(rs, cav);
				}
			} finally {
				if (rs != null)
					rs.close();
			}
		} finally {
			if (pstmt != null)
				pstmt.close();
		}
	}

	/**
	 * Reads every row and then fills only the cached slots that are still null; slots that already
	 * hold a value are never overwritten. For example, with slots [a, null, c] and rows [x, y, z],
	 * only y is stored, at index 1.
	 */
	private void readResultSet_imitation(ResultSet rs, CachedAttrValue cav) throws SQLException {
		// the result set is read into a list; only the slots not yet cached
		// are then filled in

		List<IDataTypeInstance> values = null;
		while (rs.next()) {
			if (values == null)
				values = new ArrayList<IDataTypeInstance>();
			// read next value
			IDataTypeInstance val = dth.readValue(type, rs, valColumnIdx);
			values.add(val);
		}
		// With no rows the list stays null, so an empty list stands in and setSize(0) follows.
		if (values == null)
			values = Collections.<IDataTypeInstance> emptyList();
		cav.setSize(values.size());
		int idx = 0;
		for (IDataTypeInstance dti : cav.values) {
			if (dti == null) {
				// This assumes cav.values, after setSize, has no more entries than there are rows;
				// a longer list would make get(idx) throw IndexOutOfBoundsException.
				IDataTypeInstance dtiRead = values.get(idx);
				cav.setValueAt(dtiRead, idx);
			}
			idx++;
		}
	}

	private void readResultSet_simple(ResultSet rs, CachedAttrValue cav) throws SQLException {
		assert !cav.isSizeLoaded();
		// The slot is cleared first so that values left from earlier state are not added to twice.
		cav.clear();
		while (rs.next()) {
			IDataTypeInstance val = dth.readValue(type, rs, valColumnIdx);
			cav.addValue(val);
		}
	}

	@Override
	public IDataTypeInstance readAttrValueAt(Connection conn, CachedAttrValue cav, long at) throws SQLException {
		if (log.isDebugEnabled())
			log.debug("readAttrValueAt(conn, cav=" + cav + ", at=" + at + ")");
		// The size has to be known before the bounds check; at -1 it also picks the last index.
		if (!cav.isSizeLoaded())
			size0(conn, cav);
		// var at can safely be casted as the index is tested to be (0..size-1)
		long size = cav.getSize();
		// For example, with size 3, -1 becomes 2; with size 0, -1 becomes -1 and fails the bounds
		// check below.
		if (at == -1) // index -1 always accesses the last element
			at = size - 1;
		// After this check the long fits in an int, because size comes from an int column count.
		if ((at >= 0) && (at < size))
			return at0(conn, cav, (int) at);
		else
			throw new CoreActionExecutionFailedException("Index out of bounds: " + at + "; size: " + size);
	}

	/**
	 * Reads a single value (of the pos-th position) from the DB.
	 * 
	 * @param conn
	 *            the DB connection
	 * @param cav
	 *            the cached attribute value holding the slot from which the
	 *            value should be read
	 * @param pos
	 *            the position from which the value should be read; pos>=0 must
	 *            hold
	 * @return the read value
	 * @throws SQLException
	 *             only if an exception occurs during query execution
	 * @throws CoreActionExecutionFailedException
	 *             only if the query should have returned a value, but
	 *             didn't.
	 */
	protected IDataTypeInstance at0(Connection conn, CachedAttrValue cav, int pos) throws SQLException {
		PreparedStatement pstmt = null;
		try {
			String sql = (atSQL != null) ? atSQL : readSQL;
			if (sqlLog.isDebugEnabled())
				sqlLog.debug(sql);
			pstmt = conn.prepareStatement(sql);
			oidh.writeValue(pstmt, idParamIdx, cav.owner.myID);
			// Binds the zero-based slot index straight to the position column, so stored positions
			// are expected to run from 0.
			if (atSQL != null)
				pstmt.setInt(posParamIdx, pos);
			ResultSet rs = null;
			try {
				rs = pstmt.executeQuery();
				// without a position column, the rows before pos are skipped in read order
				if (atSQL == null)
					for (int i = 0; (i < pos) && rs.next(); i++) {
					}
				if (rs.next()) {
					IDataTypeInstance val = dth.readValue(type, rs, valColumnIdx);
					// The value is also cached, so later reads at this index do not go back to the
					// DB.
					cav.setValueAt(val, pos);
					return val;
				} else {
					// no row stored at the requested position
					throw new CoreActionExecutionFailedException("Expectation failed");
				}
			} finally {
				if (rs != null)
					rs.close();
			}
		} finally {
			if (pstmt != null)
				pstmt.close();
		}

	}

	@Override
	public long readAttrValueCount(Connection conn, CachedAttrValue cav, IDataTypeInstance val) throws SQLException {
		if (log.isDebugEnabled())
			log.debug("readAttrValueCount(conn, cav=" + cav + ", val=" + val + ")");
		PreparedStatement pstmt = null;
		try {
			if (sqlLog.isDebugEnabled())
				sqlLog.debug(countSQL);
			pstmt = conn.prepareStatement(countSQL);
			oidh.writeValue(pstmt, idParamIdx, cav.owner.myID);
			dth.writeValue(pstmt, valParamIdx, val);
			ResultSet rs = null;
			try {
				rs = pstmt.executeQuery();
				// *no* ObjectNotFoundExc in case of no value; the DB contains
				// no record if there are no values
				if (rs.next()) {
					return rs.getInt(countColumnIdx);
				} else {
					return 0;
				}
			} finally {
				if (rs != null)
					rs.close();
			}
		} finally {
			if (pstmt != null)
				pstmt.close();
		}
	}

	@Override
	public void readSlotSize(Connection conn, CachedAttrValue cav) throws SQLException {
		if (log.isDebugEnabled())
			log.debug("readSlotSize(conn, cav=" + cav + ")");
		size0(conn, cav);
	}

	/**
	 * Reads the size of a cached slot from the DB. The size is known after this
	 * if no exception is thrown.
	 * 
	 * @param conn
	 *            the DB connection
	 * @param cav
	 *            the cached attribute value holding the slot whose size should
	 *            be read
	 * @throws SQLException
	 */
	private void size0(Connection conn, CachedAttrValue cav) throws SQLException {
		PreparedStatement pstmt = null;
		try {
			if (sqlLog.isDebugEnabled())
				sqlLog.debug(sizeSQL);
			pstmt = conn.prepareStatement(sizeSQL);
			oidh.writeValue(pstmt, idParamIdx, cav.owner.myID);
			ResultSet rs = null;
			try {
				rs = pstmt.executeQuery();
				// *no* ObjectNotFoundExc in case of no value; the DB contains
				// no record if the size of the slot == 0,
				// a SQL count() always returns something
				if (rs.next()) {
					// Setting the size does not load the values; the slots stay empty until read
					// or at0 fills them.
					cav.setSize(rs.getInt(1));
				} else {
					// no size information: the slot is treated as empty
					cav.clear();
				}
			} finally {
				if (rs != null)
					rs.close();
			}
		} finally {
			if (pstmt != null)
				pstmt.close();
		}
	}

}
