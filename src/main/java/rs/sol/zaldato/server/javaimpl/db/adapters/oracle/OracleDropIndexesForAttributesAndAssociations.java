/*
 * Builds DROP INDEX statements for attribute value columns, attribute owner id columns and
 * association end columns, using the index names that the parent class derives. Each hook adds one
 * statement to the inherited statements list. generateDropStatements returns the inherited
 * makeStatements result and ignores its Database argument.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.oracle;

import java.util.List;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.IDDLDropIndexGenerator;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

@Deprecated
/**
 *  It is not used anymore
 * */
public class OracleDropIndexesForAttributesAndAssociations
		extends OracleIndexesForAttributesAndAssociations implements IDDLDropIndexGenerator {

	public OracleDropIndexesForAttributesAndAssociations() {
	}

	public OracleDropIndexesForAttributesAndAssociations(ZaldaToDBMapper dbMapper, Repository repository) {
		super(dbMapper, repository);
	}

	@Override
	protected void makeStatementsForAttrValueCol(Column column, IProperty attr) {

		// Columns whose SQL type contains "NCLOB" get no drop statement; the check is
		// case-sensitive.
		if (column.getSQLType() != null &&
			column.getSQLType().contains("NCLOB")) {
			return;
		}

		// The index type's string form is passed into the name, so the same attribute can yield a
		// different name for each type.
		TaggedValues.IndexType indexType = getIndexType(attr);

		statements.add("DROP INDEX " +
				getIndexName(String.valueOf(indexType), column, attr) +
				" ON " +
				tableName(column.getTable()) +
				"");
	}

	@Override
	protected void makeStatementsForAttrOwnerIdCol(Column column, IProperty attr) {
		statements.add("DROP INDEX " +
				getOwnerIdIndexName(column, attr) +
				" ON " +
				tableName(column.getTable()) +
				"");
	}

	@Override
	protected void makeStatementsForAssocEndCol(Column column, IProperty assocEnd) {

		StringBuilder sb = new StringBuilder();

		// The flag chooses between a composite index name built from a pair of columns and a
		// per-end name built from the association.
		if (makeCompositeIndexesOnAssociations) {

			Column[] columns = getPairOfColumnsForAssociationCompositeIndex(column, assocEnd, column.getTable());

			sb.append("DROP ");
			sb.append("INDEX ");
			// This index name is wrapped in caseSensitiveChar, unlike the value and owner-id drops
			// above.
			sb.append(OracleDDLGenerator.caseSensitiveChar).append(getCompositeIndexName(columns[0], columns[1])).append(OracleDDLGenerator.caseSensitiveChar);

			sb.append(" ON ");
			sb.append(tableName(column.getTable()));

		} else {
			sb.append("DROP ");
			sb.append("INDEX ");
			sb.append(OracleDDLGenerator.caseSensitiveChar).append(getIndexName(column, assocEnd, assocEnd.getAssociation()))
					.append(OracleDDLGenerator.caseSensitiveChar);
			sb.append(" ON ");
			sb.append(tableName(column.getTable()));
		}

		statements.add(sb.toString());
	}

	@Override
	protected void makeStatementsForPositionCol(Column column, IProperty assocEnd) {
		/** Position column not used anymore */
	}

	/**
	 * The database argument is not used; statements come from the inherited makeStatements.
	 */
	@Override
	public List<String> generateDropStatements(Database db) {
		return makeStatements();
	}

}
