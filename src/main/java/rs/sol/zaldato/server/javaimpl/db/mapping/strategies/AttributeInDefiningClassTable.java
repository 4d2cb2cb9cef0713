/*
 * Maps a single-valued attribute to one column of a class table and later, if the attribute is
 * tagged as indexed, to an index on that column. The contribute step validates the property,
 * resolves the owner class and adds a column typed by the attribute's data type handler,
 * registering it on the class table and with the mapper. The finalize step looks that column up
 * again on the same table, so contribute must run first. The protected helpers take the class
 * explicitly, so a subclass can apply them to other class tables.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.strategies;

import rs.sol.zaldato.server.javaimpl.db.mapping.IAttributeMappingStrategy;
import rs.sol.zaldato.server.javaimpl.db.mapping.IDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.IMElementNames;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.AttributeUpdatesForSingleAttrColumn;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IAttributeUpdates;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IReadAttrValue;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.ReadAttrValueFromDefiningClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.ClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Index;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * A single-valued UML attribute is mapped to a single column in the table associated with the class where it is
 * defined.
 */
public class AttributeInDefiningClassTable implements IAttributeMappingStrategy {

    public AttributeInDefiningClassTable() {
    }

    @Override
    public void contributeAttributeMapping(IProperty attr, ZaldaToDBMapper mapper) {
        // Only attributes are accepted; any other property fails with IllegalArgumentException
        // before anything is added to the model.
        if (!attr.isAttribute()) {
            throw new IllegalArgumentException(new StringBuilder("Property ").append(attr).append(" is not an attribute")
                    .toString());
        }
        // A multi-valued attribute is refused too, since this strategy creates exactly one column
        // for it.
        if (attr.isMultiValued()) {
            throw new IllegalArgumentException(new StringBuilder("Attribute ").append(attr)
                    .append(" is not suitable for this strategy").toString());
        }

        IClass ownerClass = attr.getUMLClass();
        createColumnForAttributeInTableOfClass(attr, ownerClass, mapper);
    }

    protected void createColumnForAttributeInTableOfClass(IProperty attr, IClass cls, ZaldaToDBMapper mapper) {
        ClassTable classTable = mapper.getClassTable(cls);
        IMElementNames names = mapper.getNameMapping();

        // The handler chosen for the attribute supplies both the generic column type and the
        // concrete SQL type string used for the new column.
        IDataTypeHandler<?> dth = mapper.getDataTypeHandlerMapping().getDataTypeHandler(attr);
        Column.Type valueType = dth.getColumnType();
        String valueSQLType = dth.getSQLType(attr);

        Column column = new Column(classTable, names.getAttrColumnName(attr), valueType, valueSQLType);
        // Registering the column on the table is what lets createIndexForColumnInTableOfClass find
        // it later through getColumn(attr).
        classTable.setPropertyColumn(attr, column);
        mapper.addMapping(attr, column);
    }

    @Override
    public void finalizeAttributeMapping(IProperty attr, ZaldaToDBMapper mapper) {
        if (!attr.isAttribute()) {
            throw new IllegalArgumentException(new StringBuilder("Property ").append(attr).append(" is not an attribute")
                    .toString());
        }
        if (attr.isMultiValued()) {
            throw new IllegalArgumentException(new StringBuilder("Attribute ").append(attr)
                    .append(" is not suitable for this strategy").toString());
        }

        // A non-indexed attribute needs no finalization; its column was already fully created in
        // the contribute step.
        if (!ZaldaToDBMapper.isIndexed(attr)) {
            return;
        }

        IClass ownerClass = attr.getUMLClass();
        createIndexForColumnInTableOfClass(attr, ownerClass, mapper);
    }

    protected void createIndexForColumnInTableOfClass(IProperty attr, IClass cls, ZaldaToDBMapper mapper) {
        ClassTable classTable = mapper.getClassTable(cls);
        Column column = classTable.getColumn(attr);
        // A null column means the contribute step created none in this class's table, so indexing
        // fails with an exception instead of building an index on no column.
        if (column == null) {
            throw new IllegalArgumentException(
                    new StringBuilder("ClassTable ").append(classTable).append(" does not contain a column for attribute ")
                            .append(attr).toString());
        }
        // The index type is read from the attribute and passed to the name mapping as well as to
        // the Index itself.
        Index.Type type = ZaldaToDBMapper.getIndexType(attr);
        String indexName = mapper.getNameMapping2().getIndexNameForAttrValue(type, column, attr);
        Index index = new Index(type, indexName, column); // create an Index for the Column
        classTable.addIndex(index);
    }

    @Override
    public void contributeMapping(IMElement modelElement, ZaldaToDBMapper mapping) {
        contributeAttributeMapping((IProperty) modelElement, mapping);
    }

    @Override
    public IReadAttrValue createReadAttributeValueHandler(IProperty attr, ZaldaToDBMapper mapper) {
        return new ReadAttrValueFromDefiningClassTable(attr, mapper);
    }

    @Override
    public IAttributeUpdates createAttributeUpdatesHandler(IProperty attr, ZaldaToDBMapper mapper) {
        return new AttributeUpdatesForSingleAttrColumn(attr, mapper);
    }

} // AttributeInDefiningClassTable
