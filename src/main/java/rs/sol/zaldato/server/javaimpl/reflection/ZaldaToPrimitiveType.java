/*
 * Describes a primitive type for reflection as plain fields filled by setters. It has no owned
 * properties and is never abstract. The parent and child classifier lists are created with the
 * object, have no setters, and are returned as the same list objects, so generalizations are
 * recorded by adding to the returned lists. Tagged values are stored in a TaggedValues object that
 * is created on first use.
 */
package rs.sol.zaldato.server.javaimpl.reflection;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.uml.commonimplementation.reflection._PrimitiveType;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.VisibilityKind;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public class ZaldaToPrimitiveType extends _PrimitiveType {

	private String name;
	private String stereotype;
	private VisibilityKind visibility;
	private IPackage owningPackage;
	/**
	 * Direct generalizations. The list starts empty and is returned without copying by
	 * getDirectParents.
	 */
	private List<IClassifier> directParents = new ArrayList<IClassifier>();
	/**
	 * Direct specializations. Like directParents, this list is handed out as is by
	 * getDirectChildren.
	 */
	private List<IClassifier> directChildren = new ArrayList<IClassifier>();
	private TaggedValues taggedValues;

	public void setName(String name) {
		this.name = name;
	}

	public void setStereotype(String stereotype) {
		this.stereotype = stereotype;
	}

	public void setVisibility(VisibilityKind visibility) {
		this.visibility = visibility;
	}

	public void setOwningPackage(IPackage owningPackage) {
		this.owningPackage = owningPackage;
	}

	/**
	 * Uses the inherited getFQName, so printing the type builds its qualified name in the same way
	 * and fails in the same way.
	 */
	public String toString() {
		return getFQName();
	}

	@Override
	public List<IClassifier> getDirectChildren() {
		return directChildren;
	}

	@Override
	public String getStereotypeAsText() throws RequestFailedException {
		return stereotype;
	}

	@Override
	public List<IProperty> getOwnedProperties() throws RequestFailedException {
		// Returns a new empty list on each call, so anything a caller adds to it is not kept by
		// this type.
		return new ArrayList<IProperty>();
	}

	@Override
	public VisibilityKind getVisibility() throws RequestFailedException {
		return visibility;
	}

	@Override
	public IMElement getStereotype() throws RequestFailedException {
		throw new RuntimeException("Not Implemented");
	}

	@Override
	public List<IClassifier> getDirectParents() throws RequestFailedException {
		return directParents;
	}

	@Override
	public IPackage getOwningPackage() throws RequestFailedException {
		return owningPackage;
	}
	
	@Override
	public boolean isAbstract() throws RequestFailedException {
		// Returns false for every instance; there is no setter, so a primitive type can never be
		// marked abstract.
		return false;
	}

	@Override
	public String getUQName() throws RequestFailedException {
		return name;
	}

	/**
	 * Creates the store only when it is first read or written; until then the field is null.
	 */
	private TaggedValues getTaggedValues() {
		if (taggedValues == null) taggedValues = new TaggedValues();
		
		return taggedValues;
	}
	
	@Override
	public String getTaggedValue(String tag) {
		return getTaggedValues().getTaggedValue(tag);
	}
	
	/**
	 * Writes go to the same store that getTaggedValue reads.
	 */
	public void setTaggedValue(String tag, String value) {
		getTaggedValues().setTaggedValue(tag, value);
	}
}
