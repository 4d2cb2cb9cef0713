/*
 * Builds MySQL CREATE INDEX statements for attribute value columns, one B-tree index per column.
 * Each statement goes into the inherited statement list, which generateCreateStatements returns
 * through makeStatements. The index name comes from getIndexName, which
 * MySQLDropIndexesForAttributesAndAssociations also uses, so a drop statement names the same
 * index.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.mysql;

import java.util.List;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.IDDLCreateIndexGenerator;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * @deprecated
 */
@Deprecated
public class MySQLCreateIndexesForAttributesAndAssociations
        extends MySQLIndexesForAttributesAndAssociations implements IDDLCreateIndexGenerator {


    //////////////////////////////
    // Constructors
    public MySQLCreateIndexesForAttributesAndAssociations() {
    }

    public MySQLCreateIndexesForAttributesAndAssociations(ZaldaToDBMapper dbMapper, Repository repository) {
        super(dbMapper, repository);
    }

    ////////////////////////////////////////////
    // MySQLIndexesForAttributesAndAssociations

    @Override
    protected void makeStatementsForAttrValueCol(Column column, IProperty attr) {
        Table table = column.getTable();
        boolean fullText = false;
        // A prefix length is needed when the column's SQL type is TEXT, or when no SQL type is set
        // and the model type is TEXT or BLOB.
        boolean prefix =
                "TEXT".equalsIgnoreCase(column.getSQLType()) ||
                        (column.getSQLType() == null &&
                                (column.getType() == Column.Type.TEXT || column.getType() == Column.Type.BLOB));
        int prefixLength = 16;
        String indexType = "BTREE";
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE ");
        if (fullText) sb.append("FULLTEXT ");
        sb.append("INDEX ");
        sb.append(getIndexName(indexType, column, attr));
        sb.append(" USING ");
        sb.append(indexType);
        sb.append(" ON ");
        sb.append(tableName(table));
        sb.append("(");
        sb.append(columnName(column));
        // For a TEXT column "note" in table "item" this yields CREATE INDEX note_<hash>_btree
        // USING BTREE ON `item`(`note`(16)); while other columns get no length suffix.
        if (prefix) sb.append("(").append(prefixLength).append(")");
        sb.append(");");
        statements.add(sb.toString());
    }

    //////////////////////////////
    // IDDLGenerator Methods

    @Override
    public List<String> generateCreateStatements(Database db) {
        return makeStatements();
    }
}
