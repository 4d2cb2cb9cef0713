/*
 * Chooses strategies per model element from its structure and tags. Classes get one of three
 * shared instances: a root ClassInOwnTable with all optional columns, a default one with none, or
 * a not-stored strategy. Attributes split on single versus multiple values. Every non-null
 * association gets the same own-table strategy. Subclasses adjust this by replacing the protected
 * fields or overriding isPersistent, which getClassMappingStrategy calls.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.strategies;

import rs.sol.zaldato.server.javaimpl.db.mapping.IAssociationMappingStrategy;
import rs.sol.zaldato.server.javaimpl.db.mapping.IAttributeMappingStrategy;
import rs.sol.zaldato.server.javaimpl.db.mapping.IClassMappingStrategy;
import rs.sol.zaldato.server.javaimpl.db.mapping.IMElementMappingStrategies;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * Mapping of all model elements according to basic strategies.
 * 
 */
public class ClassicMElementMappingStrategies implements IMElementMappingStrategies {

	/**
	 * Options 2 | 1 | 4 = 7, so root tables get t_disc, version and lastModified columns.
	 */
	protected IClassMappingStrategy rootClassMappingStrategy = new ClassInOwnTable(ClassInOwnTable.WITH_TYPE_DISCRIMINATOR |
			ClassInOwnTable.WITH_VERSION | 
			ClassInOwnTable.WITH_LAST_MODIFIED);
	protected IClassMappingStrategy defaultClassMappingStrategy = new ClassInOwnTable(ClassInOwnTable.DEFAULT);

	protected IClassMappingStrategy nonPersistentClassMappingStrategy = new ClassNotStoredInDatabase();

	@Override
	public IClassMappingStrategy getClassMappingStrategy(IClass cls) {
		// A class with no direct parents is a root and takes the root strategy, unless it is a
		// non-persistent interface or exception.
		if (isRootClass(cls) && (isPersistent(cls) || !(cls.isInterface() || cls.isException()))) return rootClassMappingStrategy;

		// Reached by non-root classes and by root interfaces or exceptions that are not
		// persistent; the latter map to nothing.
		if (cls.isInterface()) {
			return isPersistent(cls) ? defaultClassMappingStrategy : nonPersistentClassMappingStrategy;

		} else if (cls.isException()) {
			return isPersistent(cls) ? defaultClassMappingStrategy : nonPersistentClassMappingStrategy;

		} else {
			return defaultClassMappingStrategy;
		}
	}

	/**
	 * Any class not tagged transitory counts as persistent. The interface and exception terms only
	 * add classes tagged both persistent and transitory.
	 */
	protected boolean isPersistent(IClass cls) {
		return 	(cls.isException() && TaggedValues.isPersistent(cls)) ||
				(cls.isInterface() && TaggedValues.isPersistent(cls)) ||
				(! TaggedValues.isTransitory(cls));
	}

	protected boolean isRootClass(IClass cls) {
		// Counts every direct parent, interfaces included, so a class that only implements an
		// interface is not a root.
		return cls.getDirectParents().size() == 0;
	}

	protected IAttributeMappingStrategy singleValuedAttrMappingStrategy = new AttributeInDefiningClassTable();
	protected IAttributeMappingStrategy multiValuedAttrMappingStrategy = new AttributeInOwnTable();

	@Override
	public IAttributeMappingStrategy getAttributeMappingStrategy(IProperty attr) {
		// Properties that are not attributes are rejected with IllegalArgumentException.
		if (! attr.isAttribute()) {
			throw new IllegalArgumentException();
		} else if (attr.isSingleValued()) {
			return singleValuedAttrMappingStrategy;
		} else {
			return multiValuedAttrMappingStrategy;
		}
	}

	protected IAssociationMappingStrategy oneAndOnlyAssocMappingStrategy = new AssocInOwnTable();

	@Override
	public IAssociationMappingStrategy getAssociationMappingStrategy(IAssociation assoc) {
		if (assoc == null) {
			throw new NullPointerException();
		}
			
		return oneAndOnlyAssocMappingStrategy;
	}

	@Override
	public boolean isVersionUpdateLazy(IClass cls) {
		return false;
	}

}
