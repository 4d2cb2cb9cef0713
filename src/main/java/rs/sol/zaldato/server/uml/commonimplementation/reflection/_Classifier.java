/*
 * Gives UML classifiers shared behaviour built on a few inputs: owned properties, the owning
 * package and a breadth-first walk up the generalization hierarchy from VisitorUtility. Inherited
 * queries gather classifiers through getAllParents and then filter their properties or features by
 * unqualified name or by the attribute flag. Owned queries filter getOwnedProperties directly.
 * Namespace, owner and package all resolve to the owning package. Conformance and qualified member
 * lookup also go through the parent list, so each such call repeats the hierarchy walk.
 */
package rs.sol.zaldato.server.uml.commonimplementation.reflection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rs.sol.zaldato.modelreader.ReflectionUtils;
import rs.sol.zaldato.server.javaimpl.utils.JavaReflectionUtils;
import rs.sol.zaldato.server.uml.actions.Action;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IFeature;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.INamespace;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.IClassifierVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.VisitorUtility;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

/**
 * Provides the basic implementation of all the functions of 
 * <code>UML::Auxiliaries::IClassifier</code>.
 * 
 */
public abstract class _Classifier extends _NamedElement implements IClassifier {
	/**
	 * Collects the classifiers the upward walk visits, in visit order, so nearer ancestors come
	 * before farther ones.
	 */
	@Override
	public List<IClassifier> getAllParents() throws RequestFailedException {
		
		// using "Breadth-first Search Up" in the class/interface hierarchy
		
		final List<IClassifier> result = new ArrayList<IClassifier>();
		VisitorUtility.breadthFirstSearchUpClassifierHierarchy(this,
				new IClassifierVisitorWithResult<Void>() {
					
					@Override
					public Void visitClassifier(IClassifier cls) {
						// The identity check keeps the starting classifier out of the result if
						// the walk visits it.
						if (cls != _Classifier.this) result.add(cls);
						return null;
					}
				});
		return result;
	}

	/**
	 * Works in two passes. The first gathers the classifiers reached from this one into a set. The
	 * second walks up from other and asks, for each classifier it visits, whether that classifier
	 * is in the set. For example, if this extends B, B extends A, other extends C and C extends A,
	 * the set holds B and A, and the walk from other finds A.
	 */
	@Override
	public IClassifier getFirstCommonGeneralizer(IClassifier other)
			throws RequestFailedException {
		
		// using "Breadth-first Search Up" in the class/interface hierarchy
		
		final Set<IClassifier> parents = new HashSet<IClassifier>();
		VisitorUtility.breadthFirstSearchUpClassifierHierarchy(this, 
				new IClassifierVisitorWithResult<Void>() {
			@Override
			public Void visitClassifier(IClassifier cls) { 
				parents.add(cls); return null; } 
		});
		
		return VisitorUtility.breadthFirstSearchUpClassifierHierarchy(other, 
				new IClassifierVisitorWithResult<IClassifier>() {
			@Override
			public IClassifier visitClassifier(IClassifier cls) { 
				// A classifier is returned only when it was also reached from this one, so any
				// non-null result is common to both hierarchies.
				if (parents.contains(cls)) return cls;
				else return null;
			}
		});
	}
	
	/**
	 * Parents' owned features come first, in walk order, followed by this classifier's own.
	 * Nothing is merged, so a feature redefined under the same name appears once for each
	 * classifier that owns it.
	 */
	@Override
	public List<IFeature> getAllFeatures() throws RequestFailedException {
		List<IFeature> myFeatures = new ArrayList<IFeature>();
		for (IClassifier classifier : this.getAllParents())
			myFeatures.addAll(classifier.getOwnedFeatures());
		
		myFeatures.addAll(this.getOwnedFeatures());
		return myFeatures;
	}

	/**
	 * Filters getAllFeatures by exact, case-sensitive unqualified name. An unknown name gives an
	 * empty list, never null.
	 */
	@Override
	public List<IFeature> getFeatures(String uqName) 
	throws RequestFailedException {
		
		List<IFeature> featuresWithName = new ArrayList<IFeature>();
		for (IFeature feature : getAllFeatures())
			if (feature.getUQName().equals(uqName))
				featuresWithName.add(feature);
		
		return featuresWithName;
	}
	
	/**
	 * Uses the same ordering as getAllFeatures: inherited properties first, own properties last.
	 */
	@Override
	public List<IProperty> getAllProperties() throws RequestFailedException {
		List<IProperty> result = new ArrayList<IProperty>();
		for (IClassifier classifier : getAllParents())
			result.addAll(classifier.getOwnedProperties());
		result.addAll(getOwnedProperties());
		return result;
	}
	

	@Override
	public List<IProperty> getProperties(String uqName) 
	throws RequestFailedException {
		List<IProperty> result = new ArrayList<IProperty>();
		for (IProperty property : this.getAllProperties())
			if (property.getUQName().equals(uqName))
				result.add(property);
		
		return result;
	}
	
	/**
	 * Qualified and unqualified names take different paths. A qualified name is resolved across
	 * the whole model and kept only if this classifier features it, or if its owner is one of this
	 * classifier's ancestors. An unqualified name is handed to each classifier on the upward walk
	 * as an owned-property lookup. The walk starts here, so a match on this classifier can hide
	 * same-named properties in its parents.
	 */
	@Override
	public IProperty getProperty(String name) {
		
		// Qualified names are looked up directly
		if (ReflectionUtils.isQualified(name) == true) { 
			IProperty property = ReflectionUtils.getMElement(name, IProperty.class);
			// A name that resolves to nothing, or to a property outside this hierarchy, yields
			// null rather than an exception.
			if (property == null)
				return null;
			else if (property.getFeaturingClassifier() == this)
				return property;
			else if (getAllParents().contains(property.getOwner()) == false)
				return null;
			else
				return property;
		}
			
		final String uqNameFinal = name;
		IProperty result = VisitorUtility.breadthFirstSearchUpClassifierHierarchy(this, 
				new IClassifierVisitorWithResult<IProperty>() {
			@Override
			public IProperty visitClassifier(IClassifier cls) {				
				return cls.getOwnedProperty(uqNameFinal);
			}
		});
		return result;
	}

	/**
	 * Keeps only properties flagged as attributes and preserves the inherited-first order of
	 * getAllProperties.
	 */
	@Override
	public List<IProperty> getAllAttributes() throws RequestFailedException {
		List<IProperty> result = new ArrayList<IProperty>();
		for(IProperty property : getAllProperties())
			if (property.isAttribute())
				result.add(property);
		
		return result;
	}

	@Override
	public List<IProperty> getAttributes(String uqName) 
	throws RequestFailedException {
		List<IProperty> attributesWithName = new ArrayList<IProperty>();
		for(IProperty property : getAllAttributes())
			if (property.getUQName().equals(uqName))
				attributesWithName.add(property);
		
		return attributesWithName;
	}
	
	/**
	 * At this level only owned properties are reported as features, so getAllFeatures, getFeatures
	 * and getOwnedElements see nothing else unless a subclass overrides this method.
	 */
	@Override
	public List<IFeature> getOwnedFeatures() throws RequestFailedException {
		
		List<IFeature> ownedFeatures = new ArrayList<IFeature>();
		for (IProperty p : getOwnedProperties())
			ownedFeatures.add(p);
		
		return ownedFeatures;
	}

	
	@Override
	public List<IFeature> getOwnedFeatures(String uqName) 
	throws RequestFailedException {
		List<IFeature> featuresWithName = new ArrayList<IFeature>();
		for (IFeature feature : getOwnedFeatures())
			if (feature.getUQName().equals(uqName))
				featuresWithName.add(feature);
		
		return featuresWithName;
	}

	/**
	 * Scans linearly and returns the first owned property with the exact unqualified name, or null
	 * when none matches. Unlike getProperty, it never looks at parents.
	 */
	@Override
	public IProperty getOwnedProperty(String uqName) throws RequestFailedException {
		for (IProperty property : getOwnedProperties()) {
			if (property.getUQName().equals(uqName))
				return property;
		}
		return null;
	}
	
	@Override
	public List<IProperty> getOwnedAttributes() throws RequestFailedException {
		List<IProperty> ownedAttributes = new ArrayList<IProperty>();
		for (IProperty property : getOwnedProperties())
			if (property.isAttribute())
				ownedAttributes.add(property);
		
		return ownedAttributes;
	}


	/**
	 * Works like getOwnedProperty but is limited to attributes, so a non-attribute property with
	 * that name gives null.
	 */
	@Override
	public IProperty getOwnedAttribute(String uqName) 
	throws RequestFailedException {
		for (IProperty property : getOwnedAttributes()) {
			if (property.getUQName().equals(uqName))
				return property;
		}
		return null;
	}


	/**
	 * Instance creation is handed to Action with this classifier as the type, and any failure
	 * surfaces as ActionExecutionFailedException.
	 */
	@Override
	public IClassifierInstance createInstance() 
	throws ActionExecutionFailedException {
		return Action.createInstance(this);
	}

	@Override
	public IPackage getPackage() throws RequestFailedException {
		return getOwningPackage();
	}

	/**
	 * Conformance is decided by object identity. It is true for the same object or for any
	 * ancestor returned by getAllParents, and false otherwise. A null type is rejected with a
	 * NullPointerException before any walk starts.
	 */
	@Override
	public boolean conformsTo(IType type) throws RequestFailedException {

		if (type == null)
			throw new NullPointerException();
		if (this == type)
			return true;

		for (IClassifier classifier : getAllParents())
			if (classifier == type)
				return true;
		
		return false;
	}

	/**
	 * Because namespace, owner and package all resolve to the owning package, a classifier's full
	 * name is the package's full name followed by its own name.
	 */
	@Override
	public INamespace getNamespace() throws RequestFailedException {
		return getOwningPackage();
	}

	@Override
	public IMElement getOwner() throws RequestFailedException {
		return getNamespace();
	}

	/**
	 * Owned elements mirror getOwnedFeatures and are copied into a new list typed as model
	 * elements.
	 */
	@Override
	public List<IMElement> getOwnedElements() throws RequestFailedException {
		
		List<IMElement> ownedElements = new ArrayList<IMElement>();
		for (IFeature feature : getOwnedFeatures())
			ownedElements.add(feature);
		
		return ownedElements;
	}

	@Override
	public boolean isModelElement() throws RequestFailedException {
		return true;
	}

	@Override
	public boolean isRTElement() throws RequestFailedException {
		return false;
	}
	
	/**
	 * Checks the Java implementation class of this object, not the UML generalization hierarchy.
	 * The fqName is loaded with Class.forName, and the result is true when this object's class is
	 * that class or one of its subtypes. A name that matches no loadable class gives false instead
	 * of throwing.
	 */
	@Override
	public boolean isKindOf(String fqName) throws RequestFailedException {
		try {
			Class<? extends _Classifier> thisClass = getClass();
			Class<?> otherClass = Class.forName(fqName);
			
			return otherClass.isAssignableFrom(thisClass);
		} catch (ClassNotFoundException ex) {
			return false;
		}
	}

	@Override
	public List<INamedElement> getMembers() throws RequestFailedException {
		// The double cast passes the owned-element list through as named elements, without copying
		// it or checking each element.
		return  (List<INamedElement>)(List<?>)getOwnedElements();
	}

	/**
	 * A name containing "::" is matched against full names of own and inherited members;
	 * otherwise only own members are matched by unqualified name.
	 */
	@Override
	public List<INamedElement> getMembers(String name)
			throws RequestFailedException {
		List<INamedElement> members = new ArrayList<INamedElement>();
		int index = name.indexOf("::");
		if (index != -1 && index >= 0) {
			for (INamedElement el : getMembers()) {
				if (el.getFQName().equals(name)) {
					members.add(el);
				}
			}
			// Inherited members are searched only for qualified names. Their matches come after
			// this classifier's own matches, in walk order. For example, P::C::x is collected from
			// own members and from every parent whose member has exactly that full name.
			for (IClassifier classifier : getAllParents()) {
				for (INamedElement el : classifier.getMembers()) {
					if (el.getFQName().equals(name)) {
						members.add(el);
					}
				}
			}
			return members;
		}
		for (INamedElement el : getMembers()) {
			if (el.getUQName().equals(name)) {
				members.add(el);
			}
		}
		return members;
	}

	/**
	 * Narrows getMembers(name) with isKindOf, which tests Java implementation classes. The ofKind
	 * argument must therefore name a loadable Java class for anything to match.
	 */
	@Override
	public List<INamedElement> getMembers(String name, String ofKind)
			throws RequestFailedException {
		List<INamedElement> members = new ArrayList<INamedElement>();
		for (INamedElement element : getMembers(name)) {
			if(element.isKindOf(ofKind)) members.add(element);		
		}
		return members;
	}
	
	/**
	 * Derives the Java class name from the UML full name through JavaReflectionUtils.
	 */
	@Override
	public String getJavaClassName() {
		return JavaReflectionUtils.javaClassNameForUMLClassName(getFQName());
	}
}
//end class _Classifier
