/*
 * Describes one UML property, which is either an attribute or an association end, as plain fields
 * filled by setters. The accessors derive composite and owning-association answers from the
 * isAttribute, isNavigable and isCompositeAggregation flags. The qualified name is computed once
 * and cached. The backing java.lang.reflect.Field is resolved on first request from the owning
 * class's Java class, matched by the property name.
 */
package rs.sol.zaldato.server.javaimpl.reflection;

import java.lang.reflect.Field;
import java.util.List;

import rs.sol.zaldato.server.uml.commonimplementation.reflection._Property;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.concepts.reflection.VisibilityKind;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public class ZaldaToProperty extends _Property {
	private boolean isAttribute;
	private boolean isNavigable;
	private boolean isCompositeAggregation;
	private boolean isReadOnly;
	private boolean isOrdered;
	private boolean isStatic;
	private boolean isUnique;
	/**
	 * Lower and upper multiplicity bounds are stored exactly as set; no check keeps lower at or
	 * below upper.
	 */
	private int lowerBound;
	private int upperBound;
	private String name;
	private String stereotype;
	private VisibilityKind visibility;
	private IType type;
	private IAssociation association;
	/**
	 * The owning class. getDefaultJavaField casts it to ZaldaToClass, so a lazily resolved field
	 * needs that concrete type here.
	 */
	private IClass myClass;
	private String initialValue;
	private TaggedValues taggedValues;
	/**
	 * Cache for getFQName. It is filled on first call and never cleared.
	 */
	private String fqName;

	public String getInitialValue(){
		return initialValue;
	}

	public void setInitialValue(String value){
		this.initialValue = value;
	}
	public void setAttribute(boolean isAttribute) {
		this.isAttribute = isAttribute;
	}

	public void setCompositeAggregation(boolean isCompositeAggregation) {
		this.isCompositeAggregation = isCompositeAggregation;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}

	public void setOrdered(boolean isOrdered) {
		this.isOrdered = isOrdered;
	}

	public void setStatic(boolean isStatic) {
		this.isStatic = isStatic;
	}

	public void setUnique(boolean isUnique) {
		this.isUnique = isUnique;
	}

	public void setLowerBound(int lowerBound) {
		this.lowerBound = lowerBound;
	}

	public void setUpperBound(int upperBound) {
		this.upperBound = upperBound;
	}

	public void setStereotype(String stereotype) {
		this.stereotype = stereotype;
	}

	public void setVisibility(VisibilityKind visibility) {
		this.visibility = visibility;
	}

	public void setType(IType type) {
		this.type = type;
	}

	public void setAssociation(IAssociation association) {
		this.association = association;
	}

	public void setClass(IClass cls) {
		this.myClass = cls;
	}

	public void setNavigable(boolean isNavigable) {
		this.isNavigable = isNavigable;
	}

	public boolean isNavigable() {
		return isNavigable;
	}

	public String toString() {
		return getFQName();
	}

	/**
	 * The superclass result is stored on the first call, so a later setName or setClass does not
	 * change the name this method returns.
	 */
	@Override
	public String getFQName() throws RequestFailedException {
		if (fqName == null)
			fqName = super.getFQName();
		
		return fqName;
	}

	@Override
	public IMElement getStereotype() throws RequestFailedException {
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public String getStereotypeAsText() throws RequestFailedException {
		return stereotype;
	}

	/**
	 * Attributes are never composite, whatever isCompositeAggregation holds; only association ends
	 * report that flag.
	 */
	@Override
	public boolean isComposite() throws RequestFailedException {
		if (isAttribute)
			return false;
		else
			return isCompositeAggregation;
	}

	@Override
	public ISlot getSlot(IClassifierInstance ci) throws RequestFailedException {
		// Delegates to the instance, which owns the slot for this property.
		return ci.getSlot(this);
	}

	@Override
	public boolean isReadOnly() throws RequestFailedException {
		return isReadOnly;
	}

	@Override
	public String getUQName() throws RequestFailedException {
		return name;
	}

	@Override
	public boolean isOrdered() throws RequestFailedException {
		return isOrdered;
	}

	@Override
	public IType getType() throws RequestFailedException {
		return type;
	}

	@Override
	public IAssociation getOwningAssociation() throws RequestFailedException {
		// An owning association is reported only for an end that is neither an attribute nor
		// navigable. For example, a navigable end with an association set still returns null here,
		// while getAssociation returns that association.
		if (isAttribute || isNavigable)
			return null;
		else
			return association;
	}

	public int getLowerBound() throws RequestFailedException
	{
		return lowerBound;
	}

	public boolean isDerived() throws RequestFailedException
	{
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public boolean isStatic() throws RequestFailedException {
		return isStatic;
	}

	@Override
	public IClass getUMLClass() throws RequestFailedException {
		return myClass;
	}

	@Override
	public List<IProperty> getSubsettedProperties() throws RequestFailedException {
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public boolean isDerivedUnion() throws RequestFailedException {
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public int getUpperBound() throws RequestFailedException {
		return upperBound;
	}

	@Override
	public IAssociation getAssociation() throws RequestFailedException {
		return association;
	}

	@Override
	public boolean isUnique() throws RequestFailedException {
		return this.isUnique;
	}

	@Override
	public VisibilityKind getVisibility() throws RequestFailedException {
		return visibility;
	}

	@Override
	public boolean isPropagatedDeletion() throws RequestFailedException {
		// Unlike isComposite, this ignores isAttribute, so an attribute with the composite flag
		// set still reports propagated deletion.
		return isCompositeAggregation;
	}

	/**
	 * Requires me's multiplicity to include this one. If this property is single-valued, that is
	 * enough. Otherwise, an ordered me needs this to be ordered, and a unique me needs this to be
	 * unique. Example: this 0..* unordered against me 0..* ordered gives false; the same pair with
	 * this ordered, and me not unique, gives true.
	 */
	@Override
	public boolean conformsTo(IMultiplicityElement me) throws RequestFailedException {
		// TODO: Not currently supported: me.getType() is conformed-to this.getType() introduce type
		// system for the values?
		if (me.includesMultiplicity(this) && (isSingleValued() || ((!me.isOrdered() || isOrdered())
				&& (!me.isUnique() || isUnique()))))
			return true;
		else
			return false;
	}
	
	private TaggedValues getTaggedValues() {
		if (taggedValues == null) taggedValues = new TaggedValues();
		
		return taggedValues;
	}
	@Override
	public String getTaggedValue(String tag) {
		return getTaggedValues().getTaggedValue(tag);
	}
	
	public void setTaggedValue(String tag, String value) {
		getTaggedValues().setTaggedValue(tag, value);
	}
	
	private Field javaField;
	/**
	 * Resolves the default field only while javaField is null; a field set earlier with
	 * setJavaField is kept.
	 */
	public Field getJavaField() {
		if (javaField == null) {
			this.setJavaField(this.getDefaultJavaField());
		}
		
		return this.javaField;
	}
	
	/**
	 * Looks up a field declared directly on the Java class, not an inherited one. A missing field
	 * or a SecurityException comes out wrapped in a RuntimeException.
	 */
	private Field getDefaultJavaField() {
		try {
			// Requires the owning class to be a ZaldaToClass, else ClassCastException; the Java
			// field must carry exactly the property name.
			Class<?> javaClass = ((ZaldaToClass)this.myClass).getJavaClass();
			Field f = javaClass.getDeclaredField(this.name);
			// check if accessible, if not then make it
			if ((f.getModifiers() & (java.lang.reflect.Modifier.PRIVATE | java.lang.reflect.Modifier.PROTECTED)) != 0) {
				// Only private or protected fields are opened; public and package-private fields
				// are returned without a setAccessible call.
				f.setAccessible(true);
			}
			
			return f;
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		}
	}
	
	public void setJavaField(Field javaField) {
		this.javaField = javaField;
	}
}
