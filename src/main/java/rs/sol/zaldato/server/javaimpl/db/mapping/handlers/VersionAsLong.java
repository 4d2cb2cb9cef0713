/*
 * Stores versions in a LONG column as their version ID. Reading turns the ID back into a Version
 * through Version.getVersion, and null corresponds to SQL NULL in both directions.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.handlers;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.Version;
import rs.sol.zaldato.server.javaimpl.db.mapping.IVersionHandler;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;

public class VersionAsLong implements IVersionHandler {

	@Override
	public Column.Type getColumnType(IClass cls) {
		return Column.Type.LONG;
	}

	@Override
	public String getSQLType(IClass cls) {
		return null;
	}

	@Override
	public Version readValue(ResultSet sqlResultSet, int columnIndex) throws SQLException {
		long versionId = sqlResultSet.getLong(columnIndex);
		// wasNull is checked before the lookup, so NULL is never treated as version ID 0.
		Version version = sqlResultSet.wasNull() ? null : Version.getVersion(versionId);
		return version;
	}

	@Override
	public void writeValue(PreparedStatement sqlPStmt, int parameterIndex, Version value) throws SQLException {
		if (value == null) {
			sqlPStmt.setNull(parameterIndex, Types.BIGINT);
		} else {
			sqlPStmt.setLong(parameterIndex, value.getVersionId());
		}
	}

	@Override
	public String toSQLString(Version value) {
		// For example, a version whose ID is 5 gives the unquoted literal 5.
		return Long.toString(value.getVersionId());
	}

}
