/*
 * Records a row's model class as an integer in an INT column. The Repository translates in both
 * directions: class to model ID by fully qualified name when writing, and model ID back to class
 * when reading.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.handlers;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.mapping.ITypeDiscriminatorHandler;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;

public class TypeDiscriminatorAsInteger implements ITypeDiscriminatorHandler {

	/**
	 * The one lookup used for both directions of the class/ID mapping.
	 */
	private final Repository repo;

	public TypeDiscriminatorAsInteger(Repository repo) {
		this.repo = repo;
	}

	@Override
	public Column.Type getColumnType(IClass cls) {
		return Column.Type.INT;
	}

	@Override
	public String getSQLType(IClass cls) {
		return null;
	}

	@Override
	public IClass readValue(ResultSet sqlResultSet, int columnIndex) throws SQLException {
		// getInt gives 0 for NULL, so wasNull decides the null case before any repository lookup.
		int typeDiscriminator = sqlResultSet.getInt(columnIndex);
		if (sqlResultSet.wasNull()) {
			return null;
		} else {
			return repo.findClassByModelId(typeDiscriminator);
		}
	}

	@Override
	public void writeValue(PreparedStatement sqlPStmt, int parameterIndex, IClass value) throws SQLException {
		if (value == null) {
			sqlPStmt.setNull(parameterIndex, Types.INTEGER);
		} else {
			// The ID is looked up by fully qualified name, the same way toSQLString does, so both
			// write paths produce the same number.
			int typeDiscriminator = repo.getClassModelID(value.getFQName());
			sqlPStmt.setInt(parameterIndex, typeDiscriminator);
		}
	}

	@Override
	public String toSQLString(IClass value) {
		return Integer.toString(repo.getClassModelID(value.getFQName()));
	}

}
