/*
 * Holds an enumeration element of the reflective UML model whose name, stereotype, visibility,
 * abstractness and owning package are set through setters and read back unchanged. The literals,
 * parents and children are lists created empty and returned by reference, so they are filled by
 * adding to the returned lists. An enumeration reports no owned properties, and tagged values are
 * kept in a store created on first use.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public class ZaldaToEnumeration extends _Enumeration {
    private String name;
    private String stereotype;
    private VisibilityKind visibility;
    private boolean isAbstract;
    private IPackage owningPackage;
    /**
     * Returned directly by getOwnedLiterals, so literals added to that list belong to this
     * enumeration in insertion order.
     */
    private List<IEnumerationLiteral> ownedLiterals = new ArrayList<>();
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

    public void setAbstract(boolean isAbstract) {
        this.isAbstract = isAbstract;
    }

    public void setOwningPackage(IPackage owningPackage) {
        this.owningPackage = owningPackage;
    }

    @Override
    public String toString() {
        // Unlike the class and association elements, the qualified name is not cached here, so
        // each toString recomputes it through the superclass.
        return getFQName();
    }

    @Override
    public List<IClassifier> getDirectChildren() {
        return directChildren;
    }

    @Override
    public List<IEnumerationLiteral> getOwnedLiterals() throws RequestFailedException {
        return ownedLiterals;
    }

    @Override
    public String getUQName() throws RequestFailedException {
        return name;
    }

    @Override
    public VisibilityKind getVisibility() throws RequestFailedException {
        return visibility;
    }

    @Override
    public List<IProperty> getOwnedProperties() throws RequestFailedException {
        // A fresh empty list on each call, so anything a caller adds to it is not kept.
        return new LinkedList<>();
    }

    @Override
    public IPackage getOwningPackage() throws RequestFailedException {
        return owningPackage;
    }

    @Override
    public IMElement getStereotype() throws RequestFailedException {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public boolean isAbstract() throws RequestFailedException {
        // Reports exactly the setAbstract flag, false by default.
        return isAbstract;
    }

    @Override
    public List<IClassifier> getDirectParents() throws RequestFailedException {
        return directParents;
    }

    @Override
    public String getStereotypeAsText() throws RequestFailedException {
        return stereotype;
    }

    private TaggedValues getTaggedValues(){
        // Created on first access by either the getter or the setter.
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
