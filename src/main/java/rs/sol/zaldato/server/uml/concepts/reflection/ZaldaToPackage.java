/*
 * Holds a package element of the reflective UML model whose name, stereotype, visibility and
 * enclosing package are filled through setters and returned unchanged by the overridden getters.
 * Its contents are a list that is created empty and returned by reference, so elements are added
 * through that returned list. Tagged values are kept in a store created on first use.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public class ZaldaToPackage extends _Package {
    private String name;
    private String stereotype;
    private VisibilityKind visibility;
    private IPackage nestingPackage;
    /**
     * Returned directly by getPackagedElements, with no copy, so additions made through that list
     * change this package's contents.
     */
    private List<IPackageableElement> packagedElements = new ArrayList<>();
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

    public void setNestingPackage(IPackage nestingPackage) {
        this.nestingPackage = nestingPackage;
    }

    @Override
    public String toString() {
        // Computes the qualified name through the superclass on each call; this class does not
        // cache it.
        return getFQName();
    }

    @Override
    public List<IPackageableElement> getPackagedElements() throws RequestFailedException {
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

    private TaggedValues getTaggedValues(){
        // Created only when a tagged value is first read or written, so packages without tagged
        // values carry no store.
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
