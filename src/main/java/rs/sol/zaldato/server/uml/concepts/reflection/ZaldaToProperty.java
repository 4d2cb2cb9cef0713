/*
 * Holds a UML property whose metadata is filled in through setters and read back through the model
 * interfaces it overrides. The fully qualified name, the tagged values and the backing Java field
 * are each resolved on first request and then kept. The name, owning class and Java class must
 * therefore be set before those are first read. The attribute and navigable flags change how
 * composition and the owning association are reported. conformsTo compares multiplicity, ordering
 * and uniqueness against another multiplicity element.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public class ZaldaToProperty extends _Property
{
	/**
	 * Distinguishes an attribute from an association end; when it is set, isComposite and
	 * getOwningAssociation report false and null whatever the other flags hold.
	 */
	private boolean isAttribute;
	private boolean isNavigable;
	private boolean isCompositeAggregation;
	private boolean isReadOnly;
	private boolean isOrdered;
	private boolean isStatic;
	private boolean isUnique;
	/**
	 * Multiplicity bounds are stored as given, with no check that lower does not exceed upper;
	 * bounds that were never set read as 0.
	 */
	private int lowerBound;
	private int upperBound;
	/**
	 * Simple name, used both as the unqualified name and as the Java field name that
	 * getDefaultJavaField looks up.
	 */
	private String name;
	private String stereotype;
	private VisibilityKind visibility;
	private IType type;
	private IAssociation association;
	private IClass myClass;
	private String initialValue;
	private TaggedValues taggedValues;
	/**
	 * Cache for getFQName, filled on its first call.
	 */
	private String fqName;
	/**
	 * Cache for getJavaField; it can be preset through setJavaField to skip the reflective lookup.
	 */
	private Field javaField;

	@Override
	public String getInitialValue()
	{
		return this.initialValue;
	}

	public void setInitialValue(String value)
	{
		this.initialValue = value;
	}

	public void setAttribute(boolean isAttribute)
	{
		this.isAttribute = isAttribute;
	}

	public void setCompositeAggregation(boolean isCompositeAggregation)
	{
		this.isCompositeAggregation = isCompositeAggregation;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setReadOnly(boolean isReadOnly)
	{
		this.isReadOnly = isReadOnly;
	}

	public void setOrdered(boolean isOrdered)
	{
		this.isOrdered = isOrdered;
	}

	public void setStatic(boolean isStatic)
	{
		this.isStatic = isStatic;
	}

	public void setUnique(boolean isUnique)
	{
		this.isUnique = isUnique;
	}

	public void setLowerBound(int lowerBound)
	{
		this.lowerBound = lowerBound;
	}

	public void setUpperBound(int upperBound)
	{
		this.upperBound = upperBound;
	}

	public void setStereotype(String stereotype)
	{
		this.stereotype = stereotype;
	}

	public void setVisibility(VisibilityKind visibility)
	{
		this.visibility = visibility;
	}

	public void setType(IType type)
	{
		this.type = type;
	}

	public void setAssociation(IAssociation association)
	{
		this.association = association;
	}

	public void setClass(IClass myClass)
	{
		this.myClass = myClass;
	}

	public void setNavigable(boolean isNavigable)
	{
		this.isNavigable = isNavigable;
	}

	@Override
	public boolean isNavigable()
	{
		return this.isNavigable;
	}

	@Override
	public String toString()
	{
		return getFQName();
	}

	@Override
	public String getFQName() throws RequestFailedException
	{
		// The first computed name is kept, so renaming the property or moving it to another class
		// after this call leaves the old name in place.
		if (this.fqName == null) this.fqName = super.getFQName();
		return this.fqName;
	}

	@Override
	public IMElement getStereotype() throws RequestFailedException
	{
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public String getStereotypeAsText() throws RequestFailedException
	{
		return this.stereotype;
	}

	@Override
	public boolean isComposite() throws RequestFailedException
	{
		// Attributes never report composition, even with the aggregation flag set;
		// isPropagatedDeletion reads the flag directly, so such an attribute still propagates
		// deletion.
		if (isAttribute) return false;
		return this.isCompositeAggregation;
	}

	@Override
	public ISlot getSlot(IClassifierInstance instance)
			throws RequestFailedException
	{
		return instance.getSlot(this);
	}

	@Override
	public boolean isReadOnly() throws RequestFailedException
	{
		return this.isReadOnly;
	}

	@Override
	public String getUQName() throws RequestFailedException
	{
		return this.name;
	}

	@Override
	public boolean isOrdered() throws RequestFailedException
	{
		return this.isOrdered;
	}

	@Override
	public IType getType() throws RequestFailedException
	{
		return this.type;
	}

	@Override
	public IAssociation getOwningAssociation() throws RequestFailedException
	{
		// Only a non-navigable association end reports its association as owner; getAssociation
		// below returns the field for every kind of property.
		if (isAttribute || isNavigable) return null;
		return this.association;
	}

	@Override
	public int getLowerBound() throws RequestFailedException
	{
		return this.lowerBound;
	}

	@Override
	public boolean isDerived() throws RequestFailedException
	{
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public boolean isStatic() throws RequestFailedException
	{
		return this.isStatic;
	}

	@Override
	public IClass getUMLClass() throws RequestFailedException
	{
		return this.myClass;
	}

	@Override
	public List<IProperty> getSubsettedProperties()
			throws RequestFailedException
	{
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public boolean isDerivedUnion() throws RequestFailedException
	{
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public int getUpperBound() throws RequestFailedException
	{
		return this.upperBound;
	}

	@Override
	public IAssociation getAssociation() throws RequestFailedException
	{
		return this.association;
	}

	@Override
	public boolean isUnique() throws RequestFailedException
	{
		return this.isUnique;
	}

	@Override
	public VisibilityKind getVisibility() throws RequestFailedException
	{
		return this.visibility;
	}

	@Override
	public boolean isPropagatedDeletion() throws RequestFailedException
	{
		return this.isCompositeAggregation;
	}

	@Override
	public boolean conformsTo(IMultiplicityElement element)
			throws RequestFailedException
	{
		// Multiplicity must be accepted first. With an element that is ordered and unique, a
		// multi-valued property passes only if it is also ordered and unique, while a
		// single-valued one passes as soon as its multiplicity is included.
		if (!element.includesMultiplicity(this)) return false;

		// Ordering and uniqueness only matter for multi-valued elements
		if (isSingleValued()
				|| (!element.isOrdered() || isOrdered())
				&& (!element.isUnique() || isUnique())) return true;
		return false;
	}

	/**
	 * Returns the TaggedValues instance for this UML Property or creates one
	 * 
	 * @return The TaggedValues instance for this UML Property
	 */
	private TaggedValues getTaggedValues()
	{
		// Created on first access, so even reading a missing key allocates the store.
		if (this.taggedValues == null)
		{
			this.taggedValues = new TaggedValues();
		}
		return this.taggedValues;
	}

	/**
	 * Returns the value of the specified tagged value for this UML Property
	 * 
	 * @return The Tagged Value
	 */
	@Override
	public String getTaggedValue(String key)
	{
		return getTaggedValues().getTaggedValue(key);
	}

	/**
	 * Sets the value of the specified tagged value for this UML Property
	 * 
	 * @param key
	 */
	public void setTaggedValue(String key, String value)
	{
		getTaggedValues().setTaggedValue(key, value);
	}

	public Field getJavaField()
	{
		// Resolved on first call and cached; if the lookup throws, the field stays null and the
		// lookup is tried again on the next call.
		if (this.javaField == null) this.setJavaField(getDefaultJavaField());
		return this.javaField;
	}

	private Field getDefaultJavaField()
	{
		try
		{
			// Requires that the owning class is a ZaldaToClass and that name is set. A
			// ClassCastException or NullPointerException is thrown otherwise.
			Field result = ((ZaldaToClass) this.myClass).getJavaClass()
					.getDeclaredField(this.name);
			// getDeclaredField finds only fields declared on that exact Java class, not inherited
			// ones. Private and protected fields are opened for reflective access; public and
			// package-private fields are left as they are.
			if ((result.getModifiers() & Modifier.PROTECTED) != 0
					|| (result.getModifiers() & Modifier.PRIVATE) != 0)
				result.setAccessible(true);
			return result;
		}
		catch (SecurityException e)
		{
			// Both lookup failures are wrapped as unchecked exceptions, so callers of getJavaField
			// need no checked-exception handling.
			throw new RuntimeException(e);
		}
		catch (NoSuchFieldException e)
		{
			throw new RuntimeException(e);
		}
	}

	public void setJavaField(Field javaField)
	{
		this.javaField = javaField;
	}
}
