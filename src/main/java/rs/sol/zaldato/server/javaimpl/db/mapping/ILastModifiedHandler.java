package rs.sol.zaldato.server.javaimpl.db.mapping;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;

/**
 * Interface for handling columns that hold information about the last modification date of the database element
 * that corresponds to a class.
 */
public interface ILastModifiedHandler {

	/**
	 * The column type and SQL type can depend on the class whose table holds the last-modified
	 * column.
	 */
	Column.Type getColumnType(IClass cls);
	
	String getSQLType(IClass cls);

	Date readValue(ResultSet r, int col) throws SQLException;
    
    void writeValue(PreparedStatement st, int i, Date dateTimeInstance) throws SQLException;

	/**
	 * Converts a date to an SQL string, matching the format that writeValue and readValue use for
	 * the same column.
	 */
	String toSQLString(Date time);
	

}
