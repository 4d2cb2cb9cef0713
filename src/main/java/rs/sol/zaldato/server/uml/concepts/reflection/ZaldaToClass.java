/*
 * Holds a class element of the reflective UML model that is built through setters and
 * addOwnedProperty and then queried through the overridden getters. The derived property lists
 * (all, owned, attributes, association ends) are computed by the superclass on first request and
 * cached as unmodifiable lists. addOwnedProperty clears every one of these caches, so the next
 * query recomputes them. The fully qualified name is cached after its first computation. The
 * matching Java class is found lazily by reflection from that name, unless it was set explicitly
 * beforehand.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rs.sol.zaldato.server.javaimpl.utils.JavaReflectionUtils;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public class ZaldaToClass extends _Class {
    private String name;
    private String stereotype;
    private boolean isAbstract;
    /**
     * False unless setInterface is called; when true, isAbstract reports true whatever setAbstract
     * was given.
     */
    private boolean isInterface = false;
    private boolean isException = false;
    private IPackage owningPackage;
    private VisibilityKind visibility;
    private List<IClassifier> directParents = new ArrayList<>();
    private List<IClassifier> directChildren = new ArrayList<>();
    private List<IProperty> ownedProperties = new ArrayList<>();
    private TaggedValues taggedValues;
    /**
     * Cache for getFQName; it is not cleared by setName, setOwningPackage or invalidateCaches, so
     * naming must be complete before the first call, toString included.
     */
    private String fqName;
    /**
     * Filled lazily by getJavaClass or directly by setJavaClass; once it is non-null it is never
     * looked up again.
     */
    private Class<?> javaClass;
    /**
     * The derived-list caches below use null to mean not yet computed and are reset together by
     * invalidateCaches.
     */
    private List<IProperty> allProperties;
    private List<IProperty> allAssociationEnds;
    private List<IProperty> allAttributes;
    /**
     * Unmodifiable view over ownedProperties, so it shows later additions even without being
     * rebuilt.
     */
    private List<IProperty> immutableOwnedProperties;
    private List<IProperty> ownedAssociationEnds;
    private List<IProperty> ownedAttributes;

    public void setName(String name){
        this.name = name;
    }

    public void setInterface(boolean isInterface) {
        this.isInterface = isInterface;
    }

    public void setStereotype(String stereotype) {
        this.stereotype = stereotype;
    }

    public void setAbstract(boolean isAbstract) {
        this.isAbstract = isAbstract;
    }

    public void setException(boolean isException) { this.isException = isException; }

    public void setOwningPackage(IPackage owningPackage) {
        this.owningPackage = owningPackage;
    }

    public void setVisibility(VisibilityKind visibility) {
        this.visibility = visibility;
    }

    @Override
    public boolean isInterface() {
        return isInterface;
    }

    @Override
    public String toString() {
        return getFQName();
    }

    @Override
    public List<IClassifier> getDirectChildren() {
        return directChildren;
    }

    @Override
    public String getFQName() throws RequestFailedException {
        if (fqName == null) {
            fqName = super.getFQName();
        }
        return fqName;
    }

    @Override
    public String getUQName() throws RequestFailedException {
        return name;
    }

    @Override
    public String getStereotypeAsText() throws RequestFailedException {
        return stereotype;
    }

    @Override
    public IMElement getStereotype() throws RequestFailedException {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public boolean isAbstract() throws RequestFailedException {
        // An interface counts as abstract even if setAbstract(false) was called.
        if (isInterface) {
            return true;
        }
        return isAbstract;
    }

    @Override
    public List<IClassifier> getDirectParents() throws RequestFailedException {
        return directParents;
    }

    @Override
    public VisibilityKind getVisibility() throws RequestFailedException {
        return visibility;
    }

    @Override
    public IPackage getOwningPackage() throws RequestFailedException {
        return owningPackage;
    }

    @Override
    public List<IProperty> getOwnedProperties() throws RequestFailedException {
        if (immutableOwnedProperties == null) {
            // Collections.unmodifiableList wraps the list rather than copying it, so callers
            // cannot add to the list but do see properties added afterwards.
            immutableOwnedProperties = Collections.unmodifiableList(ownedProperties);
        }
        return immutableOwnedProperties;
    }

    @Override
    public boolean isException() {
        return isException;
    }

    private TaggedValues getTaggedValues(){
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

    public Class<?> getJavaClass() {
        // Resolves on first use; a class set earlier through setJavaClass takes precedence, and a
        // failed lookup leaves the field null, so the next call tries again.
        if (javaClass == null) {
            setJavaClass(getDefaultJavaClass());
        }
        return javaClass;
    }

    private Class<?> getDefaultJavaClass() {
        try {
            // The UML fully qualified name is turned into a Java binary class name by
            // JavaReflectionUtils, and Class.forName then loads that class.
            return Class.forName(JavaReflectionUtils.javaClassNameForUMLClassName(this.getFQName()));
        } catch (ClassNotFoundException e) {
            // Wrapped unchecked, so a missing class surfaces as a RuntimeException from
            // getJavaClass.
            throw new RuntimeException(e);
        }
    }

    public void setJavaClass(Class<?> javaClass) {
        this.javaClass = javaClass;
    }

    @Override
    public List<IProperty> getAllAssociationEnds() throws RequestFailedException {
        if (allAssociationEnds == null) {
            // The superclass computes the list once; the unmodifiable wrapper stops callers from
            // altering the shared cached result.
            allAssociationEnds = Collections.unmodifiableList(super.getAllAssociationEnds());
        }
        return allAssociationEnds;
    }

    @Override
    public List<IProperty> getOwnedAssociationEnds() throws RequestFailedException {
        if (ownedAssociationEnds == null) {
            ownedAssociationEnds = Collections.unmodifiableList(super.getOwnedAssociationEnds());
        }
        return ownedAssociationEnds;
    }

    @Override
    public List<IProperty> getAllAttributes() throws RequestFailedException {
        if (allAttributes == null) {
            allAttributes = Collections.unmodifiableList(super.getAllAttributes());
        }
        return allAttributes;
    }

    @Override
    public List<IProperty> getOwnedAttributes() throws RequestFailedException {
        if (ownedAttributes == null) {
            ownedAttributes = Collections.unmodifiableList(super.getOwnedAttributes());
        }
        return ownedAttributes;
    }

    @Override
    public List<IProperty> getAllProperties() throws RequestFailedException {
        if (allProperties == null) {
            allProperties = Collections.unmodifiableList(super.getAllProperties());
        }
        return allProperties;
    }

    public void addOwnedProperty(IProperty property) {
        ownedProperties.add(property);
        // Must follow the add; without it the cached derived lists would keep returning results
        // computed without the new property. Only this object's caches are cleared, and changes
        // made through the getDirectParents list do not clear them.
        invalidateCaches();
    }

    private void invalidateCaches() {
        // Clears all six derived caches, including the owned-properties view, so every derived
        // getter recomputes on its next call.
        immutableOwnedProperties = null;
        ownedAssociationEnds = null;
        ownedAttributes = null;
        allProperties = null;
        allAttributes = null;
        allAssociationEnds = null;
    }
}
