package rs.sol.zaldato.server.javaimpl.db.mapping;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;

/**
 * ITypeDiscriminatorHandler is used to provide database mapping capabilities for type discriminator values (classes)
 */

public interface ITypeDiscriminatorHandler {
    /**
     * The column type may depend on the class passed in, so implementations can choose per class.
     */
    Column.Type getColumnType(IClass inst);

    String getSQLType(IClass inst);

    IClass readValue(ResultSet rs, int colNum) throws SQLException;

    /**
     * colNum follows JDBC numbering, which starts at 1.
     */
    void writeValue(PreparedStatement ps, int colNum, IClass inst) throws SQLException;

    String toSQLString(IClass inst);
}
