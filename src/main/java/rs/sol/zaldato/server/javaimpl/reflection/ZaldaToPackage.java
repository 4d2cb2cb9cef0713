/*
 * Holds a package's reflection data in plain fields filled by setters and returns it through the
 * _Package accessors. The packaged-elements list is created with the object and the same list is
 * returned on every call; there is no setter for it, so any additions go through the returned
 * list. Tagged values live in a TaggedValues store that is created on first use.
 */
package rs.sol.zaldato.server.javaimpl.reflection;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.uml.commonimplementation.reflection._Package;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackageableElement;
import rs.sol.zaldato.server.uml.concepts.reflection.VisibilityKind;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public class ZaldaToPackage extends _Package {

	private String name;
	private String stereotype;
	private VisibilityKind visibility;
	/**
	 * The enclosing package; it stays null until setNestingPackage is called.
	 */
	private IPackage nestingPackage;
	private List<IPackageableElement> packagedElements = new ArrayList<IPackageableElement>();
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

	public void setNestingPackage(IPackage nestingPackage) {
		this.nestingPackage = nestingPackage;
	}


	/**
	 * Returns the inherited full name, so printing this package runs the same lookup as getFQName
	 * and throws whatever that throws.
	 */
	public String toString() {
		return getFQName();
	}

	@Override
	public List<IPackageableElement> getPackagedElements()
			throws RequestFailedException {
		// Returns the live list rather than a copy, so changes made by a caller are seen by every
		// later caller.
		return packagedElements;
	}

	@Override
	public VisibilityKind getVisibility() throws RequestFailedException {
		return visibility;
	}

	@Override
	public String getUQName() throws RequestFailedException {
		return name;
	}

	@Override
	public IPackage getNestingPackage() throws RequestFailedException {
		return nestingPackage;
	}

	@Override
	public String getStereotypeAsText() throws RequestFailedException {
		return stereotype;
	}

	@Override
	public IMElement getStereotype() throws RequestFailedException {
		throw new RuntimeException("Not Implemented");
	}

	/**
	 * Creates the store on first access, so a lookup on a package with no tags set still goes
	 * through an empty TaggedValues instead of failing on null.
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
	 * Shares the lazily created store with getTaggedValue, so a value set here is returned there
	 * for the same tag.
	 */
	public void setTaggedValue(String tag, String value) {
		getTaggedValues().setTaggedValue(tag, value);
	}
}
