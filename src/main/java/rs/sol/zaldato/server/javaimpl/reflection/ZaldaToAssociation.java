/*
 * Represents a UML association as a mutable model element. A builder sets the name, stereotype,
 * package and visibility through setters, and adds parents, children and member ends through the
 * live lists the getters return. Related elements and owned ends are not stored; they are derived
 * from the member ends on each call. The fully qualified name is computed once and cached, and
 * tagged values live in a TaggedValues object created on first use.
 */
package rs.sol.zaldato.server.javaimpl.reflection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rs.sol.zaldato.server.uml.commonimplementation.reflection._Association;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.VisibilityKind;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public class ZaldaToAssociation extends _Association
{         
	public void setName(String name) { this.name = name; }
	private String name;

	public void setStereotype(String sterotype) { this.stereotype = sterotype; }
	private String stereotype;

	public void setOwningPackage(IPackage owningPackage) { this.owningPackage = owningPackage; }
	private IPackage owningPackage;

	public void setVisibility(VisibilityKind visibility) { this.visibility = visibility; }
	private VisibilityKind visibility;

	private List<IClassifier> directParents = new ArrayList<IClassifier>();
	private List<IClassifier> directChildren = new ArrayList<IClassifier>();
	/**
	 * Has no setter, so ends are added by changing the list returned from getMemberEnds.
	 * getRelatedElements and getOwnedEnds read it on every call.
	 */
	private List<IProperty> memberEnds = new ArrayList<IProperty>();

	public ZaldaToAssociation()
	{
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
	 * Caches the result of the inherited getFQName. The first call fixes it, so the name and
	 * owning package must be set before getFQName or toString is first called; later setter calls
	 * don't refresh it.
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
	public String getStereotypeAsText()
		throws RequestFailedException
	{
		return stereotype;
	}

	@Override
	public VisibilityKind getVisibility()
		throws RequestFailedException
	{
		return visibility;
	}

	@Override
	public boolean isDataType()
		throws RequestFailedException
	{
		return false;
	}

	@Override
	public IPackage getOwningPackage()
		throws RequestFailedException
	{
		return owningPackage;
	}

	@Override
	public boolean isAbstract()
		throws RequestFailedException
	{
		return false;
	}

	@Override
	public IMElement getStereotype()
		throws RequestFailedException
	{
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public List<IClassifier> getDirectParents()
		throws RequestFailedException
	{
		return directParents;
	}

	@Override
	public String getUQName()
		throws RequestFailedException
	{
		return name;
	}

	@Override
	public List<IMElement> getRelatedElements()
		throws RequestFailedException
	{
		// Builds a new list holding the type of each member end, in end order. Types are added
		// even when null or repeated, so two ends typed by the same class give that class twice.
		List<IMElement> result = new ArrayList<IMElement>();
		for (IProperty p : memberEnds) {
			result.add(p.getType());
		}
		return result;
	}

	@Override
	public List<IProperty> getMemberEnds()
		throws RequestFailedException
	{
		return memberEnds;
	}

	@Override
	public List<IProperty> getNavigableOwnedEnds()
		throws RequestFailedException
	{
		return Collections.emptyList();
	}

	@Override
	public boolean isDerived()
		throws RequestFailedException
	{
		return false;
	}

	@Override
	public List<IProperty> getOwnedEnds()
		throws RequestFailedException
	{
		List<IProperty> result = new ArrayList<IProperty>();
		for (IProperty p : memberEnds) {
			// Ownership is tested by identity, so an end counts only if its owning association is
			// this very object.
			if (p.getOwningAssociation() == this) {
				result.add(p);
			}
		}
		return result;
	}

	@Override
	public boolean isClass()
		throws RequestFailedException
	{
		return false;
	}

	/**
	 * Created on first use, so an association that never reads or sets a tag allocates no
	 * TaggedValues.
	 */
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
}
