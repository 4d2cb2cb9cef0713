package rs.sol.zaldato.server.javaimpl.db.mapping;

import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * Defines various strategies that can be used in mapping model elements into corresponding Database object model.
 * (e.g. how to store attribute value)
 */
public interface IMElementMappingStrategies {
	
	/**
	 * Returns strategy that determines how are intances of a class mapped into database.
	 * 
	 * @param cls The class for which mapping strategy is returned.
	 * @return Strategy that determines how are intances of a class mapped into database.
	 */
	IClassMappingStrategy getClassMappingStrategy(IClass cls);
	
	// Attribute can belong to a class or an association
	IAttributeMappingStrategy getAttributeMappingStrategy(IProperty attribute);

	// Multiplicity problem: many different association types: M:N, 1:N, 1:1, 0:N, 1:0...
	IAssociationMappingStrategy getAssociationMappingStrategy(IAssociation association);
	
	/**
	 * Determines whether holding object (an object that aggregates or composes the
	 * object for which this method is called) should be lazily-updated when version
	 * counter of some of its member objects changes.
	 * 
	 * @param mClass The class for which the property for version-update laziness is
	 * determined. Note that the same mapping policy is then applied to all instances
	 * of <code>mClass</code> or any of its sub-classes.
	 * 
	 * @return <code>true</code> whenever version of holding objects is updated
	 * <b>lazily</b>; <code>false</code> whenever version counter of holding objects
	 * is updated <b>immediately</b> when version counter of this object is updated.
	 */
	@Deprecated
	public boolean isVersionUpdateLazy(IClass mClass);
}
