/*
 * Int-handler counterpart for values that need 64 bits. Subclasses map each value to and from a
 * long, which is stored in a LONG column; SQL NULL and a null value correspond on reads and
 * writes.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.handlers;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;

public abstract class AbstractLongEncodedDataTypeHandler<T extends IDataTypeInstance>
				extends AbstractDataTypeHandler<T> {

	@Override
	public Column.Type getColumnType() {
		return Column.Type.LONG;
	}

	protected abstract long encodeAsLong(T value);

	protected abstract T decodeFromLong(long encoded);

	@Override
	public T readValue(IDataType type, ResultSet sqlResultSet, int columnIndex) throws SQLException {
		long longValue = sqlResultSet.getLong(columnIndex);
		// getLong yields 0 for SQL NULL, so wasNull must be checked before decoding, or NULL would
		// decode as the value for 0.
		if (sqlResultSet.wasNull()) {
			return null;
		}
		return decodeFromLong(longValue);
	}

	@Override
	public String toSQLString(T value) {
		return Long.toString(encodeAsLong(value));
	}

	@Override
	public void writeValue(PreparedStatement sqlPStmt, int parameterIndex, T value) throws SQLException {
		if (value == null) {
			// BIGINT is the JDBC type that matches the LONG column type declared above.
			sqlPStmt.setNull(parameterIndex, Types.BIGINT);
		} else {
			long encoded = encodeAsLong(value);
			sqlPStmt.setLong(parameterIndex, encoded);
		}
	}

}
