package rs.sol.zaldato.modelreader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.uml.concepts.IVisitor;
import rs.sol.zaldato.server.uml.concepts.VisitorAdapter;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumerationLiteral;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.DefaultReflectionVisitor;

/**
 * UML model element repository.
 * 
 */
public class Repository {
	/**
	 * Flag for elements in unnamed associations (eg. in reverse engineered models).
	 * 
	 */
	public static final boolean ALLOW_UNNAMED_ASSOCIATIONS = true;
	
	private static Repository repository;

	private Map<String, INamedElement> fqMap = new HashMap<String, INamedElement>();//FQ Map
	private Map<String, Collection<INamedElement>> uqMap = new HashMap<String, Collection<INamedElement>>();//UQ Map
	private int next;
	private Map<String, Integer> fqNameToItsCodeMap = new HashMap<String, Integer>();
	public Map<Integer, String> fqNameCodeToItsFQNameMap = new HashMap<Integer, String>();

	public String getFQName(Integer code) {
		return fqNameCodeToItsFQNameMap.get(code);
	}

	public Integer getFQNameCode(String fqName) {
		return fqNameToItsCodeMap.get(fqName);
	}

	// Repository model elements
	private HashSet<INamedElement> set = new HashSet<INamedElement>();

	// Cached model elements
	private List<IPackage> rootPackages = new ArrayList<IPackage>();
	private List<IPackage> packages = new ArrayList<IPackage>();
	private List<IClass> classesAndInterfaces = new ArrayList<IClass>();
	private List<IClass> classes = new ArrayList<IClass>();
	private List<IClass> interfaces = new ArrayList<IClass>();
	private List<IClass> rootClasses = new ArrayList<IClass>();
	private List<IEnumeration> enumerations = new ArrayList<IEnumeration>();
	private List<IPrimitiveType> primitiveTypes = new ArrayList<IPrimitiveType>();
	private List<IAssociation> associations = new ArrayList<IAssociation>();
	
	private ClassIdMapping classIdMapping;

	/**
	 * Adds an element to the repository.
	 * @param el element to add
	 * @throws NullPointerException if el is null
	 */
	public void add(INamedElement el) {
		// Duplicates are detected by equals and hashCode of the element itself, before any name
		// check.
		if (set.contains(el)) {
			throw new IllegalArgumentException(
					"Model element already in the repository: " + el);
		}
		boolean addToMap = true;
		// Only associations may have an empty name; such elements
		// are not put into the name maps.
		if (el.getUQName().equals("")) {
			if (!(el instanceof IAssociation)) {
				throw new IllegalArgumentException(
						"Named element must have a name: " + el);
			}
			addToMap = false;
		}
		// Properties of unnamed associations are not put into the name maps either
		if (el instanceof IProperty && isInUnnamedAssociation((IProperty)el)) {
			addToMap = false;
		}
		if (addToMap) {
			String qualifiedName = el.getFQName();
			// Fully qualified names must be unique among mapped elements. The check runs before
			// any map is written, so a rejected element leaves the repository unchanged.
			if (fqMap.get(qualifiedName) != null) {
				throw new IllegalArgumentException(
						"Named element already in the repository: " + el);
			}
			fqMap.put(qualifiedName, el);
			addToUQMap(el);
			// Codes start at 1 and rise by one per named element; purgeRepository clears both code
			// maps but leaves next as it is, so codes are never reused. For example, after three
			// adds and a purge, the next element gets code 4.
			Integer code = new Integer(++next);
			fqNameToItsCodeMap.put(qualifiedName, code);
			fqNameCodeToItsFQNameMap.put(code, qualifiedName);
		}
		// The element goes into the set and the caches even when it was kept out of the name maps,
		// so only getModelElement lookups miss it.
		set.add(el);
		el.accept(addToCache);
		
		// Only non-interface classes get a class id, and the id is keyed by the fully qualified
		// name.
		if (el instanceof IClass) {
			IClass cls = ((IClass)el);
			if (!cls.isInterface()) {
				classIdMapping.getOrCreateClassId(cls.getFQName());
				
			}
		}
	}
	
	private void addToUQMap(INamedElement el) {
		String name = el.getUQName();
		if (name != null && !name.isEmpty()) {
			Collection<INamedElement> coll = uqMap.get(name);
			if (coll == null) {
				// The first element for a name is stored as an immutable singleton. It becomes a
				// list only when a second element with the same unqualified name arrives.
				coll = Collections.singleton(el);
				uqMap.put(name, coll);
			} else {
				try {
					coll.add(el);
				} catch (UnsupportedOperationException e) {
					// The unmodifiable singleton is replaced with a modifiable list
					coll = new ArrayList<INamedElement>(coll);
					coll.add(el);
					uqMap.put(name, coll);
				}
			}
		}
	}

	private boolean isInUnnamedAssociation(IProperty property) {
		if (property.getNamespace() instanceof IAssociation
				&& property.getNamespace().getUQName().equals("")) {
			return true;
		}

		return false;
	}

	/**
	 * Visits the element upon addition to the repository,
	 * storing it to the appropriate classification collection.
	 * This avoids repeated traversal of the repository to find
	 * all elements of particular type.
	 */
	private IVisitor  addToCache = new VisitorAdapter() {
		@Override
		public void visitPrimitiveType(IPrimitiveType primitiveType) {
			primitiveTypes.add(primitiveType);
		}

		@Override
		public void visitPackage(IPackage pck) {
			// A package with no nesting package counts as a root.
			if (pck.getNestingPackage() == null) {
				rootPackages.add(pck);
			}
			packages.add(pck);
		}

		@Override
		public void visitEnumeration(IEnumeration enumeration) {
			enumerations.add(enumeration);
		}

		@Override
		public void visitClass(IClass cls) {
			classesAndInterfaces.add(cls);
			if (cls.isInterface()) {
				interfaces.add(cls);
			} else {
				classes.add(cls);
				// Root classes are non-interface classes without direct parents, as seen when the
				// class is added. Parents attached later do not remove it from this list until the
				// caches are rebuilt.
				if (cls.getDirectParents().size() == 0) {
					rootClasses.add(cls);
				}
			}
		}
		
		@Override
		public void visitAssociation(IAssociation assoc) {
			associations.add(assoc);
		}
	};
	
	/**
	 * Adds multiple elements to the repository
	 * @param elements elements to add
	 * @throws NullPointerException if elements is null or any of its elements is null
	 */
	public void add(Set<INamedElement> elements) {
		for (INamedElement el: elements) {
			add(el);
		}
	}

	public void add(IPackage pck) {
		// The visitor passes every named element reached from the package to add, so the package
		// and its contents must not already be in the repository, or add throws.
		pck.accept(new DefaultReflectionVisitor(new VisitorAdapter() {

		@Override
		public void visitNamedElement(INamedElement el) {
			Repository.this.add(el);
		}
		}, true));		
	}
	
	/**
	 * Returns the elements in the repository
	 * @return elements in the repository. The returned set can be modified.
	 */
	public Set<INamedElement> getElements() {
		// The set is cloned, so changes to the result do not affect the repository.
		return (Set<INamedElement>)set.clone();
	}

	/**
	 * makes a lookup on FQ Map and returns an element. The element might be of
	 * any instance of a NamedElement. This is an unsafe function - it may return null
	 * if no element is found.
	 * 
	 * @throws NullPointerException if fqName is null
	 * @param fqName
	 * @return element, if found, and null otherwise
	 */
	public <T extends INamedElement> T getModelElement(String fqName, Class<T> cls) {
		if (fqName == null) {
			throw new NullPointerException();
		}

		INamedElement el = fqMap.get(fqName);
		if (el != null && cls.isInstance(el)) {
			return cls.cast(el);
		}
		return null;
	}
	
	/**
	 * Finds a model element by its fully-qualified name
	 * @param fqName qualified name of an element to be returned
	 * @return model element, or null if it is not found in the repository  
	 * @throws NullPointerException if fqName is null
	 */
	public INamedElement getModelElement(String fqName) {
		if (fqName == null) {
			throw new NullPointerException();
		}

		return fqMap.get(fqName);
	}
	
	/**
	 * Returns true if the repository contain the element
	 * 
	 * @param el element to check for
	 * @return true if the repository contain the element
	 */
	public boolean containsElement(INamedElement el) {
		return set.contains(el);
	}

	/**
	 * Lazy creation with no synchronization, so the first call must not race with another thread.
	 */
	public static Repository getRepository() {
		if (repository == null)
			repository = new Repository();
		return repository;
	}

	/**
	 * Requires getRepository to have run first, otherwise repository is null. The class id
	 * mapping is kept.
	 */
	public static void purgeRepository() {
		repository.set.clear();
		repository.fqMap.clear();
		repository.fqNameToItsCodeMap.clear();
		repository.fqNameCodeToItsFQNameMap.clear();
		repository.clearCachesAndUQMap();
	}
	
	/**
	 * Clears the element caches and the UQ map
	 */
	private void clearCachesAndUQMap() {
		rootPackages.clear();
		packages.clear();
		classesAndInterfaces.clear();
		classes.clear();
		interfaces.clear();
		enumerations.clear();
		primitiveTypes.clear();
		associations.clear();
		rootClasses.clear();
		uqMap.clear();
	}

	/**
	 * Cached lists are returned directly, without a copy, so callers see later additions and can
	 * change the caches.
	 */
	public List<IPackage> getRootPackages() {
		return rootPackages;
	}
	
	public List<IPackage> getPackages() {
		return packages;
	}
	
	public List<IClass> getAllClasses() {
		return classesAndInterfaces;
	}
	
	public List<IClass> getRootClasses() {
		return rootClasses;
	}
	
	public List<IClass> getClassesOnly() {
		return classes;
	}
	
	public List<IClass> getInterfacesOnly() {
		return interfaces;
	}
	
	public List<IEnumeration> getEnumerations() {
		return enumerations;
	} 
	
	public List<IPrimitiveType> getPrimitiveTypes() {
		return primitiveTypes;
	}	
	
	public List<IAssociation> getAssociations() {
		return associations;
	}
	
	public IPackage getPackage(String qualifiedName) {
		return (IPackage)getModelElement(qualifiedName);
	}
	
	public IClass findClassByName(String qualifiedName) {
		return (IClass)getModelElement(qualifiedName);
	}

	public IClass getUMLClass(String qualifiedName) {
		return (IClass)getModelElement(qualifiedName);
	}

	public IClassifier getClassifier(String qualifiedName) {
		return (IClassifier)getModelElement(qualifiedName);
	}
	
	public IDataType getDataType(String qualifiedName) {
		return (IDataType)getModelElement(qualifiedName);
	}

	public IEnumeration findEnumerationByName(String qualifiedName) {
		return (IEnumeration)getModelElement(qualifiedName);
	}

	public IEnumeration getEnumeration(String qualifiedName) {
		return (IEnumeration)getModelElement(qualifiedName);
	}

	
	public IEnumerationLiteral getEnumerationLiteral(String qualifiedName) {
		return (IEnumerationLiteral)getModelElement(qualifiedName);
	}


	public IPrimitiveType findPrimitiveTypeByName(String qualifiedName) {
		return (IPrimitiveType)getModelElement(qualifiedName);
	}
	
	public IPrimitiveType getPrimitiveType(String qualifiedName) {
		return (IPrimitiveType)getModelElement(qualifiedName);
	}

	public IProperty getProperty(String qualifiedName) {
		return (IProperty)getModelElement(qualifiedName);
	}

	public IProperty findPropertyByName(String qualifiedName) {
		return (IProperty)getModelElement(qualifiedName);
	}

	/**
	 * If the id maps to a name that has no element in fqMap, the result is null.
	 */
	public IClass findClassByModelId(Integer modelId) throws NoSuchElementException {
		String fqName = classIdMapping.getFQName(modelId);
		return (IClass)fqMap.get(fqName);
	}
	
	public Integer getClassModelID(String fqName) throws NoSuchElementException {
		return classIdMapping.getClassId(fqName);
	}

	public Repository() {
		classIdMapping = new DefaultClassIdMapping();
	}

	public ClassIdMapping getClassIdMapping() {
		return classIdMapping;
	}

	public void setClassIdMapping(ClassIdMapping classIdMapping) {
		if (classIdMapping == null) {
			throw new NullPointerException();
		}
		this.classIdMapping = classIdMapping;
	}

	/**
	 * Reduces the elements in the repository to those contained in reducedSet.
	 * References between the remaining elements are fixed up and the caches rebuilt.
	 * 
	 * @param reducedSet set the repository should be reduced to
	 */
	public void reduceTo(Set<INamedElement> reducedSet) {
		// Removing through the values view also drops the matching keys from fqMap. The code maps
		// are not reduced, so codes of removed elements still resolve.
		fqMap.values().retainAll(reducedSet);
		set.retainAll(reducedSet);

		ReduceFixupVisitor v = new ReduceFixupVisitor(reducedSet);
		// Each remaining element is visited once; the visitor only trims the contained collections
		// and removes no element from the set.
		for (INamedElement el : set) {
			el.accept(v);
		}
		
		rebuildCachesAndUQMap();
	}

	private void rebuildCachesAndUQMap() {
		clearCachesAndUQMap();
		for (INamedElement e : set) {
			e.accept(addToCache);
		}
		for (INamedElement e : fqMap.values()) {
			addToUQMap(e);
		}
	}
	
	/** Removes references to elements outside the reduced set. */
	private static class ReduceFixupVisitor extends VisitorAdapter {

		private Set<INamedElement> reducedSet;

		public ReduceFixupVisitor(Set<INamedElement> reducedSet) {
			this.reducedSet = reducedSet;
		}

		@Override
		public void visitPackage(IPackage pck) {
			// The superclass is called first so that any default handling runs before the
			// contained elements are trimmed.
			super.visitPackage(pck);
			pck.getPackagedElements().retainAll(reducedSet);
		}
		
		@Override
		public void visitClassifier(IClassifier cls) {
			super.visitClassifier(cls);
			cls.getDirectChildren().retainAll(reducedSet);
			cls.getDirectParents().retainAll(reducedSet);
			cls.getOwnedProperties().retainAll(reducedSet);
		}
	}
	
	private static Logger logger = Logger.getLogger(Repository.class);

	/**
	 * Finds elements in the repository with a give UQ name.
	 * @param name name to look for
	 * @return elements with that name, or null if there are none
	 */
	public Collection<INamedElement> findElementsByUQName(String name) {
		// Returns null, not an empty collection, for names never added.
		return uqMap.get(name);
	}

	public Map<String, Collection<INamedElement>> getElementsByUQName() {
		return Collections.unmodifiableMap(uqMap);
	}

	public Map<String, INamedElement> getElementsByFQName() {
		return Collections.unmodifiableMap(fqMap);
	}
	
}
