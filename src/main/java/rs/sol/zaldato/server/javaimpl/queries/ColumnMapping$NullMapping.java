/*
 * Column mapping that holds a 1-based ResultSet column index but returns null from readValueFrom,
 * whatever the row contains.
 */
package rs.sol.zaldato.server.javaimpl.queries;

import java.sql.ResultSet;
import java.sql.SQLException;

import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;

public class ColumnMapping$NullMapping extends ColumnMapping {

	/** columnIndex is 1-based index in ResultSet */
	public ColumnMapping$NullMapping(int columnIndex) {
		super(columnIndex);
	}

	public IClassifierInstance readValueFrom(ResultSet row) throws SQLException {
		return null;
	}
}
