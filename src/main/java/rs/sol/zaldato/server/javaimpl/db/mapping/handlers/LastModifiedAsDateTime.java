/*
 * Stores last-modified times in a native DATETIME column, converting between java.util.Date and
 * java.sql.Timestamp in both directions. getSQLType returns null, leaving the column description
 * to Column.Type.DATETIME.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.handlers;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import rs.sol.zaldato.server.javaimpl.db.mapping.ILastModifiedHandler;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.utils.EscapeUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;

public class LastModifiedAsDateTime implements ILastModifiedHandler {

	@Override
	public Column.Type getColumnType(IClass cls) {
		return Column.Type.DATETIME;
	}

	@Override
	public String getSQLType(IClass cls) {
		return null;
	}

	@Override
	public Date readValue(ResultSet sqlResultSet, int columnIndex) throws SQLException {
		// Timestamp extends Date, so it is returned as is; SQL NULL comes back as null from
		// getTimestamp.
		return sqlResultSet.getTimestamp(columnIndex);
	}

	@Override
	public String toSQLString(Date value) {
		// Timestamp.toString gives the JDBC escape format, e.g. 2000-01-02 03:04:05.6; the result
		// is escaped and quoted.
		return EscapeUtils.quoteSQL(EscapeUtils.escapeSQL(new Timestamp(value.getTime()).toString()));
	}

	@Override
	public void writeValue(PreparedStatement sqlPStmt, int parameterIndex, Date modificationDate) throws SQLException {
		if (modificationDate != null) {
			// The Timestamp is built from the millisecond value, so millisecond precision is kept.
			sqlPStmt.setTimestamp(parameterIndex, new Timestamp(modificationDate.getTime()));
		} else {
			sqlPStmt.setNull(parameterIndex, Types.TIMESTAMP);
		}

	}

}
