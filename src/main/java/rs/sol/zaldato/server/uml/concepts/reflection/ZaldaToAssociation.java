/*
 * Holds an association element of the reflective UML model whose fields are filled through setters
 * and read back through the overridden getters. The parent, child and member-end lists are created
 * empty and handed out by reference, so changes made through the returned lists change this
 * element. Related elements and owned ends are not stored; they are recomputed from the member
 * ends on each call. The fully qualified name is computed once by the superclass and then cached,
 * and the tagged-value store is created on first use.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public class ZaldaToAssociation extends _Association {
    private String name;
    private String stereotype;
    private IPackage owningPackage;
    private VisibilityKind visibility;
    /**
     * Returned as-is by getDirectParents, with no copy, so elements added to that list become
     * parents of this association.
     */
    private List<IClassifier> directParents = new ArrayList<>();
    private List<IClassifier> directChildren = new ArrayList<>();
    /**
     * Source for getRelatedElements and getOwnedEnds; it is also returned by reference from
     * getMemberEnds, so ends added there are seen by both.
     */
    private List<IProperty> memberEnds = new ArrayList<>();
    private TaggedValues taggedValues;
    /**
     * Cache for getFQName, filled on the first call; setName and setOwningPackage do not reset it,
     * so name and package should be set before the first call.
     */
    private String fqName;

    public void setName(String name){
        this.name = name;
    }

    public void setStereotype(String stereotype) {
        this.stereotype = stereotype;
    }

    public void setOwningPackage(IPackage owningPackage) {
        this.owningPackage = owningPackage;
    }

    public void setVisibility(VisibilityKind visibility) {
        this.visibility = visibility;
    }

    @Override
    public String toString() {
        // Goes through the cached getFQName, so printing the element before it is fully set up
        // fixes the cached name early.
        return getFQName();
    }

    @Override
    public List<IClassifier> getDirectChildren() {
        return directChildren;
    }

    @Override
    public String getFQName() throws RequestFailedException {
        // Null means not yet computed; after the first call the superclass computation is skipped.
        if (fqName == null) {
            fqName = super.getFQName();
        }
        return fqName;
    }

    @Override
    public String getStereotypeAsText() throws RequestFailedException {
        return stereotype;
    }

    @Override
    public VisibilityKind getVisibility() throws RequestFailedException {
        return visibility;
    }

    @Override
    public boolean isDataType() throws RequestFailedException {
        return false;
    }

    @Override
    public IPackage getOwningPackage() throws RequestFailedException {
        return owningPackage;
    }

    @Override
    public boolean isAbstract() throws RequestFailedException {
        return false;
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
    public String getUQName() throws RequestFailedException {
        return name;
    }

    @Override
    public List<IMElement> getRelatedElements() throws RequestFailedException {
        // Builds a new list with one entry per member end, in member-end order, holding that end's
        // type; duplicates are kept, e.g. two ends both typed by class A give [A, A].
        List list = new ArrayList();
        for (IProperty property : memberEnds) {
            list.add(property.getType());
        }
        return list;
    }

    @Override
    public List<IProperty> getMemberEnds() throws RequestFailedException {
        return memberEnds;
    }

    @Override
    public List<IProperty> getNavigableOwnedEnds() throws RequestFailedException {
        // Reported empty whatever the member ends are, and the returned list cannot be modified.
        return Collections.emptyList();
    }

    @Override
    public boolean isDerived() throws RequestFailedException {
        return false;
    }

    @Override
    public List<IProperty> getOwnedEnds() throws RequestFailedException {
        // Keeps only the member ends whose owning association is this very object, compared by
        // reference; for two ends where only one names this association as owner, the result has
        // one entry.
        List list = new ArrayList();
        for(IProperty property : memberEnds) {
            if (property.getOwningAssociation() == this){
                list.add(property);
            }
        }
        return list;
    }

    @Override
    public boolean isClass() throws RequestFailedException {
        return false;
    }

    private TaggedValues getTaggedValues(){
        // Created on first access, so elements without tagged values carry no store.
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
