/*
 * Builds MySQL statement text for schema-evolution steps: adding, redefining and renaming columns,
 * renaming tables, adding and dropping foreign keys, copying rows with INSERT ... SELECT, and
 * joined multi-table UPDATEs. Most methods start a fresh StringBuilder in the inherited ddl field.
 * They quote names through the inherited tableName, columnName and identifier helpers, and end
 * with ";\n\n" so results can be concatenated into one script. Deleting a column, filtering and
 * single-table update return null instead of a statement.
 */
package rs.sol.zaldato.dbevolution.ddlGeneration;

import java.util.List;

import rs.sol.zaldato.server.javaimpl.db.adapters.mysql.MySQLDDLGenerator;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.FKConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.Table;

/**
 * This class is responsible for generating MySQL ddl commands.
 */
public class MySQLDDLGenerator2 extends MySQLDDLGenerator implements
		IDDLGenerator2 {

	public MySQLDDLGenerator2() {
	}

	@Override
	public String generateAddColCommand(Table tbl, Column col) {
		// The column definition is written as type, then any constraint text from
		// generateColConstraints, then NOT NULL; the doubled spaces this leaves are harmless in
		// SQL.
		ddl = new StringBuilder("ALTER TABLE   ");
		String constraint = generateColConstraints(col);
		ddl.append(tableName(tbl) + "\n" + "ADD " + columnName(col) + ' ');
		ddl.append(getSQLType(col) + " ");

		// Null or empty constraint text is skipped so no stray clause is written.
		if (constraint != null && constraint.length() != 0) {
			ddl.append(' ' + constraint);
		}

		if (col.isNotNull()) {
			ddl.append(" NOT NULL");
		}

		ddl.append(";\n\n");

		return ddl.toString();
	}

	@Override
	public String generateDeleteColCommand(Table tbl, Column col) {
		return null;
	}

	@Override
	public String generateFilterCommand(Table tbl) {
		return null;
	}

	@Override
	public String generateModifyColCommand(Table tbl, Column ocol, Column ncol) {

		ddl = new StringBuilder("ALTER TABLE   ");
		String constraint = generateColConstraints(ncol);
		// A renamed column already has its new name here (renames come earlier in the script), so
		// CHANGE names the new column twice and only redefines it.
		ddl.append(tableName(tbl) + "\n" + "CHANGE " + columnName(ncol) + " "
				+ columnName(ncol) + " ");

		// CHANGE replaces the whole column definition in MySQL, so type, constraints and
		// nullability are all restated from ncol; anything left out would be dropped.
		ddl.append(getSQLType(ncol) + " ");

		if (constraint != null && constraint.length() != 0) {
			ddl.append(' ' + constraint);
		}

		if (ncol.isNotNull()) {
			ddl.append(" NOT NULL");
		}

		ddl.append(";\n\n");

		return ddl.toString();
	}

	@Override
	public String generateRenameColCommand(Table tbl, Column ocol, String ncolName) {
		// CHANGE needs a full definition as well as the new name, so the old column's type,
		// constraints and NOT NULL are repeated to keep everything but the name. This builds in a
		// local builder and leaves the inherited ddl untouched.
		StringBuilder ddl = new StringBuilder("ALTER TABLE   ");
		String constraint = generateColConstraints(ocol);
		ddl.append(tableName(tbl) + "\n" + "CHANGE " + columnName(ocol) + ' '
				+ identifier(ncolName) + ' ' + getSQLType(ocol));
		if (constraint != null && constraint.length() != 0) {
			ddl.append(' ' + constraint);
		}

		if (ocol.isNotNull()) {
			ddl.append(" NOT NULL");
		}
		ddl.append(";\n\n");

		return ddl.toString();
	}

	@Override
	public String generateRenameCommand(Table tbl, String nName) {
		ddl = new StringBuilder("ALTER TABLE   ");
		ddl.append(tableName(tbl) + "\n" + "RENAME TO    "
				+ identifier(nName) + ";\n\n");

		return ddl.toString();
	}

	@Override
	public String generateUpdateCommand(Table tbl) {
		return null;
	}

	@Override
	public String generateAddFKCommand(Table tbl, Column col) {
		// A one-column Table with the same name makes generateTableFKConstraint emit only this
		// column's constraint rather than every foreign key of tbl.
		Table tmp = new Table(tbl.getName());
		tmp.addColumn(col);
		return "ALTER TABLE   " + tableName(tbl) + "\nADD "
				+ generateTableFKConstraint(tmp) + ";\n\n";
	}

	@Override
	public Object generateInsertIntoCommand(List<String> newTableData,
			List<String> inserts, List<Boolean> areInsertsClmns, Table table) {
		// newTableData holds the target table first, then its columns. For example, ["T2","a","b"]
		// gives INSERT INTO T2 (a, b). inserts and areInsertsClmns run in parallel and must both
		// be non-empty.
		ddl = new StringBuilder("INSERT INTO ");
		ddl.append(identifier(newTableData.get(0)) + " (");
		for (int i = 1; i < newTableData.size() - 1; i++) {
			ddl.append(identifier(newTableData.get(i)) + ", ");
		}
		ddl.append(identifier(newTableData.get(newTableData.size() - 1)) + ")");

		ddl.append("\nSELECT ");
		for (int i = 0; i < inserts.size() - 1; i++) {
			if (areInsertsClmns.get(i).booleanValue()) {
				ddl.append(identifier(inserts.get(i)));
			} else {
				// Entries not flagged as columns are appended unquoted, so they can be constants
				// or expressions.
				ddl.append(inserts.get(i));
			}
			ddl.append(", ");
		}
		if (areInsertsClmns.get(inserts.size() - 1).booleanValue()) {
			ddl.append(identifier(inserts.get(inserts.size() - 1)));
		} else {
			ddl.append(inserts.get(inserts.size() - 1));
		}

		ddl.append("\nFROM " + tableName(table));

		return ddl.toString() + ";\n\n";
	}

	@Override
	public Object generateUpdateCommand(List<String> tablesList,
			List<String> setLvalueList, List<String> setRvalueList,
			List<String> whereLvalueList, List<String> whereRvalueList) {
		// Every table in tablesList joins the comma-separated target list of MySQL's multi-table
		// UPDATE form.
		ddl = new StringBuilder("UPDATE ");

		for (int i = 0; i < tablesList.size() - 1; i++) {
			ddl.append(identifier(tablesList.get(i)) + ", ");
		}
		ddl.append(identifier(tablesList.get(tablesList.size() - 1)));

		// value lists hold consecutive (table, column) pairs
		ddl.append("\nSET ");
		for (int i = 0; i < (setLvalueList.size() - 1) / 2; i++) {
			ddl.append(identifier(setLvalueList.get(2 * i)) + "."
					+ identifier(setLvalueList.get(2 * i + 1)) + " = "
					+ identifier(setRvalueList.get(2 * i)) + "."
					+ identifier(setRvalueList.get(2 * i + 1)) + ", ");
		}
		// The last (table, column) pair is always written here without a trailing comma. With
		// setLvalueList ["A","x"] and setRvalueList ["B","y"], the loop runs (2-1)/2 = 0 times and
		// this yields A.x = B.y.
		ddl.append(identifier(setLvalueList.get(setLvalueList.size() - 2))
				+ "."
				+ identifier(setLvalueList.get(setLvalueList.size() - 1))
				+ " = "
				+ identifier(setRvalueList.get(setLvalueList.size() - 2))
				+ "."
				+ identifier(setRvalueList.get(setLvalueList.size() - 1)));

		// WHERE pairs follow the same layout as SET, joined with AND; the two lists must be the
		// same length.
		ddl.append("\nWHERE ");
		for (int i = 0; i < (whereLvalueList.size() - 1) / 2; i++) {
			ddl.append(identifier(whereLvalueList.get(2 * i)) + "."
					+ identifier(whereLvalueList.get(2 * i + 1)) + " = "
					+ identifier(whereRvalueList.get(2 * i)) + "."
					+ identifier(whereRvalueList.get(2 * i + 1)) + " AND ");
		}
		ddl.append(identifier(whereLvalueList.get(whereLvalueList.size() - 2))
				+ "."
				+ identifier(whereLvalueList.get(whereLvalueList.size() - 1))
				+ " = "
				+ identifier(whereRvalueList.get(whereLvalueList.size() - 2))
				+ "."
				+ identifier(whereRvalueList.get(whereLvalueList.size() - 1)));

		return ddl.toString() + ";\n\n";
	}

	@Override
	public int getMaxIdentifierLen() {
		// 64 characters is MySQL's identifier length limit.
		return 64;
	}

	@Override
	public String generateRemoveFKCommand(Column col) {
		// Only the column's first foreign key is dropped, so the list must be non-empty. The table
		// name is concatenated without quoting. When the constraint has no name, the column name
		// is written, followed by a SQL comment asking for the MySQL-generated name.
		String tmp = "ALTER TABLE " + col.getTable() + "\nDROP FOREIGN KEY ";
		if (col.getFKConstraints().get(0).getName() != null) {
			tmp += col.getFKConstraints().get(0).getName() + ";";
		} else {
			tmp += col.getName() + ";--fill in constraint name generated by mysql;\n";
		}
		return tmp;
	}

}
