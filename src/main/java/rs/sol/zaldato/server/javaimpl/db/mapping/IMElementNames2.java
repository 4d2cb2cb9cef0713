package rs.sol.zaldato.server.javaimpl.db.mapping;

import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.FKConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.Index;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * Mappings of names in Database object model to model objects.
 * For most of the methods, this mapping maps the name of relational database element
 * used for realization of the model element (e.g. constraint, system key, index) to 
 * respective model element. This information is used for generating the names of
 * physical constraints, indexes and system keys. 
 */
public interface IMElementNames2 {

    /**
     * Mapping of names to primary key. The name is returned given the table and the class 
     * that is represented by the table.
     * @param table The table that represents the class.
     * @param cls The class represented by the table.
     * @return Name for the primary key.
     */
    String getPKName(Table table, IClass cls);
    
    /**
     * Mapping of names to foreign key in specialization (table of the dependent class).
     * 
     * @param fkColumn The column that holds the foreign key.
     * @param fkConstraint The constraint that represents foreign key.
     * @param cls The classifier that is at the side of the foreign key.
     * @param parent The parent classifier of <code>cls</code> which is referenced at
     * the other end of foreign key constraint.
     * @return Name for the foreign key constraint.
     */
    String getFKNameForSpecialization(Column fkColumn, FKConstraint fkConstraint, IClass cls, IClass parent);
    
    /**
     * Mapping of names to foreign key in association table (table of association 
     * that does not define its own feature (e.g. it is not an association class)).
     * 
     * @param fkColumn The column that holds the foreign key.
     * @param fkConstraint The constraint that represents foreign key.
     * @param assocEnd The association end at the side of the foreign key.
     * @return Name for the foreign key constraint.
     */
    String getFKNameForAssocEnd(Column fkColumn, FKConstraint fkConstraint, IProperty assocEnd);

    
    /**
     * Mapping of name to attribute value.
     * 
     * @param indexType The type of the index.
     * @param column The column of which the value is a part of.
     * @param attr The attribute (model element) for which this index of associated.
     * @return Name for the index.
     */
    String getIndexNameForAttrValue(Index.Type indexType, Column column, IProperty attr);
    /**
     * Returns the index name for the owner-ID column of an attribute stored in its own table.
     */
    String getIndexNameForAttrOwnerId(Index.Type indexType, Column column, IProperty attr);
    /**
     * Returns the index name for a foreign-key column of one association end.
     */
    String getIndexNameForAssocEnd(Column assocEndColumn, IProperty assocEnd);

	/**
	 * Returns the name of the foreign key from an attribute table's owner-ID column to the owner's
	 * class table.
	 */
	String getFKNameForAttrOwnerID(Column column, FKConstraint fkConstr,
			IProperty attr);

    /**
     * Returns the name of an index that combines the key column with an attribute column.
     */
    String getCompositeIndexName(Column idCol, Column col, IProperty attr);
    
    /**
     * Returns the name of a composite index where the indexed attribute or association end belongs
     * through the owner property ownerProp.
     */
    String getCompositeIndexName(Column primaryKeyColumn,
            Column attrOrAssocEnd, IProperty attr, IProperty ownerProp);

}
