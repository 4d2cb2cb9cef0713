/*
 * Extends the classic choice with tagged-value overrides. A tag on an association or attribute
 * selects a strategy directly, and untagged elements fall back to a rule. Root and ordinary
 * classes both get a version column only, and version updates are reported as lazy.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.strategies;

import rs.sol.zaldato.server.javaimpl.db.mapping.IAssociationMappingStrategy;
import rs.sol.zaldato.server.javaimpl.db.mapping.IAttributeMappingStrategy;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * Mapping of all model elements according to default mapping strategies.
 * 
 */
public class DefaultMElementMappingStrategies extends ClassicMElementMappingStrategies {

	protected IAssociationMappingStrategy manyToManyAssocMappingStrategy = new AssocInOwnTable();
	protected IAssociationMappingStrategy oneToManyAssocMappingStrategy = new AssocEndInDefiningClassTable();
	protected IAssociationMappingStrategy replicatedOneToManyAssocMappingStrategy = new AssocEndInEachClassTable();
	protected IAttributeMappingStrategy replicatedSingleValuedAttrMappingStrategy = new AttributeInEachClassTable();

	public DefaultMElementMappingStrategies() {
		// Replaces the instances set by the superclass field initializers, which run before this
		// body; option 1 gives a version column and neither a discriminator nor a lastModified
		// column.
		rootClassMappingStrategy = new ClassInOwnTable(ClassInOwnTable.WITH_VERSION);
		defaultClassMappingStrategy = new ClassInOwnTable(ClassInOwnTable.WITH_VERSION);
	}

	@Override
	public IAssociationMappingStrategy getAssociationMappingStrategy(IAssociation assoc) {

		TaggedValues.AssocMappingStrategy taggedValue = TaggedValues.getAssocMappingStrategy(assoc);

		switch (taggedValue) {

		case ASSOC_END_IN_DEFININING_CLASS_TABLE:
			return oneToManyAssocMappingStrategy;

		case ASSOC_IN_OWN_TABLE:
			return manyToManyAssocMappingStrategy;

		case ASSOC_END_IN_EACH_CLASS_TABLE:
			return replicatedOneToManyAssocMappingStrategy;

		default:
			// Untagged: an association with no single-valued end gets its own table; otherwise it
			// takes the defining-class-table strategy.
			if (AssocEndInDefiningClassTable.getSingleValuedAssocEnd(assoc) == null) {
				return manyToManyAssocMappingStrategy;
			} else {
				return oneToManyAssocMappingStrategy;
			}
		}
	}

    @Override
	public IAttributeMappingStrategy getAttributeMappingStrategy(IProperty attr) {

		TaggedValues.AttrMappingStrategy taggedValue = TaggedValues.getAttrMappingStrategy(attr);

		switch (taggedValue) {

		case ATTR_IN_DEFINING_CLASS_TABLE:
			return singleValuedAttrMappingStrategy;

		case ATTR_IN_OWN_TABLE:
			return multiValuedAttrMappingStrategy;

		case ATTR_IN_EACH_CLASS_TABLE:
			return replicatedSingleValuedAttrMappingStrategy;

		default:
			// Untagged attributes follow the classic rule: throw for non-attributes, else split on
			// single versus multiple values.
			return super.getAttributeMappingStrategy(attr);
		}
	}

	@Override
	public boolean isVersionUpdateLazy(IClass cls) {
		return true;
	}


}
