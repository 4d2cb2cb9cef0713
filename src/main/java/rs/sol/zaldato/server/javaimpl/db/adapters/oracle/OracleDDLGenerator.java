/*
 * Generates Oracle DDL from the database model: table creation with primary and foreign key
 * clauses, column type mapping, and index creation. visitTable builds each CREATE TABLE text in
 * the inherited ddl buffer and adds it to ddlCommands. For an identity constraint, the
 * two-argument generateConstraint leaves a sequence and trigger pair in ddlConstCommands, and
 * visitTable adds that pair after the table statement and then clears it. Constraint names and
 * index names pile up in sets across calls, so repeats are logged but never rejected.
 * generateCreateStatements resets the index list and counter, then drives visitIndex through an
 * IndexVisitor.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.oracle;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.db.IDDLCreateIndexGenerator;
import rs.sol.zaldato.server.javaimpl.db.model.ColConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.db.model.FKConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.IdentityConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.Index;
import rs.sol.zaldato.server.javaimpl.db.model.NotNullConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.javaimpl.db.model.visitors.DDLGenerator;
import rs.sol.zaldato.server.javaimpl.db.model.visitors.IndexVisitor;
import rs.sol.zaldato.server.javaimpl.utils.CharSequenceUtils;

public class OracleDDLGenerator extends DDLGenerator implements IDDLCreateIndexGenerator {

	protected Logger log = Logger.getLogger(getClass());

	/**
	 * Oracle identifier length limit, used to shorten table names so that the sequence and trigger
	 * suffixes still fit.
	 */
	final static int MAX_IDENTIFIER_LENGTH = 30;

	/**
	 * Static and public, so its value wraps identifiers in every generator instance and in the
	 * drop-index class that reads it directly.
	 */
	public static String caseSensitiveChar = "";

	public final int DATABASE_NAME_MAX_LENGTH = 25;

	/**
	 * Holds the sequence and trigger statements of the latest identity column until visitTable
	 * flushes them; each identity constraint replaces the list rather than adding to it.
	 */
	public List<String> ddlConstCommands;

	/**
	 * Collects PK and FK constraint names across all tables this instance processes, only to log
	 * duplicates.
	 */
	public Set<String> constraintNames = new HashSet<String>();

	public Table tempTable;

	private String tablespace = null;

	/**
	 * Collects every index name emitted by this instance, only to log duplicates; it is never
	 * cleared.
	 */
	private Set<String> indexNames = new HashSet<String>();

	@Override
	public String getTurnOffConstraintCheckingQuery() {
		return null;
	}

	@Override
	public String getTurnOnConstraintCheckingQuery() {
		return null;
	}

	@Override
	protected String generateIdentityConstraint(IdentityConstraint cnstr) {
		return "AUTO_INCREMENT";
	}

	@Override
	protected String generateColConstraints(Column column) {
		StringBuilder sb = new StringBuilder();

		boolean first = true;
		for (ColConstraint cnstr : column.getConstraints()) {
			// pk, fk and notnull constraints are processed separately
			if (cnstr.isPrimaryKey() || cnstr.isForeignKey() || cnstr instanceof NotNullConstraint) {
				continue;
			}

			// Called for its side effect of filling ddlConstCommands for identity columns; the
			// text appended below comes from the one-argument overload.
			generateConstraint(cnstr, column);

			String cnstrStr = generateConstraint(cnstr);

			// An identity constraint yields " ", which is not empty, so it is still appended, e.g.
			// as the single constraint it gives a one-space string.
			if (cnstrStr == null || cnstrStr.length() == 0) {
				continue;
			}
			// DDL for one column constraint
			if (!first) {
				sb.append(" ");
			}

			sb.append(cnstrStr);
			first = false;
		}

		// All DDL for Constraint of one columne
		return sb.toString();
	}

	/**
	 * Matches names ending in an underscore and digits, e.g. "ORDER_ITEM_42" gives groups "",
	 * "ORDER_ITEM" and "_42"; passed as the pattern to truncateToLength.
	 */
	public static Pattern NAME_AND_HASH = Pattern.compile("^()(.*)(\\_\\d+)$");

	protected void generateConstraint(ColConstraint cnstr, Column column) {

		// associating autoincrement identity column to trigger which will
		// increment Sequence by one

		if (cnstr instanceof IdentityConstraint) {

			ddlConstCommands = new LinkedList<String>();

			String _INSERT = "_INSERT";
			String _SEQ = "_SEQ";

			String colName = caseSensitiveChar + column.getName() + caseSensitiveChar;
			String tableName = column.getTable().getName();
			// Limit is 30 - 7 = 23 characters so that tableShortName plus "_INSERT" fits in 30;
			// "_SEQ" is shorter, so the sequence name fits as well.
			String tableShortName = CharSequenceUtils.truncateToLength(tableName, OracleDDLGenerator.MAX_IDENTIFIER_LENGTH - _INSERT.length(), NAME_AND_HASH);

			// The trigger is attached to the full table name, while the sequence and trigger names
			// use the shortened one.
			String tableNameCS = caseSensitiveChar + tableName + caseSensitiveChar;

			String seqName = caseSensitiveChar + tableShortName + _SEQ + caseSensitiveChar;
			String trigName = caseSensitiveChar + tableShortName + _INSERT + caseSensitiveChar;
			// Sequence starts at 1, steps by 1, and is neither cached nor cyclic.
			String cmdSeq = "CREATE SEQUENCE " + seqName + "  MINVALUE 1 MAXVALUE 999999999999999999999999999 INCREMENT BY 1 START WITH 1 NOCACHE  NOORDER  NOCYCLE";
			// The trigger fills the column from the sequence only when the inserted value is null,
			// so an explicitly supplied id is kept.
			String cmdTriger = "CREATE OR REPLACE TRIGGER " + trigName + " BEFORE INSERT ON " + tableNameCS + " FOR EACH ROW WHEN" + " (new." + colName + " IS NULL)"
					+ " BEGIN SELECT " + seqName + ".nextval into :new." + colName + " from dual; END;";

			ddlConstCommands.add(cmdSeq);
			ddlConstCommands.add(cmdTriger);
		}
	}

	@Override
	protected String generateConstraint(ColConstraint cnstr) {

		if (cnstr instanceof IdentityConstraint) {
			// A one-space placeholder keeps the identity constraint from adding text while still
			// counting as non-empty in generateColConstraints.
			return " ";
		}

		return generateUnknownConstraint(cnstr);
	}

	@Override
	protected String getDBTypeName(Column.Type type) {

		// Maps model types to Oracle types; any type not listed falls through to the base class
		// mapping.
		if (type == Column.Type.INT) {
			return "NUMBER(12,0)";
		}

		if (type == Column.Type.LONG) {
			return "NUMBER(24,0)";
		}

		if (type == Column.Type.BOOLEAN) {
			return "NUMBER(1,0)";
		}

		if (type == Column.Type.FK_LONG) {
			return "NUMBER(24,0)";
		}

		if (type == Column.Type.REAL) {
			return "NUMBER(24,6)";
		}

		if (type == Column.Type.DECIMAL) {
			return "NUMBER(24,6)";
		}

		if (type == Column.Type.DATETIME) {
			return "DATE";
		}

		if (type == Column.Type.DATE) {
			return "DATE";
		}

		if (type == Column.Type.TIME) {
			return "TIME";
		}

		if (type == Column.Type.TEXT) {
			return "NCLOB";
		}

		if (type == Column.Type.BLOB) {
			return "BLOB";
		}

		return super.getDBTypeName(type);
	}

	/**
	 * Example: "my_db1" passes, "my-db" fails on '-', and a 26-character name fails the length
	 * check; an empty name passes both checks.
	 */
	@Override
	public boolean acceptDatabaseName(String dbName) {

		// Accepts letters, digits and other Java identifier characters only

		for (char c : dbName.toCharArray()) {

			// TODO add _,$,#

			if (!Character.isJavaIdentifierPart(c)) {
				return false;
			}
		}

		if (dbName.length() <= DATABASE_NAME_MAX_LENGTH) {
			return true;
		}

		return false;
	}

	@Override
	public String generateCreateDatabaseCommand(Database db) {
		return "CREATE DATABASE " + caseSensitiveChar + db.getName() + caseSensitiveChar;
	}

	@Override
	protected String columnName(Column column) {
		return caseSensitiveChar + column.getName() + caseSensitiveChar;
	}

	@Override
	protected String tableName(Table table) {
		return table.getName();
	}

	@Override
	protected void appendTableOptions(StringBuilder ddl, Table table) {
		// Options follow the closing parenthesis, separated by one space; nothing is added when
		// there are none.
		if (getTableOptions() != null) {
			ddl.append(" ").append(getTableOptions());
		}
	}

	@Override
	public String generateStatementDelimiter() {
		return "";
	}

	@Override
	protected String generateTableFKConstraint(Table table) {

		StringBuilder sb = new StringBuilder();

		boolean first = true;

		List<Column> columns = table.getColumns();
		int colIdx = 0;
		for (Column col : columns) {

			List<FKConstraint> foreignKeys = col.getFKConstraints();
			for (FKConstraint fkCon : foreignKeys) {

				if (fkCon == null) {
					continue;
				}

				// FK clauses are joined by ",\n", with none before the first.
				if (!first) {
					sb.append(",\n");
				}

				sb.append("    ");

				Column fkCol = fkCon.getFKColumn();

				// CONSTRAINT constraint_name

				String fkConstraintName = fkCon.getName();
				// An unnamed FK omits the CONSTRAINT clause, leaving Oracle to name it.
				if (fkConstraintName != null) {
					if (constraintNames.contains(fkConstraintName)) {
						log.error(fkConstraintName + " is a duplicate constraint name");
					}
					// The name is recorded even when it is a duplicate, so duplicates are only
					// logged.
					constraintNames.add(fkConstraintName);

					// The same 30-character limit as MAX_IDENTIFIER_LENGTH, checked here only by
					// logging.
					if (fkConstraintName.length() > 30) {
						log.error(fkConstraintName + " name longer than 30 characters");
					}

					sb.append("CONSTRAINT ").append(fkConstraintName).append(" ");
				}

				sb.append("FOREIGN KEY(").append(columnName(col)).append(")\n       ");

				sb.append("REFERENCES ")
						.append(caseSensitiveChar)
						.append(tableName(fkCol.getTable()))
						.append(caseSensitiveChar);

				// ADD FK column too

				sb.append("(").append(columnName(fkCol)).append(")");

				// ON [ DELETE | UPDATE ] [ NO ACTION | CASCADE | SET NULL | SET DEFAULT ]

				if (fkCon.getDeletePolicy() == FKConstraint.FKDeletePolicy.CASCADE) {
					// Only the CASCADE and NULL delete policies add an ON DELETE clause; any other
					// policy adds none.
					sb.append("\n       ON DELETE CASCADE ");
				} else if (fkCon.getDeletePolicy() == FKConstraint.FKDeletePolicy.NULL) {
					sb.append("\n       ON DELETE SET NULL ");
				}

				first = false;
			}

			colIdx++;
		}

		return sb.toString();
	}

	@Override
	public void visitTable(Table table) {

		// A fresh buffer per table, so text from the previous table never leaks into this one.
		ddl = new StringBuilder();
		if (table.getComment() != null
			&& !table.getComment().isEmpty()) {
			appendMultilineComment(table.getComment());
		}
		
		ddl.append("CREATE TABLE ")
		   .append(caseSensitiveChar)
		   .append(tableName(table))
		   .append(caseSensitiveChar)
		   .append(" (\n");

		List<Column> columns = table.getColumns();

		for (Column col : columns) {
			col.accept(this);
			// NOT NULL is appended here because generateColConstraints skips NotNullConstraint.
			if (col.isNotNull()) {
				ddl.append(" NOT NULL");
			}
			ddl.append(",\n");
		}

		String primaryKeyConstraint = generateTablePKConstraint(table);
		if (primaryKeyConstraint != null) {
			ddl.append(primaryKeyConstraint);
		}

		String fkConstr = generateTableFKConstraint(table);

		// With both PK and FK clauses, the PK line ends with ",\n" and the FK block ends with
		// "\n"; with only a PK, it ends with "\n" before ")".
		if (fkConstr.length() > 0) {

			if (primaryKeyConstraint != null) {
				ddl.append(",\n");
			}

			ddl.append(fkConstr).append("\n");
		} else {
			if (primaryKeyConstraint != null) {
				ddl.append("\n");
			}
		}

		ddl.append(")");

		appendTableOptions(ddl, table);

		ddl.append(generateStatementDelimiter());

		// When ddlCommands is null nothing is recorded, and pending identity statements stay in
		// ddlConstCommands.
		if (ddlCommands != null) {

			ddlCommands.add(ddl.toString());

			if (ddlConstCommands != null) {
				
				// The sequence and trigger are added after CREATE TABLE because the trigger
				// references the table.
				for (String constr : ddlConstCommands) {
					ddlCommands.add(constr.toString());
				}
				
				// Cleared so the next table does not emit this table's sequence and trigger again.
				ddlConstCommands = null;
			}

		}
	}

	@Override
	protected String generateTablePKConstraint(Table table) {

		// A null return tells visitTable to skip the PK clause and its separator.
		Column[] pkCols = table.getPKColumns();
		if (pkCols == null || pkCols.length == 0) {
			return null;
		}

		String pkConstraintName = table.getPKConstraintName();

		if (pkConstraintName != null) {
			if (constraintNames.contains(pkConstraintName)) {
				log.error(pkConstraintName + " is a duplicate constraint name");
			}
			constraintNames.add(pkConstraintName);
		}

		StringBuilder sb = new StringBuilder();

		// CONSTRAINT constraint_name

		sb.append("    ");

		if (pkConstraintName != null) {
			sb.append("CONSTRAINT ").append(pkConstraintName).append(" ");
		}

		sb.append("PRIMARY KEY(");

		// Columns are comma-joined, e.g. columns A and B give "PRIMARY KEY(A,B)".
		for (int i = 0; i < pkCols.length; i++) {
			sb.append(columnName(pkCols[i]));
			if (i < pkCols.length - 1) {
				sb.append(",");
			}
		}

		sb.append(")");

		return sb.toString();
	}

	/**
	 * The table name is used as given, without caseSensitiveChar, and the table holds an index and
	 * the statement text.
	 */
	@Override
	public String getCreateDDLTableQuery(String tableName) {
		/** TODO insert ignore? */
		return "CREATE TABLE " + tableName + " (idx INTEGER PRIMARY KEY, statement NCLOB NOT NULL)";
	}

	/**
	 * Filled by visitIndex during generateCreateStatements; autoIndex numbers indexes that have no
	 * name.
	 */
	private List<String> createIndexesDDL;
	private int autoIndex;

	@Override
	public List<String> generateCreateStatements(Database db) {
		// Reset per call, so each call returns only its own statements, while indexNames keeps
		// names from earlier calls.
		createIndexesDDL = new LinkedList<String>();
		autoIndex = 0;

		IndexVisitor indexVisitDriver = new IndexVisitor(this);
		db.accept(indexVisitDriver);

		return createIndexesDDL;
	}

	@Override
	public void visitIndex(Index index) {
		// Only single-column indexes are filtered; a multi-column index is created even if it
		// includes boolean or LOB columns.
		if (index.isSingleColumn()) {
			Column column = index.getColumn();
			if (Column.Type.BOOLEAN == column.getType()) {
				// Do not create indexes for boolean columns
				log.debug("Skipping index for boolean column: " + column);
				return;
			}
			// The type is upper-cased, so "nclob", "CLOB" and "BLOB" all end in "LOB" and are
			// skipped.
			String sqlType = column.getSQLType();
			if (sqlType != null) {
				sqlType = sqlType.toUpperCase();
				if (sqlType.endsWith("LOB")) {
					// Do not create indexes for LOB columns
					log.debug("Skipping index for LOB column: " + column);
					return;
				}
			}
		}

		String stmt = getCreateIndexStatement(index);
		createIndexesDDL.add(stmt);
	}

	protected String getCreateIndexStatement(Index index) {
		// getIndexName writes a generated name back into the index, so the second call below
		// returns the same name without advancing the counter.
		String indexName = getIndexName(index);

		StringBuilder sb = new StringBuilder();
		sb.append("CREATE ");
		switch (index.getType()) {
		case UNIQUE:
			sb.append("UNIQUE ");
			break;
		case DEFAULT:
			/* redundant */
			break;
		}
		sb.append("INDEX ");
		sb.append(caseSensitiveChar).append(getIndexName(index)).append(caseSensitiveChar);
		sb.append(" ON ");
		// The table name is not wrapped in caseSensitiveChar here, unlike the index name.
		sb.append(tableName(index.getTable()));
		sb.append("(");
		String separator = "";
		for (Column column : index.getColumns()) {
			sb.append(separator);
			sb.append(columnName(column));
			separator = ", ";
		}
		sb.append(")");

		appendTablespace(sb, tablespace);

		// The name is recorded even when it is a duplicate, so duplicates are only logged.
		if (indexNames.contains(indexName)) {
			log.error(indexName + " is a duplicate index name");
		}
		indexNames.add(indexName);

		return sb.toString();
	}

	private String getIndexName(Index index) {
		String indexName = index.getName();
		if (indexName != null) {
			return indexName;
		}

		// Example: the first unnamed index becomes "unnamed_index_1"; storing it in the Index lets
		// later calls reuse it.
		index.setName("unnamed_index_" + (++autoIndex));
		return index.getName();
	}

	protected void appendTablespace(StringBuilder sb, String tablespace) {
		if (tablespace != null) {
			sb.append(" TABLESPACE ").append(caseSensitiveChar).append(tablespace).append(caseSensitiveChar);
		}
	}
}
