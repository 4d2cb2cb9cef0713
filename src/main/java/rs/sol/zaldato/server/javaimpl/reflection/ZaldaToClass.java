/*
 * Represents a UML class or interface as a mutable model element and links it to its generated
 * Java class. Setters and addOwnedProperty fill its state. The inherited computations of
 * attributes, association ends and all properties each run once and are kept as unmodifiable
 * lists. addOwnedProperty clears those lists so they are rebuilt on next use. The fully qualified
 * name is cached too, and the Java class is resolved from it lazily unless setJavaClass supplies
 * one.
 */
package rs.sol.zaldato.server.javaimpl.reflection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rs.sol.zaldato.server.javaimpl.utils.JavaReflectionUtils;
import rs.sol.zaldato.server.uml.commonimplementation.reflection._Class;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.VisibilityKind;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public class ZaldaToClass extends _Class
{         
	public void setName(String name) { this.name = name; }
	private String name;

	public void setInterface(boolean isInterface) { this.isInterface = isInterface; }
	private boolean isInterface = false;

	public void setStereotype(String sterotype) { this.stereotype = sterotype; }
	private String stereotype;

	public void setAbstract(boolean isAbstract) { this.isAbstract = isAbstract; }
	private boolean isAbstract;

	public void setException(boolean isException) { this.isException = isException; }
	private boolean isException = false;

	public void setOwningPackage(IPackage owningPackage) { this.owningPackage = owningPackage; }
	private IPackage owningPackage;

	public void setVisibility(VisibilityKind visibility) { this.visibility = visibility; }
	private VisibilityKind visibility;

	private List<IClassifier> directParents = new ArrayList<IClassifier>();
	private List<IClassifier> directChildren = new ArrayList<IClassifier>();
	/**
	 * Private backing list. Callers add to it through addOwnedProperty, so the derived caches get
	 * cleared, and read it through the unmodifiable view from getOwnedProperties.
	 */
	private List<IProperty> ownedProperties = new ArrayList<IProperty>();

	public ZaldaToClass()
	{
	}

	@Override
	public boolean isInterface()
	{
		return isInterface;
	}

	@Override
	public String toString()
	{
		return this.getFQName();
	}

	@Override
	public List<IClassifier> getDirectChildren()
	{
		return directChildren;
	}

	/**
	 * Set by the first getFQName or toString call and never cleared, not even by invalidateCaches,
	 * so the name and owning package must be set before then.
	 */
	private String fqName;
	@Override
	public String getFQName() throws RequestFailedException	{
		if (fqName == null) {
			fqName = super.getFQName();
		}
		return fqName;
	}

	@Override
	public String getUQName()
		throws RequestFailedException
	{
		return name;
	}

	@Override
	public String getStereotypeAsText()
		throws RequestFailedException
	{
		return stereotype;
	}

	@Override
	public IMElement getStereotype()
		throws RequestFailedException
	{
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public boolean isAbstract()
		throws RequestFailedException
	{
		// An interface always reports abstract, whatever setAbstract was given.
		if (isInterface) {
			return true;
		}
		return isAbstract;
	}

	@Override
	public List<IClassifier> getDirectParents()
		throws RequestFailedException
	{
		return directParents;
	}

	@Override
	public VisibilityKind getVisibility()
		throws RequestFailedException
	{
		return visibility;
	}

	@Override
	public IPackage getOwningPackage()
		throws RequestFailedException
	{
		return owningPackage;
	}

	@Override
	public List<IProperty> getOwnedProperties()
		throws RequestFailedException
	{
		// The view is cached but reads through to ownedProperties, so a later add is visible even
		// before the cache is cleared.
		if (immutableOwnedProperties == null) {
			immutableOwnedProperties = Collections.unmodifiableList(ownedProperties);
		}
		return immutableOwnedProperties;
	}

	@Override
	public boolean isException() {
		return this.isException;
	}

	private TaggedValues taggedValues;
	private TaggedValues getTaggedValues() {
		if (taggedValues == null) {
			taggedValues = new TaggedValues();
		}
		return taggedValues;
	}
	@Override
	public String getTaggedValue(String tag)
	{
		return getTaggedValues().getTaggedValue(tag);
	}

	public void setTaggedValue(String tag, String value)
	{
		getTaggedValues().setTaggedValue(tag, value);
	}


	private Class<?> javaClass;
	
	public Class<?> getJavaClass() {
		if (javaClass == null) {
			// Resolves and stores the class on first use; a class passed to setJavaClass
			// beforehand is kept instead.
			setJavaClass(getDefaultJavaClass());
		}
		return javaClass;
	}

	private Class<?> getDefaultJavaClass() {
		try {
			// JavaReflectionUtils maps the UML fully qualified name to a Java class name, which is
			// loaded with Class.forName. A missing class becomes a RuntimeException wrapping the
			// ClassNotFoundException.
			String umlFqName = this.getFQName();
			String javaFqName = JavaReflectionUtils
					.javaClassNameForUMLClassName(umlFqName);

			return Class.forName(javaFqName);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public void setJavaClass(Class<?> javaClass) {
		this.javaClass = javaClass;
	}
	
	private List<IProperty> allAssociationEnds;
	
	@Override
	public List<IProperty> getAllAssociationEnds()
			throws RequestFailedException {
		if (allAssociationEnds == null) {
			// Each inherited list is computed once and wrapped read-only. Only addOwnedProperty on
			// this object clears it, and nothing here refreshes it when the parent lists change.
			allAssociationEnds = Collections.unmodifiableList(super.getAllAssociationEnds());
		}
		return allAssociationEnds;
	}
	
	private List<IProperty> ownedAssociationEnds;

	@Override
	public List<IProperty> getOwnedAssociationEnds()
			throws RequestFailedException {
		if (ownedAssociationEnds == null) {
			ownedAssociationEnds = Collections.unmodifiableList(super.getOwnedAssociationEnds());
		}
		return ownedAssociationEnds;
	}

	private List<IProperty> ownedAttributes;
	
	@Override
	public List<IProperty> getAllAttributes() throws RequestFailedException {
		// allAttributes is declared at the end of the class but follows the same compute-once
		// pattern.
		if (allAttributes == null) {
			allAttributes = Collections.unmodifiableList(super.getAllAttributes());
		}
		return allAttributes;
	}

	@Override
	public List<IProperty> getOwnedAttributes() throws RequestFailedException {
		if (ownedAttributes == null) {
			ownedAttributes = Collections.unmodifiableList(super.getOwnedAttributes());
		}
		return ownedAttributes;
	}

	private List<IProperty> allProperties;
	
	@Override
	public List<IProperty> getAllProperties() throws RequestFailedException {
		if (allProperties == null) {
			allProperties = Collections.unmodifiableList(super.getAllProperties());
		}
		return allProperties;
	}
	
	public void addOwnedProperty(IProperty property) {
		ownedProperties.add(property);
		// Clearing the caches makes the next call to each derived getter recompute it with the new
		// property.
		invalidateCaches();
	}
	
	/**
	 * Resets the six derived lists but leaves fqName and javaClass as they are.
	 */
	private void invalidateCaches() {
		immutableOwnedProperties = null;
		ownedAssociationEnds = null;
		ownedAttributes = null;
		allProperties = null;
		allAttributes = null;
		allAssociationEnds = null;
	}
	private List<IProperty> immutableOwnedProperties;

	private List<IProperty> allAttributes;
}
