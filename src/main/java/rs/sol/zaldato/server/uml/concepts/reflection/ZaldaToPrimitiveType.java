/*
 * Holds a primitive type element of the reflective UML model whose name, stereotype, visibility
 * and owning package are filled through setters and returned by the overridden getters. The parent
 * and child lists are created empty and returned by reference, so they are filled by adding to the
 * returned lists. A primitive type reports no owned properties and is not abstract, and tagged
 * values are kept in a store created on first use.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public class ZaldaToPrimitiveType extends _PrimitiveType {
    private String name;
    private String stereotype;
    private VisibilityKind visibility;
    private IPackage owningPackage;
    /**
     * Returned as-is by getDirectParents, so parents are recorded by adding to the list that
     * method returns.
     */
    private List<IClassifier> directParents = new ArrayList<>();
    private List<IClassifier> directChildren = new ArrayList<>();
    private TaggedValues taggedValues;

    public void setName(String name){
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

    @Override
    public String toString() {
        // Computes the qualified name through the superclass on each call; this class does not
        // cache it.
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
        // A new empty list on each call, so additions made by callers are discarded.
        return new ArrayList<>();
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
        // Fixed to false; this class offers no setter to change it.
        return false;
    }

    @Override
    public String getUQName() throws RequestFailedException {
        return name;
    }

    private TaggedValues getTaggedValues(){
        // Created on first access, shared by getTaggedValue and setTaggedValue.
        if (taggedValues == null) {
            taggedValues =  new TaggedValues();
        }
        return taggedValues;
    }

    @Override
    public String getTaggedValue(String key) {
        return getTaggedValues().getTaggedValue(key);
    }

    public void setTaggedValue(String key, String value){
        getTaggedValues().setTaggedValue(key, value);
    }
}
