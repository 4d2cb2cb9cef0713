/*
 * Fills in the per-column hooks of OracleIndexesForAttributesAndAssociations with Oracle CREATE
 * INDEX text. Each hook appends one statement to the inherited statements list and records its
 * index name in indexNames, and generateCreateStatements returns the list that the inherited
 * makeStatements() produces. Index and tablespace names are wrapped in
 * OracleDDLGenerator.caseSensitiveChar, while table and column names come from the inherited
 * tableName and columnName.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.oracle;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.IDDLCreateIndexGenerator;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * Creates create index statements for the database schema. Places an index:
 * <ul>
 * <li>on each attribute value column, makes the index unique if the
 * attribute's index type is unique; no index for NCLOB columns</li>
 * <li>on each attribute owner id column</li>
 * <li>on each association end column, either as a composite index with its
 * paired column or as a single-column index</li>
 * </ul>
 */
@Deprecated
public class OracleCreateIndexesForAttributesAndAssociations extends
		OracleIndexesForAttributesAndAssociations implements
		IDDLCreateIndexGenerator {

	/**
	 * When null, appendTablespace adds no TABLESPACE clause to any statement.
	 */
	private String tablespace = null;
	/**
	 * Index names already emitted by this instance; a repeated name is logged as an error, but its
	 * statement is still added.
	 */
	private Set<String> indexNames = new HashSet<String>();
	private Logger log = Logger.getLogger(getClass());

	public OracleCreateIndexesForAttributesAndAssociations() {
		super();
	}

	public OracleCreateIndexesForAttributesAndAssociations(
			ZaldaToDBMapper dbMapper, Repository repository) {
		super(dbMapper, repository);
	}

	@Override
	protected void makeStatementsForAttrValueCol(Column column, IProperty attr) {
		Table table = column.getTable();

		TaggedValues.IndexType indexType = getIndexType(attr);

		if (column.getSQLType() != null
				&& column.getSQLType().contains("NCLOB"))
			return;// create no indexes

		String indexName = getIndexName("" + indexType, column, attr);

		// create prefix index for text columns
		boolean prefix = column.getSQLType() == null
				&& (column.getType() == Column.Type.TEXT || column.getType() == Column.Type.BLOB);
		int prefixLength = 16;

		StringBuilder sb = new StringBuilder();
		sb.append("CREATE ");
		switch (indexType) {
		case UNIQUE:
			sb.append("UNIQUE ");
			break;
		default:
			break;
		}
		sb.append("INDEX ");
		sb.append(OracleDDLGenerator.caseSensitiveChar).append(indexName)
				.append(OracleDDLGenerator.caseSensitiveChar);
		sb.append(" ON ");
		sb.append(tableName(table));
		sb.append("(");
		sb.append(columnName(column));
		if (prefix)
			sb.append("(").append(prefixLength).append(")");
		sb.append(")");

		appendTablespace(sb, tablespace);

		if (indexNames.contains(indexName)) {
			log.error(indexName + " is a duplicate index name");
		} else {
			indexNames.add(indexName);
		}

		statements.add(sb.toString());
	}

	@Override
	protected void makeStatementsForAttrOwnerIdCol(Column column, IProperty attr) {
		Table table = column.getTable();

		String indexName = getOwnerIdIndexName(column, attr);

		StringBuilder sb = new StringBuilder();
		sb.append("CREATE ");
		sb.append("INDEX ");
		sb.append(OracleDDLGenerator.caseSensitiveChar).append(indexName)
				.append(OracleDDLGenerator.caseSensitiveChar);
		sb.append(" ON ");
		sb.append(tableName(table));
		sb.append("(");
		sb.append(columnName(column));
		sb.append(")");

		appendTablespace(sb, tablespace);

		if (indexNames.contains(indexName)) {
			log.error(indexName + " is a duplicate index name");
		} else {
			indexNames.add(indexName);
		}

		statements.add(sb.toString());
	}

	@Override
	protected void makeStatementsForAssocEndCol(Column column,
			IProperty assocEnd) {
		Table table = column.getTable();

		StringBuilder sb = new StringBuilder();

		String indexName;

		// create composite index
		if (makeCompositeIndexesOnAssociations) {
			Column[] columns = getPairOfColumnsForAssociationCompositeIndex(
					column, assocEnd, table);
			sb.append("CREATE ");
			sb.append("INDEX ");

			indexName = getCompositeIndexName(columns[0], columns[1]);
			sb.append(OracleDDLGenerator.caseSensitiveChar).append(indexName)
					.append(OracleDDLGenerator.caseSensitiveChar);
			sb.append(" ON ");
			sb.append(tableName(table));
			sb.append("(");
			sb.append(columnName(columns[0]));
			sb.append(", ");
			sb.append(columnName(columns[1]));
			sb.append(")");
		}
		// index on the end column
		else {

			indexName = getIndexName(column, assocEnd,
					assocEnd.getAssociation());
			sb.append("CREATE ");

			sb.append("INDEX ");
			sb.append(OracleDDLGenerator.caseSensitiveChar).append(indexName)
					.append(OracleDDLGenerator.caseSensitiveChar);
			sb.append(" ON ");
			sb.append(tableName(table));
			sb.append("(");
			sb.append(columnName(column));
			sb.append(")");
		}

		appendTablespace(sb, tablespace);

		if (indexNames.contains(indexName)) {
			log.error(indexName + " is a duplicate index name");
		} else {
			indexNames.add(indexName);
		}

		statements.add(sb.toString());
	}

	protected void appendTablespace(StringBuilder sb, String tablespace) {
		if (tablespace != null)
			sb.append(" TABLESPACE ").append(OracleDDLGenerator.caseSensitiveChar)
					.append(tablespace)
					.append(OracleDDLGenerator.caseSensitiveChar);
	}

	@Override
	protected void makeStatementsForPositionCol(Column column,
			IProperty assocEnd) {
	}

	/**
	 * CREATE INDEX clauses
	 */
	@Override
	public List<String> generateCreateStatements(Database db) {
		// The db argument is not read; the result is whatever the inherited makeStatements()
		// builds.
		return makeStatements();
	}

}
