/*
 * Builds Oracle statement text for the same schema-evolution steps as the MySQL variant, using
 * Oracle syntax. Columns are redefined with MODIFY and renamed with RENAME COLUMN ... TO. Row
 * updates copy values through a correlated subquery rather than a joined table list. Statements
 * end with ";\n\n" for concatenation into a script, and the unsupported operations return null.
 */
package rs.sol.zaldato.dbevolution.ddlGeneration;

import java.util.List;

import rs.sol.zaldato.server.javaimpl.db.adapters.oracle.OracleDDLGenerator;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.FKConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.Table;

/**
 * This class is responsible for generating Oracle ddl commands.
 */
public class OracleDDLGenerator2 extends OracleDDLGenerator implements
		IDDLGenerator2 {

	public OracleDDLGenerator2() {
	}

	@Override
	public String generateAddColCommand(Table tbl, Column col) {
		
		// The column definition is written as type, then any constraint text, then NOT NULL.
		ddl = new StringBuilder("ALTER TABLE   ");
		String constraint = generateColConstraints(col);
		ddl.append(tableName(tbl) + "\n" + "ADD " + columnName(col) + " ");
		ddl.append(getSQLType(col) + " ");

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
		// MODIFY takes only the column name and the new definition; the column is addressed by
		// ncol's name.
		ddl.append(tableName(tbl) + "\n" + "MODIFY " + columnName(ncol)
				+ " ");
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
		// RENAME COLUMN changes only the name, so unlike MySQL's CHANGE no type or constraints are
		// repeated. This builds in a local builder and leaves the inherited ddl untouched.
		StringBuilder ddl = new StringBuilder("ALTER TABLE   ");
		ddl.append(tableName(tbl) + "\n" + "RENAME COLUMN "
				+ columnName(ocol) + " TO " + identifier(ncolName));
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
		// A one-column Table with the same name limits generateTableFKConstraint to this column's
		// constraint.
		Table tmp = new Table(tbl.getName());
		tmp.addColumn(col);
		return "ALTER TABLE   " + tableName(tbl) + "\nADD "
				+ generateTableFKConstraint(tmp) + ";\n\n";
	}

	@Override
	public Object generateInsertIntoCommand(List<String> newTableData,
			List<String> inserts, List<Boolean> areInsertsClmns, Table table) {
		// The list layout matches the MySQL generator: target table then columns, followed by
		// SELECT entries flagged as quoted columns or raw SQL.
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
			}
			else {
				ddl.append(inserts.get(i));
			}
			ddl.append(", ");
		}
		if (areInsertsClmns.get(inserts.size() - 1).booleanValue()) {
			ddl.append(identifier(inserts.get(inserts.size() - 1)));
		}
		else {
			ddl.append(inserts.get(inserts.size() - 1));
		}
		
		ddl.append("\nFROM " + tableName(table));
		
		return ddl.toString() + ";\n\n";
	}

	@Override
	public Object generateUpdateCommand(List<String> tablesList,
			List<String> setLvalueList, List<String> setRvalueList,
			List<String> whereLvalueList, List<String> whereRvalueList) {
		// Only the first two tables and the first (table, column) pair of each list are read. For
		// example, tables [T,S], set [T,a]/[S,b] and where [T,id]/[S,tid] give UPDATE T SET T.a =
		// ( SELECT S.b FROM S WHERE T.id = S.tid ).
		ddl = new StringBuilder("UPDATE ");
		
		ddl.append(identifier(tablesList.get(0)));
		
		ddl.append("\nSET ");
		ddl.append(identifier(setLvalueList.get(0)) + "."
				+ identifier(setLvalueList.get(1)) + " = ");
		ddl.append("( SELECT "
				+ identifier(setRvalueList.get(0)) + "."
				+ identifier(setRvalueList.get(1)));
		
		// The second table is quoted like the identifiers around it.
		ddl.append("\nFROM " + identifier(tablesList.get(1)));
		
		ddl.append("\nWHERE ");
		// The closing parenthesis ends the subquery; its condition ties each updated row to its
		// source row.
		ddl.append(identifier(whereLvalueList.get(0)) + "."
				+ identifier(whereLvalueList.get(1)) + " = "
				+ identifier(whereRvalueList.get(0)) + "."
				+ identifier(whereRvalueList.get(1)) + ")");
		
		return ddl.toString() + ";\n\n";
	}

	@Override
	public int getMaxIdentifierLen() {
		// 30 characters is Oracle's traditional identifier length limit.
		return 30;
	}

	@Override
	public String generateRemoveFKCommand(Column col) {
		// Oracle drops foreign keys by constraint name, and only the column's first foreign key is
		// used. When that key is unnamed, the column name is written with a comment asking for the
		// generated name.
		String tmp = "ALTER TABLE " + col.getTable() + "\nDROP CONSTRAINT ";
		if (col.getFKConstraints().get(0).getName() != null) {
			tmp += col.getFKConstraints().get(0).getName() + ";";
		} else {
			tmp += col.getName() + ";--fill in constraint name generated by mysql;\n";
		}
		return tmp;
	}

}
