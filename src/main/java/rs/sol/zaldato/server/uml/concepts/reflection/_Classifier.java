/*
 * Implements generic classifier queries on top of each subclass's owned properties and the upward
 * hierarchy search in VisitorUtility. Inherited lookups gather ancestors with getAllParents, then
 * merge their owned properties or features ahead of this classifier's own. Owned lookups scan only
 * this classifier. Names are matched by unqualified name, except that a qualified name is resolved
 * through ReflectionUtils or compared with fully qualified names. The classifier also answers as a
 * model element owned by its package, and isKindOf compares against Java types rather than the UML
 * hierarchy.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rs.sol.zaldato.modelreader.ReflectionUtils;
import rs.sol.zaldato.server.javaimpl.utils.JavaReflectionUtils;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;
import rs.sol.zaldato.server.uml.visitors.IClassifierVisitorWithResult;
import rs.sol.zaldato.server.uml.visitors.VisitorUtility;

abstract public class _Classifier extends _NamedElement implements IClassifier {
	@Override
	public List<IClassifier> getAllParents() throws RequestFailedException {
		// Filled as a side effect of the visitor, which answers null for every classifier and
		// skips this classifier itself, so only ancestors are listed.
		final List<IClassifier> result = new ArrayList<>();

		VisitorUtility.breadthFirstSearchUpClassifierHierarchy(this,
				new IClassifierVisitorWithResult<Void>() {
			@Override
			public Void visitClassifier(IClassifier classifier) {
				if (classifier != _Classifier.this) {
					result.add(classifier);
				}
				return null;
			}
		});

		return result;
	}

	@Override
	public IClassifier getFirstCommonGeneralizer(IClassifier arg)
			throws RequestFailedException {
		// The ancestor set includes this classifier itself, so if arg is this classifier or one of
		// its descendants, this classifier is the answer.
		final Set<IClassifier> parents = new HashSet<>();

		VisitorUtility.breadthFirstSearchUpClassifierHierarchy(this,
				new IClassifierVisitorWithResult<Void>() {
			@Override
			public Void visitClassifier(IClassifier classifier) {
				parents.add(classifier);
				return null;
			}
		});

		// The second search climbs from arg, and the visitor yields a classifier only when it is
		// in the first set; for example, A and B both extending Base give Base.
		return VisitorUtility
				.breadthFirstSearchUpClassifierHierarchy(arg,
						new IClassifierVisitorWithResult<IClassifier>() {
					@Override
					public IClassifier visitClassifier(
							IClassifier classifier) {
						if (parents.contains(classifier))
							return classifier;
						return null;
					}
				});
	}

	@Override
	public List<IFeature> getAllFeatures() throws RequestFailedException {
		List<IFeature> features = new ArrayList<>();
		// Ancestor features come first, in getAllParents order, and this classifier's own features
		// come last.
		for (IClassifier parent : getAllParents()) {
			features.addAll(parent.getOwnedFeatures());
		}
		features.addAll(getOwnedFeatures());
		return features;
	}

	@Override
	public List<IFeature> getFeatures(String name)
			throws RequestFailedException {
		List<IFeature> result = new ArrayList<>();
		for (IFeature feature : getAllFeatures()) {
			if (feature.getUQName().equals(name))
				result.add(feature);
		}
		return result;
	}

	@Override
	public List<IProperty> getAllProperties() throws RequestFailedException {
		List<IProperty> properties = new ArrayList<>();
		// Properties are merged as in getAllFeatures, so a name declared again in a subclass
		// appears once for each declaring classifier.
		for (IClassifier parent : getAllParents()) {
			properties.addAll(parent.getOwnedProperties());
		}
		properties.addAll(getOwnedProperties());
		return properties;
	}

	@Override
	public List<IProperty> getProperties(String name)
			throws RequestFailedException {
		List<IProperty> result = new ArrayList<>();
		for (IProperty property : getAllProperties()) {
			if (property.getUQName().equals(name))
				result.add(property);
		}
		return result;
	}

	@Override
	public IProperty getProperty(final String name) {
		// A qualified name is resolved globally and is accepted only if it belongs to this
		// classifier or to one of its ancestors; otherwise null is returned.
		if (ReflectionUtils.isQualified(name)) {
			IProperty res = ReflectionUtils.getMElement(name,
					IProperty.class);
			if (res == null)
				return null;
			// Ownership by this classifier is tested through the featuring classifier, while
			// ownership by an ancestor is tested through getOwner.
			if (res.getFeaturingClassifier() == this)
				return res;
			else if (getAllParents().contains(res.getOwner()))
				return res;
			return null;
		} else {
			// A simple name is resolved by asking each classifier in the upward search for an
			// owned property of that name.
			return VisitorUtility
					.breadthFirstSearchUpClassifierHierarchy(
							this,
							new IClassifierVisitorWithResult<IProperty>() {
								@Override
								public IProperty visitClassifier(
										IClassifier classifier) {
									return classifier.getOwnedProperty(name);
								}
							});
		}
	}

	@Override
	public List<IProperty> getAllAttributes() throws RequestFailedException {
		List<IProperty> result = new ArrayList<>();
		for (IProperty property : getAllProperties()) {
			if (property.isAttribute())
				result.add(property);
		}
		return result;
	}

	@Override
	public List<IProperty> getAttributes(String name)
			throws RequestFailedException {
		List<IProperty> result = new ArrayList<>();
		for (IProperty property : getAllAttributes()) {
			if (property.getUQName().equals(name))
				result.add(property);
		}
		return result;
	}

	@Override
	public List<IFeature> getOwnedFeatures() throws RequestFailedException {
		List<IFeature> result = new ArrayList<>();
		for (IProperty property : getOwnedProperties()) {
			result.add(property);
		}
		return result;
	}

	@Override
	public List<IFeature> getOwnedFeatures(String name)
			throws RequestFailedException {
		List<IFeature> result = new ArrayList<>();
		for (IFeature feature : getOwnedFeatures()) {
			if (feature.getUQName().equals(name))
				result.add(feature);
		}
		return result;
	}

	@Override
	public IProperty getOwnedProperty(String name)
			throws RequestFailedException {
		for (IProperty property : getOwnedProperties()) {
			if (property.getUQName().equals(name)) 
				return property;
		}
		return null;
	}

	@Override
	public List<IProperty> getOwnedAttributes() throws RequestFailedException {
		List<IProperty> result = new ArrayList<>();
		for (IProperty property : getOwnedProperties()) {
			if (property.isAttribute())
				result.add(property);
		}
		return result;
	}

	@Override
	public IProperty getOwnedAttribute(String name)
			throws RequestFailedException {
		for (IProperty property : getOwnedAttributes()) {
			if (property.getUQName().equals(name)) return property;
		}
		return null;
	}

	@Override
	public IClassifierInstance createInstance() throws ActionExecutionFailedException {
		// No instance is created at this level; callers receive null.
		return null;
	}

	@Override
	public IPackage getPackage() throws RequestFailedException {
		return getOwningPackage();
	}

	@Override
	public boolean conformsTo(IType other) throws RequestFailedException {
		// A null argument is rejected with an exception rather than answered with false.
		if (other == null) throw new NullPointerException();

		if (this == other) return true;

		// Conformance means identity with this classifier or with any of its ancestors; no
		// structural comparison is made.
		for (IClassifier parent : getAllParents()) {
			if (parent == other) return true;
		}

		return false;
	}

	@Override
	public INamespace getNamespace() throws RequestFailedException {
		return getOwningPackage();
	}

	@Override
	public IMElement getOwner() throws RequestFailedException {
		// The owner is the namespace, which is the owning package, so getOwner, getNamespace and
		// getPackage all give the same element.
		return getNamespace();
	}

	@Override
	public List<IMElement> getOwnedElements() throws RequestFailedException {
		List<IMElement> result = new ArrayList<>();
		for(IFeature feature : getOwnedFeatures() ) {
			result.add(feature);
		}
		return result;
	}

	@Override
	public boolean isModelElement() throws RequestFailedException {
		return true;
	}

	@Override
	public boolean isRTElement() throws RequestFailedException {
		return false;
	}

	@Override
	public boolean isKindOf(String mType) throws RequestFailedException {
		try {
			// mType is a Java class name, and the test uses this object's runtime class, so the
			// UML generalization hierarchy plays no part. For example, the name of an interface
			// this class implements gives true, and an unknown name gives false.
			Class<?> other = Class.forName(mType);
			Class<?> current = this.getClass();
			return other.isAssignableFrom(current);
		} catch (ClassNotFoundException e1) {
			return false;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<INamedElement> getMembers() throws RequestFailedException {
		// The list built by getOwnedElements is reinterpreted without copying; it holds only owned
		// features.
		return (List<INamedElement>) (List) getOwnedElements();
	}

	@Override
	public List<INamedElement> getMembers(String name) throws RequestFailedException {
		List<INamedElement> res = new ArrayList<INamedElement>();
		// "::" marks a qualified name, which is matched against the FQ names of own and inherited
		// members. A simple name matches only own members.
		int i = name.indexOf("::");
		if (i != -1 && i >= 0) {
			for(INamedElement m:getMembers() ) {
				if (m.getFQName().equals(name) ) {
					res.add(m);
				}
			}
			// Ancestor matches are appended after this classifier's own matches, in getAllParents
			// order.
			for(IClassifier parent: this.getAllParents()) {
				for(INamedElement m:parent.getMembers() ) {
					if (m.getFQName().equals(name) ) {
						res.add(m);
					}
				}				
			}
		} else {
			for(INamedElement m:getMembers() ) {
				if (m.getUQName().equals(name) ) {
					res.add(m);
				}
			}
		}
		return res;	
	}

	@Override
	public List<INamedElement> getMembers(String name, String mType) throws RequestFailedException {
		// Filtering is by Java type through isKindOf; for example, an mType naming IProperty keeps
		// only property members.
		List<INamedElement> resAll = getMembers(name);
		List<INamedElement> res = new ArrayList<INamedElement>();
		for(INamedElement m:resAll) {
			if (m.isKindOf(mType)) {
				res.add(m);
			}
			
		}
		return res;
	}

	@Override
	public String getJavaClassName() {
		// The Java class name is derived from the fully qualified UML name.
		return JavaReflectionUtils.javaClassNameForUMLClassName(getFQName());
	}
}
