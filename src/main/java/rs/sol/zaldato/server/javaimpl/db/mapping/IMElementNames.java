/*
 * Supplies the table and column names used when classes, attributes and associations are mapped to
 * the database.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping;

import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

public interface IMElementNames {
	
	String getClassTableName(IClass clazz);
	String getIdColumnName(IClass clazz);
	String getAttrColumnName(IProperty attribute);
	String getAssocTableName(IAssociation association);
	String getAssocEndColumnName(IProperty assocEnd);
	/**
	 * An association end gets a position column as well as its own column.
	 */
	String getAssocEndPositionColumnName(IProperty assocEnd);
	/**
	 * An attribute may also get a table of its own, with owner-ID, position and value columns.
	 */
	String getAttrTableName(IProperty attribute);
	String getAttrOwnerIDColumn(IProperty attribute);
	String getAttrPositionColumn(IProperty attribute);
	String getAttrValueColumn(IProperty attribute);
	
}
