/*
 * Resolves names from OQL text against a model repository, either the one passed in or
 * Repository.getRepository() by default. Classes and data types are looked up the same way: fully
 * qualified name first, then unqualified name, with more than one unqualified match reported as
 * ambiguous. Properties are resolved only within a class context.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;

/**
 * Defaultna implementacija resolvera za imena
 * 
 */
class DefaultNameResolver implements INameResolver {
	private final Repository repo;

	public DefaultNameResolver() {
		this(Repository.getRepository());
	}

	public DefaultNameResolver(Repository repo) {
		this.repo = repo;
	}

	/**
	 * A fully qualified hit that is not a class falls through to the unqualified search. Of the
	 * unqualified matches only classes count: none gives null, one is returned, and two or more
	 * raise AmbiguousNameOQLException listing them all, e.g. two classes named Person in different
	 * packages.
	 */
	@Override
	public IClass resolveClass(String name) {
		// First lookup by FQName
		INamedElement classByFQName = repo.getModelElement(name);
		if (classByFQName instanceof IClass) return (IClass) classByFQName;
		// Now lookup by UQName
		Collection<INamedElement> match = repo.findElementsByUQName(name);
		// A null result from the repository is handled like no match.
		if (match == null) match = Collections.emptySet();
		List<IClass> matchingClasses = new ArrayList<IClass>(2);
		for (INamedElement el : match) if (el instanceof IClass) matchingClasses.add((IClass) el);
		if (matchingClasses.isEmpty()) return null;
		if (matchingClasses.size() == 1) return matchingClasses.get(0);
		throw new AmbiguousNameOQLException(name, null, matchingClasses);
	}

	/**
	 * Same two-step lookup as resolveClass, filtering for data types instead.
	 */
	@Override
	public IDataType resolveDataType(String name) {
		// First lookup by FQName
		INamedElement typeByFQName = repo.getModelElement(name);
		if (typeByFQName instanceof IDataType) return (IDataType) typeByFQName;
		// Now lookup by UQName
		Collection<INamedElement> match = repo.findElementsByUQName(name);
		if (match == null) match = Collections.emptySet();
		List<IDataType> matchingTypes = new ArrayList<IDataType>(2);
		for (INamedElement el : match) if (el instanceof IDataType) matchingTypes.add((IDataType) el);
		if (matchingTypes.isEmpty()) return null;
		if (matchingTypes.size() == 1) return matchingTypes.get(0);
		throw new AmbiguousNameOQLException(name, null, matchingTypes);
	}

	@Override
	public IProperty resolveProperty(IType context, String name) {
		if (context instanceof IClass) {
			IClass cls = (IClass) context;
			IProperty prop = cls.getProperty(name);
			return prop;
		} else throw new SupportOQLException("context is not a class");
	}

}
