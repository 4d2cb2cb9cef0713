/*
 * Treats the classes in a given set as transitory, on top of the default strategies. A class in
 * the set is not persistent and gets the not-stored class strategy. Its attributes, and any
 * association with a non-persistent end, get not-stored strategies too. Everything else is left to
 * the superclass.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.strategies;

import java.util.List;
import java.util.Set;

import rs.sol.zaldato.server.javaimpl.db.mapping.IAssociationMappingStrategy;
import rs.sol.zaldato.server.javaimpl.db.mapping.IAttributeMappingStrategy;
import rs.sol.zaldato.server.javaimpl.db.mapping.IClassMappingStrategy;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * Allows managing a set of transitory classes.
 * 
 */

public class MElementMappingStrategiesWithTransitoryClasses extends DefaultMElementMappingStrategies {
	
	/**
	 * Kept as the reference passed in, so later changes to the set change the answers; contains
	 * runs on each strategy lookup.
	 */
	private Set<IClass> transitoryClasses;
	
	private IAssociationMappingStrategy nonPersistentAssociations = new AssocNotStoredInDatabase();
	private IAttributeMappingStrategy nonPersistentAttributes = new AttributeNotStoredInDatabase();
	
	public MElementMappingStrategiesWithTransitoryClasses(Set<IClass> transitoryClasses) {
		this.transitoryClasses = transitoryClasses;
	}
	
	@Override
	protected boolean isPersistent(IClass cls) {
		//if class is transitory - it is not persistent
		if (transitoryClasses.contains(cls)) return false;
		//if is regularly persistent
		if (super.isPersistent(cls)) return true;
		return false;
	}
	
	@Override
	public IAssociationMappingStrategy getAssociationMappingStrategy(IAssociation assoc) {
		// Assumes at least two member ends whose types are classes. Only ends 0 and 1 are checked,
		// and the association is not stored if either type is not persistent.
		List<IProperty> memberEnds = assoc.getMemberEnds();
		IProperty end0 = memberEnds.get(0);
		IProperty end1 = memberEnds.get(1);
		IClass type0 = (IClass) end0.getType();
		IClass type1 = (IClass) end1.getType();
		boolean per0 = isPersistent(type0);
		boolean per1 = isPersistent(type1);
		if (per0 && per1) return super.getAssociationMappingStrategy(assoc);
		else return nonPersistentAssociations;
	}

	@Override
	public IAttributeMappingStrategy getAttributeMappingStrategy(IProperty attr) {
		// Decided by the class from getUMLClass, so attributes of a transitory class are not
		// stored.
		if (isPersistent(attr.getUMLClass())) 	return super.getAttributeMappingStrategy(attr);
		else return nonPersistentAttributes;
	}
	
	@Override
	public IClassMappingStrategy getClassMappingStrategy(IClass cls) {
		//if class is transitory we do not store it
		if (transitoryClasses.contains(cls)) return nonPersistentClassMappingStrategy;
		return super.getClassMappingStrategy(cls);
	}
}
