/*
 * Shared base for the MySQL index generators. Subclasses decide what statement an attribute value
 * column gets, while this class adds nothing for the other column kinds or for associations. It
 * also fixes how index, table and column names are written. Index names are built from the column
 * name, a hash of the attribute and the index type, then cut to the dialect's identifier limit.
 */
package rs.sol.zaldato.server.javaimpl.db.adapters.mysql;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.IndexesForAttributesAndAssociations;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.mapping.names.ClassicNames;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.javaimpl.sql.SQLDialectFactory;
import rs.sol.zaldato.server.javaimpl.utils.CharSequenceUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * @deprecated
 */
@Deprecated
public abstract class MySQLIndexesForAttributesAndAssociations extends IndexesForAttributesAndAssociations {
    //////////////////////////////
    // Constructors
    public MySQLIndexesForAttributesAndAssociations() {
    }

    public MySQLIndexesForAttributesAndAssociations(ZaldaToDBMapper dbMapper, Repository repository) {
        super(dbMapper, repository);
    }


    ////////////////////////////////////////
    // Utils
    protected List<String> getIndexTypesFor(Column column, IProperty attr) {
        return Collections.singletonList("BTREE");
    }

    @Override
    protected abstract void makeStatementsForAttrValueCol(Column column, IProperty attr);

    /**
     * Associations add no statements here.
     */
    @Override
    public void visitAssociation(IAssociation assoc) {
    }

    @Override
    protected void makeStatementsForAttrOwnerIdCol(Column column, IProperty attr) {
        // nothing
    }

    @Override
    protected void makeStatementsForAssocEndCol(Column column, IProperty assocEnd) {
        // nothing
    }

    @Override
    protected void makeStatementsForPositionCol(Column column, IProperty assocEnd) {
        // nothing
    }

    protected String getIndexName(String indexType, Column column, IProperty attr) {
        int maxIdentifierLength = SQLDialectFactory.instance().getSQLDialect().getMaxIdentifierLength();
        // For example, column "note" and index type "BTREE" give note_<hash>_btree, where the hash
        // comes from ClassicNames.calcHash for the attribute.
        String indexName = column.getName() + "_" + ClassicNames.calcHash(attr) + "_" + indexType.toLowerCase();
        return CharSequenceUtils.truncateToLength(indexName, maxIdentifierLength, indexNamePattern);
    }

    /**
     * The trailing group matches _digits_word, so the pattern fits a name only when the hash is
     * written in digits; because the middle group is greedy, underscores inside the column name
     * stay in it.
     */
    protected static final Pattern indexNamePattern = Pattern.compile("^()(.*)(_\\d+_\\w+)$");

    @Override
    protected String columnName(Column column) {
        return "`" + column.getName() + "`"; // qname
    }

    @Override
    protected String tableName(Table table) {
        return "`" + table.getName() + "`"; // qname
    }
}
