/*
 * Stores object IDs in a LONG column by writing and reading their numeric value. A null ID and SQL
 * NULL correspond in both directions.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.handlers;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import rs.sol.zaldato.server.javaimpl.db.mapping.IObjectIDHandler;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.factory.ObjectID;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class ObjectIDAsLong implements IObjectIDHandler {

	@Override
	public Column.Type getColumnType(IClass cls) {
		return Column.Type.LONG;
	}

	@Override
	public String getSQLType(IClass cls) {
		return null;
	}

	@Override
	public IObjectID readValue(ResultSet sqlResultSet, int columnIndex) throws SQLException {
		long objectIdValue = sqlResultSet.getLong(columnIndex);
		// The wasNull check keeps a stored NULL from becoming an ObjectID with value 0.
		IObjectID id = sqlResultSet.wasNull() ? null : new ObjectID(objectIdValue);
		return id;
	}

	@Override
	public void writeValue(PreparedStatement sqlPStmt, int parameterIndex, IObjectID objID) throws SQLException {
		if (objID == null) {
			sqlPStmt.setNull(parameterIndex, Types.BIGINT);
		} else {
			sqlPStmt.setLong(parameterIndex, objID.getValue());
		}
	}

	@Override
	public String toSQLString(IObjectID value) {
		// For example, an ID with value 17 gives the unquoted literal 17.
		return Long.toString(value.getValue());
	}

}
