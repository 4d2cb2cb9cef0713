/*
 * Builds MySQL DROP INDEX statements for attribute value columns. They are collected in the
 * inherited statement list, which generateDropStatements returns through makeStatements.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.mysql;

import java.util.List;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.IDDLDropIndexGenerator;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * @deprecated
 */
@Deprecated
public class MySQLDropIndexesForAttributesAndAssociations extends MySQLIndexesForAttributesAndAssociations
        implements IDDLDropIndexGenerator {


    //////////////////////////////
    // Constructors
    public MySQLDropIndexesForAttributesAndAssociations() {
    }

    public MySQLDropIndexesForAttributesAndAssociations(ZaldaToDBMapper dbMapper, Repository repository) {
        super(dbMapper, repository);
    }

    ////////////////////////////////////////////
    // MySQLIndexesForAttributesAndAssociations

    @Override
    protected void makeStatementsForAttrValueCol(Column column, IProperty attr) {
        // Using the same "BTREE" type as MySQLCreateIndexesForAttributesAndAssociations gives the
        // same name from getIndexName, so each statement removes the index that class creates for
        // that column and attribute, e.g. DROP INDEX note_<hash>_btree ON `item`;
        String indexType = "BTREE";
        statements.add(
                "DROP INDEX " + getIndexName(indexType, column, attr) + " ON " + tableName(column.getTable()) + ";");
    }

    //////////////////////////////
    // IDDLGenerator Methods

    @Override
    public List<String> generateDropStatements(Database db) {
        return makeStatements();
    }
}
