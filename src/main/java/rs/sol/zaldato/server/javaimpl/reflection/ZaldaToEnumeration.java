/*
 * Represents a UML enumeration as a mutable model element. Setters give its name, stereotype,
 * visibility, abstractness and package, and literals, parents and children are added through the
 * live lists its getters return. It owns no properties, and its tagged values are created on first
 * use. Unlike the class element it caches nothing, so each getFQName or toString call recomputes
 * the name through the inherited code.
 */
package rs.sol.zaldato.server.javaimpl.reflection;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rs.sol.zaldato.server.uml.commonimplementation.reflection._Enumeration;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumerationLiteral;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.VisibilityKind;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public class ZaldaToEnumeration extends _Enumeration
{         
	public void setName(String name) { this.name = name; }
	private String name;

	public void setStereotype(String sterotype) { this.stereotype = sterotype; }
	private String stereotype;

	public void setVisibility(VisibilityKind visibility) { this.visibility = visibility; }
	private VisibilityKind visibility;

	public void setAbstract(boolean isAbstract) { this.isAbstract = isAbstract; }
	private boolean isAbstract;

	public void setOwningPackage(IPackage owningPackage) { this.owningPackage = owningPackage; }
	private IPackage owningPackage;

	/**
	 * Filled by callers through the list returned from getOwnedLiterals; literals are reported in
	 * the order they were added.
	 */
	private List<IEnumerationLiteral> ownedLiterals = new ArrayList<IEnumerationLiteral>();
	private List<IClassifier> directParents = new ArrayList<IClassifier>();
	private List<IClassifier> directChildren = new ArrayList<IClassifier>();

	public ZaldaToEnumeration()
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

	@Override
	public List<IEnumerationLiteral> getOwnedLiterals()
		throws RequestFailedException
	{
		return ownedLiterals;
	}

	@Override
	public String getUQName()
		throws RequestFailedException
	{
		return name;
	}

	@Override
	public VisibilityKind getVisibility()
		throws RequestFailedException
	{
		return visibility;
	}

	@Override
	public List<IProperty> getOwnedProperties()
		throws RequestFailedException
	{
		// Returns a new empty list on each call, so anything a caller adds to it is lost and is
		// never shared between callers.
		return new LinkedList<IProperty>();
	}

	@Override
	public IPackage getOwningPackage()
		throws RequestFailedException
	{
		return owningPackage;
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
		// Returns whatever setAbstract stored, false by default.
		return isAbstract;
	}

	@Override
	public List<IClassifier> getDirectParents()
		throws RequestFailedException
	{
		return directParents;
	}

	@Override
	public String getStereotypeAsText()
		throws RequestFailedException
	{
		return stereotype;
	}
	
	private TaggedValues taggedValues;
	/**
	 * Created lazily, on the first tag lookup or assignment.
	 */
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
