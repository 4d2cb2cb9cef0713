/*
 * Represents a UML association class as a mutable model element, filled through setters and
 * through the live lists its getters return. Unlike the plain association, it derives nothing.
 * Related elements, owned properties, navigable owned ends and owned ends each have their own
 * list, and member ends are served from the owned-ends list. The fully qualified name is
 * recomputed on every call, and tagged values are created on first use.
 */
package rs.sol.zaldato.server.javaimpl.reflection;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.uml.commonimplementation.reflection._AssociationClass;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.VisibilityKind;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public class ZaldaToAssociationClass extends _AssociationClass
{         
	/**
	 * Held only for callers; none of the getters here read it.
	 */
	private String id;
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }

	public void setUqName(String uqName) { this.uqName = uqName; }
	private String uqName;

	public void setStereotype(String sterotype) { this.stereotype = sterotype; }
	private String stereotype;

	public void setAbstract(boolean isAbstract) { this.isAbstract = isAbstract; }
	private boolean isAbstract;

	public void setOwningPackage(IPackage owningPackage) { this.owningPackage = owningPackage; }
	private IPackage owningPackage;

	public void setVisibility(VisibilityKind visibility) { this.visibility = visibility; }
	private VisibilityKind visibility;

	private List<IClassifier> directParents = new ArrayList<IClassifier>();
	private List<IClassifier> directChildren = new ArrayList<IClassifier>();
	/**
	 * Filled independently of ownedEnds, so adding an end here does not make it appear among the
	 * owned or member ends.
	 */
	private List<IProperty> navigableOwnedEnds = new ArrayList<IProperty>();
	/**
	 * Backs both getOwnedEnds and getMemberEnds, so an end added through either returned list
	 * shows up in both.
	 */
	private List<IProperty> ownedEnds = new ArrayList<IProperty>();
	/**
	 * Returned as is by getRelatedElements and not computed from the ends, so it has to be filled
	 * separately.
	 */
	private List<IMElement> relatedElements = new ArrayList<IMElement>();
	private List<IProperty> ownedProperties = new ArrayList<IProperty>();

	public ZaldaToAssociationClass()
	{
	}

	@Override
	public String toString()
	{
		// Calls getFQName afresh each time, because this class keeps no cached name.
		return this.getFQName();
	}

	@Override
	public List<IClassifier> getDirectChildren()
	{
		return directChildren;
	}

	@Override
	public String getUQName()
		throws RequestFailedException
	{
		return uqName;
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
	public List<IProperty> getNavigableOwnedEnds()
		throws RequestFailedException
	{
		return navigableOwnedEnds;
	}

	@Override
	public List<IProperty> getOwnedEnds()
		throws RequestFailedException
	{
		return ownedEnds;
	}

	@Override
	public List<IProperty> getMemberEnds()
		throws RequestFailedException
	{
		return ownedEnds;
	}

	@Override
	public boolean isDerived()
		throws RequestFailedException
	{
		return false;
	}

	@Override
	public List<IMElement> getRelatedElements()
		throws RequestFailedException
	{
		return relatedElements;
	}

	@Override
	public List<IProperty> getOwnedProperties()
		throws RequestFailedException
	{
		return ownedProperties;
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
