/*
 * Declares the database-side write operations on an object's attribute values. Every method takes
 * a caller-supplied JDBC connection, the owner's id and the attribute, and reports failures as
 * SQLException.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.norm;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * Data actions upon an attribute of an OBJECT
 * 
 */
public interface IAttributeUpdates {
	
	/**
	 * Takes the whole value list at once, unlike the single-value methods below.
	 */
	void setAttrValue(Connection conn, IObjectID ownerID, IProperty attr,
			List<IDataTypeInstance> values, boolean isNew) throws SQLException;

	void clearAttrValue(Connection conn, IObjectID ownerID, IProperty attr)
			throws SQLException;

	/**
	 * Positions here and below are long values, and the interface sets no range for them.
	 */
	void addValueToAttrValueAt(Connection conn, IObjectID ownerID,
			IProperty attr, IDataTypeInstance value, long pos) throws SQLException;

	void removeValueFromAttrValueAt(Connection conn, IObjectID ownerID,
			IProperty attr, long pos) throws SQLException;

	void removeOneValueFromAttrValue(Connection conn, IObjectID ownerID,
			IProperty attr, IDataTypeInstance value) throws SQLException;

	void removeValueFromAttrValue(Connection conn, IObjectID ownerID,
			IProperty attr, IDataTypeInstance value) throws SQLException;

	/**
	 * Picks the value to replace by the value itself rather than by position.
	 */
	void replaceValueInAttrValue(Connection conn, IObjectID ownerID,
			IProperty attr, IDataTypeInstance value, IDataTypeInstance newValue) throws SQLException;

	/**
	 * Takes two positions, like reorderValues on an association end.
	 */
	void reorderValuesInAttrValue(Connection conn, IObjectID ownerID,
			IProperty attr, long pos1, long pos2) throws SQLException;

}
