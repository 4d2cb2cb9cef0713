/*
 * Contract for mapping Version values to a database column: it gives the column type and SQL type
 * for a class, reads a Version from a result-set column, binds one to a prepared-statement
 * parameter and renders one as an SQL literal.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.Version;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;

public interface IVersionHandler {

    Column.Type getColumnType(IClass inst);

    String getSQLType(IClass inst);

    Version readValue(ResultSet rs, int colNum) throws SQLException;

    void writeValue(PreparedStatement ps, int colNum, Version inst) throws SQLException;

    String toSQLString(Version inst);

}
