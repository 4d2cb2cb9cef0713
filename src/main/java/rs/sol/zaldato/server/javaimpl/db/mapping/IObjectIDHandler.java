/*
 * Declares how object IDs are stored: the column and SQL types of a class's ID column, reading and
 * writing IDs through JDBC, and rendering an ID as SQL text.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public interface IObjectIDHandler {

	Column.Type getColumnType(IClass cls);

	String getSQLType(IClass cls);
	
	IObjectID readValue(ResultSet r, int col) throws SQLException;
	
	void writeValue(PreparedStatement st, int i, IObjectID oid) throws SQLException;

	String toSQLString(IObjectID oid);
	

}
