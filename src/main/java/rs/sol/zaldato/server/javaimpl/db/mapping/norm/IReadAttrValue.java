package rs.sol.zaldato.server.javaimpl.db.mapping.norm;

import java.sql.Connection;
import java.sql.SQLException;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;

/**
 * Reads attribute slots of an object from the database.
 */
public interface IReadAttrValue {
	/**
	 *
	 * Reads all attribute values from db and sets the <code>attrValues</code>
	 * argument. <code>attrValue.ownerObjectID</code> and
	 * <code>attrValue.attributeID</code> must be pre-set.
	 */
	public void readAttrValue(Connection conn, CachedAttrValue attrValue)
					throws SQLException;

	/**
	 * Reads the size of the attr value and sets it to
	 * <code>attrValue.size</code>.
	 */
	public void readSlotSize(Connection conn, CachedAttrValue attrValue)
					throws SQLException;

	/**
	 * Reads exactly one attribute value and returns it.
	 * <code>attrValue.ownerObjectID</code> and
	 * <code>attrValue.attrID</code> must be pre-set.
	 *
	 * @param i
	 *            evaluated to the i^th attribute value. It is a number from 1
	 *            to <code>attrValue.size</code>
	 */
	public IDataTypeInstance readAttrValueAt(Connection conn,
					CachedAttrValue attrValue, long i) throws SQLException;

	/**
	 * Counts how many of the slot's values equal valueToCount.
	 */
	public long readAttrValueCount(Connection conn,
					CachedAttrValue attrValue,
					IDataTypeInstance valueToCount) throws SQLException;
}
