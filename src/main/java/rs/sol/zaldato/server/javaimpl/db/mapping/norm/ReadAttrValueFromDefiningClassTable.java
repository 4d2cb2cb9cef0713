package rs.sol.zaldato.server.javaimpl.db.mapping.norm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ObjectNotFoundException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.javaimpl.db.ColValPair;
import rs.sol.zaldato.server.javaimpl.db.mapping.IDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.IObjectIDHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.ClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

/**
 * This class implements IReadAttrValue for the case when an attribute value is
 * read from the defining class table.
 */
public class ReadAttrValueFromDefiningClassTable implements IReadAttrValue {
	private final String readSQL; // SQL for reading
	private final IObjectIDHandler oidh;
	private final IDataTypeHandler<?> dth;
	private final IDataType type; // data type of attr
	private static final int idParamIdx = 1; // index of owner ID parameter
	private static final int valColumnIdx = 1; // index of value column

	/**
	 * Creates an instance of IReadAttrValue which reads an attribute value from
	 * the defining class table.
	 * 
	 * @param attr
	 *            the attribute whose value should be read
	 * @param mapper
	 *            needed to get the class table; and to create the read SQL
	 * @throws IllegalArgumentException
	 *             If any argument is null.<br>
	 *             If the attribute is not an attribute.<br>
	 *             If the attribute is not in any class.<br>
	 *             If the class table for attr's defining class is not known to
	 *             mapper.<br>
	 *             If the class table for attr's defining class does not contain
	 *             the column for attr.<br>
	 *             If the class table for attr's defining class does not have
	 *             the id column.
	 */
	public ReadAttrValueFromDefiningClassTable(IProperty attr, ZaldaToDBMapper mapper) {
		if (attr == null)
			throw new IllegalArgumentException("attr should not be null");
		if (!attr.isAttribute())
			throw new IllegalArgumentException("attr is not an attribute: " + attr);
		if (mapper == null)
			throw new IllegalArgumentException("mapper should not be null");
		IClass cls = attr.getUMLClass();
		if (cls == null)
			throw new IllegalArgumentException("attr does not have an owner class");

		ClassTable table = mapper.getClassTable(cls);
		if (table == null)
			throw new IllegalArgumentException("mapper doesn't know of a ClassTable for " + cls);

		Column val = table.getColumn(attr);
		if (val == null)
			throw new IllegalArgumentException("ClassTable " + table + " does not have a column for attribute " + attr);

		Column id = table.getPKColumn();
		if (id == null)
			throw new IllegalArgumentException("ClassTable " + table + " does not have the id column");

		readSQL = mapper.newQueryBuilder().makeSimpleSelectSQL(table, Column.columns(val), ColValPair.params(id));

		dth = mapper.getDataTypeHandlerMapping().getDataTypeHandler(attr);
		oidh = mapper.getObjectIDHandler();
		type = (IDataType) attr.getType(); // cast is safe
	}

	@Override
	public void readAttrValue(Connection conn, CachedAttrValue cav) throws SQLException {
		if (log.isDebugEnabled())
			log.debug("readAttrValue(conn, cav=" + cav + ")");
		read(conn, cav);
	}

	@Override
	public IDataTypeInstance readAttrValueAt(Connection conn, CachedAttrValue cav, long at) throws SQLException {
		if (log.isDebugEnabled())
			log.debug("readAttrValueAt(conn, cav=" + cav + ", at=" + at + ")");
		// read0 throws ObjectNotFoundException when the owner row is missing, so a null here means
		// the row exists but the column holds no value.
		IDataTypeInstance val = read0(conn, cav);
		if (val != null) {
			// A single-valued column holds at most one value, so the slot size is 1 whenever a
			// value is present.
			cav.setSize(1);
			// Only index 0, or -1 for the last element, is valid for a slot of size 1.
			if ((at == 0) || (at == -1)) {
				cav.setValueAt(val, 0);
			} else {
				throw new CoreActionExecutionFailedException("Index out of bounds: " + at + "; size = " + cav.getSize());
			}
		} else {
			// A null column is an empty slot; the size becomes 0 before throwing, so the message
			// reports size 0.
			cav.clear();
			throw new CoreActionExecutionFailedException("Index out of bounds: " + at + "; size = " + cav.getSize());
		}
		return val; // the only value is at position 0
	}

	@Override
	public long readAttrValueCount(Connection conn, CachedAttrValue cav, IDataTypeInstance val) throws SQLException {
		if (log.isDebugEnabled())
			log.debug("readAttrValueCount(conn, cav=" + cav + ", val=" + val + ")");
		IDataTypeInstance read = read0(conn, cav);
		// A null column never matches, so the count is 0 even when val is null.
		return ((read != null) && read.equals(val)) ? 1 : 0;
	}

	@Override
	public void readSlotSize(Connection conn, CachedAttrValue cav) throws SQLException {
		if (log.isDebugEnabled())
			log.debug("readSlotSize(conn, cav=" + cav + ")");
		// Size is 0 or 1, taken from whether the column is null; no separate count query is
		// needed.
		if (read0(conn, cav) != null) {
			cav.setSize(1);
		} else {
			cav.clear();
		}
	}

	/**
	 * Reads the value from the DB, returns it, and sets up the cached
	 * attribute.
	 * 
	 * @param conn
	 *            the DB connection
	 * @param cav
	 *            the cached attribute value object which should be set up
	 * @return the read value
	 * @throws SQLException
	 *             only if an exception occurs during query execution
	 * @throws ObjectNotFoundException
	 *             only if the object could not be found.
	 */
	protected IDataTypeInstance read(Connection conn, CachedAttrValue cav) throws SQLException {
		// Unlike readAttrValueAt, this path caches the value together with the size.
		IDataTypeInstance val = read0(conn, cav);
		if (val != null) {
			cav.setSize(1);
			cav.setValueAt(val, 0);
		} else {
			cav.clear();
		}
		return val;
	}

	private static Logger log = Logger.getLogger(ReadAttrValueFromDefiningClassTable.class);
	private static Logger sqlLog = Logger.getLogger("rs.sol.zaldato.sql.NORM");

	/**
	 * Reads the value from the DB and returns it.
	 * 
	 * @param conn
	 *            the DB connection
	 * @param cav
	 *            the owner of the value which is being read
	 * @return the read value
	 * @throws SQLException
	 *             only if an exception occurs during query execution
	 * @throws ObjectNotFoundException
	 *             only if the object could not be found.
	 */
	protected IDataTypeInstance read0(Connection conn, CachedAttrValue cav) throws SQLException {
		PreparedStatement pstmt = null;
		try {
			if (sqlLog.isDebugEnabled())
				sqlLog.debug(readSQL);
			pstmt = conn.prepareStatement(readSQL);
			oidh.writeValue(pstmt, idParamIdx, cav.owner.myID);
			ResultSet rs = null;
			try {
				rs = pstmt.executeQuery();
				// The select filters on the primary key, so at most one row is expected; no row
				// means the owner object does not exist.
				if (rs.next()) {
					IDataTypeInstance val = dth.readValue(type, rs, valColumnIdx);
					// double-check that just one value was read
					assert !rs.next();
					return val;
				} else {
					throw new ObjectNotFoundException(cav.owner.myID);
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
