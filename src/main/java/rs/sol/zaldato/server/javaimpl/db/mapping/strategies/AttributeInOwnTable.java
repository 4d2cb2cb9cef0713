package rs.sol.zaldato.server.javaimpl.db.mapping.strategies;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.db.mapping.DBModelInitializer;
import rs.sol.zaldato.server.javaimpl.db.mapping.IAttributeMappingStrategy;
import rs.sol.zaldato.server.javaimpl.db.mapping.IDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.IMElementNames;
import rs.sol.zaldato.server.javaimpl.db.mapping.IMElementNames2;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.AttributeUpdatesForAttrTable;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IAttributeUpdates;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IReadAttrValue;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.ReadAttrValueFromAttrTable;
import rs.sol.zaldato.server.javaimpl.db.model.AttrTable;
import rs.sol.zaldato.server.javaimpl.db.model.ColConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.FKConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.IdentityConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.Index;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * A UML attribute is mapped to its own table, with one row per attribute value.<br/>
 * <br/>
 * 
 * Besides the identity column, the owner ID column (not present for static attributes) references the owner (defining
 * class instance). This column has a not-null constraint and an FK constraint with cascading delete, referencing the
 * corresponding class table.<br/>
 * <br/>
 * 
 * A position column holds the position of the value in the attribute value collection, and the value column holds the
 * actual value.
 */
public class AttributeInOwnTable implements IAttributeMappingStrategy {

    protected final Logger log = Logger.getLogger(getClass());

    public AttributeInOwnTable() {
    }

    /**
     * This accepts multi-valued attributes, with one row per value. It returns early if the
     * attribute already has a table.
     */
    @Override
    public void contributeAttributeMapping(IProperty attr, ZaldaToDBMapper mapper) {
        AttrTable attrTable = mapper.getAttrTable(attr);
        if (attrTable != null) {
            if (log.isDebugEnabled()) {
                log.debug(new StringBuilder("Already mapped - attribute: ").append(attr).append(" => table: ")
                        .append(attrTable).toString());
            }
            return;
        }
        IMElementNames names = mapper.getNameMapping();
        attrTable = new AttrTable(attr, names.getAttrTableName(attr));
        DBModelInitializer.setComment(attrTable, attr);
        mapper.addMapping(attr, attrTable);
        if (log.isDebugEnabled()) {
            log.debug(new StringBuilder("Mapping attribute: ").append(attr).append(" => table: ").append(attrTable)
                    .toString());
        }

        // create primary key column:
        Column id = Column.ID.clone(attrTable);
        id.addConstraint(new IdentityConstraint());

        // create owner class column:
        Column ownerIdCol = null;
        if (!attr.isStatic()) {
            ownerIdCol = new Column(attrTable, names.getAttrOwnerIDColumn(attr), Column.Type.FK_LONG);
            attrTable.setOwnerClsInstanceIdCol(ownerIdCol);
        }

        // create column for position in the attr value collection:
        Column positionCol = new Column(attrTable, names.getAttrPositionColumn(attr), Column.Type.INT);
        attrTable.setPositionCol(positionCol);

        // create value column:
        IDataTypeHandler<?> dth = mapper.getDataTypeHandlerMapping().getDataTypeHandler(attr);
        Column.Type valType = dth.getColumnType();
        String valSQLType = dth.getSQLType(attr);
        Column valCol = new Column(attrTable, mapper.getNameMapping().getAttrValueColumn(attr), valType, valSQLType);
        attrTable.setValueCol(valCol);
        mapper.addMapping(attr, valCol);

        // add constraints:
        if (ownerIdCol != null) {
            // Cascading delete removes an owner's value rows when the owner row is deleted. NOT
            // NULL ties every row of a non-static attribute to an owner.
            Table classTable = mapper.getClassTable(attr.getUMLClass());
            Column fkOwnerCol = classTable.getPKColumn();
            FKConstraint fkConstr = new FKConstraint(fkOwnerCol);
            fkConstr.setDeletePolicy(FKConstraint.FKDeletePolicy.CASCADE);
            ownerIdCol.addConstraint(fkConstr);
            ownerIdCol.addConstraint(ColConstraint.NOT_NULL);
        }

        // A value column of type FK_LONG holds a reference to another class, so it is constrained
        // to that class table's primary key. This assumes the attribute type is a class.
        if (valType == Column.Type.FK_LONG) {
            // add constraint:
            IClass cls = (IClass) attr.getType();
            Table classTable = mapper.getClassTable(cls);
            Column fkValCol = classTable.getPKColumn();
            valCol.addConstraint(new FKConstraint(fkValCol));
        }
    } // contributeAttributeMapping

    @Override
    public void finalizeAttributeMapping(IProperty attr, ZaldaToDBMapper mapper) {
        // This assumes contributeAttributeMapping already ran for this attribute.
        AttrTable attrTable = mapper.getAttrTable(attr);

        Column valCol = attrTable.getValueCol();
        Column ownerIdCol = attrTable.getOwnerIdCol();

        // add index on the value of the attribute, if necessary:
        IMElementNames2 names2 = mapper.getNameMapping2();
        // Whether an index is built comes from the attribute's tagged values.
        if (TaggedValues.isIndexed(attr)) {
            Index.Type type = ZaldaToDBMapper.convertIndexType(TaggedValues.getIndexType(attr));
            String indexName = names2.getIndexNameForAttrValue(type, valCol, attr);
            Index index = new Index(type, indexName, valCol);
            attrTable.addIndex(index);
        }

        if (ownerIdCol != null) {
            // finalize owner ID reference (column constraint is already added - we only need the constraint name):
            FKConstraint fk = ownerIdCol.getFKConstraints().get(0);
            fk.setName(mapper.getNameMapping2().getFKNameForAttrOwnerID(ownerIdCol, fk, attr));

            // add index on the owner ID:
            Index.Type type = Index.Type.DEFAULT;
            String indexName = names2.getIndexNameForAttrOwnerId(type, ownerIdCol, attr);
            Index index = new Index(type, indexName, ownerIdCol);
            attrTable.addIndex(index);
        }
    } // finalizeAttributeMapping

    @Override
    public void contributeMapping(IMElement modelElement, ZaldaToDBMapper mapping) {
        contributeAttributeMapping((IProperty) modelElement, mapping);
    }

    @Override
    public IReadAttrValue createReadAttributeValueHandler(final IProperty attr, ZaldaToDBMapper mapper) {
        return new ReadAttrValueFromAttrTable(attr, mapper);
    }

    @Override
    public IAttributeUpdates createAttributeUpdatesHandler(final IProperty attr, ZaldaToDBMapper mapper) {
        return new AttributeUpdatesForAttrTable(attr, mapper);
    }

} // AttributeInOwnTable
