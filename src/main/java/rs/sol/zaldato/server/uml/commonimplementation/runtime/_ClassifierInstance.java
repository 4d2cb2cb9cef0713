/*
 * Supplies the shared behaviour of runtime instances of UML classifiers on top of a few abstract
 * accessors: subclasses provide the classifier, the slot list, identity and equality, and most
 * other members are derived from those. Type queries compare against the classifier and the
 * parents it reports. Slot and attribute lookups scan getSlots() and match properties either by
 * reference or by unqualified name. Operations that change state, such as destroy and copySlots,
 * are handed to Action. The instance reports itself as a runtime element whose model element is
 * its classifier.
 */
package rs.sol.zaldato.server.uml.commonimplementation.runtime;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.modelreader.ReflectionUtils;
import rs.sol.zaldato.server.uml.actions.Action;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.IClassifierVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.VisitorUtility;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;
import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;

public abstract class _ClassifierInstance implements IClassifierInstance {
    @Override
    public abstract boolean isClassInstance() throws RequestFailedException;

    @Override
    public abstract boolean isDataTypeInstance() throws RequestFailedException;

    @Override
    public abstract IClassifier getClassifier() throws RequestFailedException;

    @Override
    public String getClassifierFQName() throws RequestFailedException {
        return getClassifier().getFQName();
    }

    @Override
    public String getClassifierUQName() throws RequestFailedException {
        return getClassifier().getUQName();
    }

    @Override
    public boolean isInstanceOf(IClassifier cl) throws RequestFailedException {
        // A null classifier is rejected with an exception rather than answered false, unlike the
        // name-based overload below, where a null name simply never matches and the result is
        // false.
        if (cl == null) {
            throw new NullPointerException();
        }

        // Matching is by reference: the own classifier is checked first, then every classifier
        // that getAllParents returns.
        if (getClassifier() == cl) {
            return true;
        }

        for (IClassifier classifier : getClassifier().getAllParents()) {
            if (classifier == cl) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isInstanceOf(String classifierFQName) throws RequestFailedException {
        // Same walk as the overload above, but each classifier is compared by fully qualified
        // name, so a distinct classifier object carrying an ancestor's name still matches.
        if (getClassifier().getFQName().equals(classifierFQName)) {
            return true;
        }

        for (IClassifier classifier : getClassifier().getAllParents()) {
            if (classifier.getFQName().equals(classifierFQName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDirectInstanceOf(IClassifier cl) throws RequestFailedException {
        // A direct instance means the own classifier only, compared by reference; parents are not
        // consulted.
        if (cl == getClassifier()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isDirectInstanceOf(String classifierFQName) throws RequestFailedException {
        // The argument is the receiver of equals, so a null name throws NullPointerException,
        // whereas isInstanceOf(String) returns false for it.
        return classifierFQName.equals(getClassifier().getFQName());
    }

    @Override
    public abstract boolean isEqualTo(IClassifierInstance other) throws RequestFailedException;

    @Override
    public IClassifier getFirstCommonGeneralizer(IClassifierInstance ci) throws RequestFailedException {
        throw new RuntimeException("Not Implemented");
    }

    @Override
    public String getFirstCommonGeneralizerFQName(IClassifierInstance ci) throws RequestFailedException {
        return getFirstCommonGeneralizer(ci).getFQName();
    }

    @Override
    public String getFirstCommonGeneralizerUQName(IClassifierInstance ci) throws RequestFailedException {
        return getFirstCommonGeneralizer(ci).getUQName();
    }

    @Override
    public boolean conformsTo(IClassifierInstance ci) throws RequestFailedException {
        // Conformance is decided by the two classifiers alone, not by slot contents.
        return getClassifier().conformsTo(ci.getClassifier());
    }

    @Override
    public abstract List<ISlot> getSlots() throws RequestFailedException;

    @Override
    public ISlot getSlot(IProperty prop) throws RequestFailedException {
        // Linear scan with reference equality on the property; the result is null when no slot of
        // this instance belongs to prop, for example for a property of an unrelated classifier.
        for (ISlot slot : getSlots()) {
            if (slot.getProperty() == prop) {
                return slot;
            }
        }
        return null;
    }

    @Override
    public ISlot getSlot(String uqName, IClassifier cls) throws RequestFailedException {
        IClassifier myClassifier = getClassifier();
        // A null cls makes the search start from this instance's own classifier.
        if (cls == null) {
            cls = myClassifier;
        }
        // If this instance does not conform to cls, it cannot hold slots for cls's properties, so
        // the result is null without any search.
        if (!myClassifier.conformsTo(cls)) {
            return null;
        }

        // The anonymous visitor below may only capture final or effectively final locals.
        final String uqNameFinal = uqName;
        // The hierarchy search starts at cls, not at the own classifier, so which property a
        // shared name resolves to depends on the view the caller chose.
        return VisitorUtility.breadthFirstSearchUpClassifierHierarchy(cls, new IClassifierVisitorWithResult<ISlot>() {
            @Override
            public ISlot visitClassifier(IClassifier cls) {
                // Each visited classifier contributes only its owned property of that name;
                // getSlot(IProperty) then maps it to this instance's slot or null. The visitor's
                // own cls parameter shadows the outer one.
                IProperty property = cls.getOwnedProperty(uqNameFinal);
                return getSlot(property);
            }
        });
    }

    @Override
    public abstract ISlot getSlot(String classifierFQName, String uqName) throws RequestFailedException;

    @Override
    public List<IAttributeValue> getAttributeValues() throws RequestFailedException {
        List<IAttributeValue> attributes = new ArrayList<IAttributeValue>();
        // Attribute values are the slots that are not association ends, kept in getSlots() order.
        for (ISlot slot : getSlots()) {
            if (slot.isAttributeValue()) {
                // The cast requires every slot that reports isAttributeValue() to also implement
                // IAttributeValue.
                attributes.add((IAttributeValue) slot);
            }
        }

        return attributes;
    }

    @Override
    public IAttributeValue getAttributeValue(IProperty prop) throws RequestFailedException {
        // Only attribute values are searched, so a property that is an association end yields null
        // here even though getSlot(prop) would find it.
        for (IAttributeValue attVal : getAttributeValues()) {
            if (attVal.getProperty() == prop) {
                return attVal;
            }
        }
        return null;
    }

    @Override
    public IAttributeValue getAttributeValue(String uqName, IClassifier cls) throws RequestFailedException {
        IClassifier myClassifier = getClassifier();
        if (!myClassifier.conformsTo(cls)) {
            return null;
        }

        // Names are looked up among cls's properties first, so the caller's view wins a name
        // clash. The first match returns at once, even when getAttributeValue(prop) is null,
        // without trying the loop below.
        for (IProperty prop : cls.getAllProperties()) {
            if (prop.getUQName().equals(uqName)) {
                return getAttributeValue(prop);
            }
        }

        // Reached only when cls has no property of that name, for example one that the own
        // classifier has but cls lacks.
        for (IProperty prop : myClassifier.getAllProperties()) {
            if (prop.getUQName().equals(uqName)) {
                return getAttributeValue(prop);
            }
        }

        return null;
    }

    @Override
    public abstract IAttributeValue getAttributeValue(String classifierFQName, String uqName) throws RequestFailedException;

    /**
     * Constructor - the default behaviour
     *
     * @throws rs.sol.zaldato.server.uml.exceptions.ZaldaToException
     */
    @Override
    public void constructor() throws ZaldaToException {
    }

    /**
     * Destructor - the default behaviour
     *
     * @throws rs.sol.zaldato.server.uml.exceptions.ZaldaToException
     */
    @Override
    public void destructor() throws ZaldaToException {
    }

    @Override
    public void destroy() throws ActionExecutionFailedException {
        try {
            if (isClassInstance()) {
                // Only class instances are destroyed through Action; for a data type instance this
                // method does nothing.
                Action.destroyInstance((_ClassInstance) this);
            }
        } catch (RequestFailedException ex) {
            // ignored: the instance is left as it is
        }
    }

    @Override
    public void copySlots(IClassifierInstance ciFrom, boolean toCopyAssociationEnds) throws ActionExecutionFailedException {
        // Action does the copy, with this instance as the target and ciFrom as the source.
        Action.copySlots(this, ciFrom, toCopyAssociationEnds);
    }

    @Override
    public IMElement getMElement() throws RequestFailedException {
        return getClassifier();
    }

    @Override
    public abstract boolean hasIdentity() throws RequestFailedException;

    @Override
    public boolean isModelElement() throws RequestFailedException {
        return false;
    }

    @Override
    public boolean isRTElement() throws RequestFailedException {
        return true;
    }

    @Override
    public boolean isKindOf(String fqName) throws RequestFailedException {
        try {
            // This compares Java types, not UML classifiers: fqName is loaded as a Java class, and
            // the check passes when this object's runtime class is that class or a subtype of it.
            // For example, the name of IClassifierInstance gives true for every instance here, and
            // an unknown name gives false.
            Class<? extends _ClassifierInstance> cls1 = getClass();
            Class<?> cls2 = Class.forName(fqName);
            return cls2.isAssignableFrom(cls1);
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    @Override
    public void copySlots(IClassifierInstance ciFrom) throws ActionExecutionFailedException {
        // The single-argument form copies association ends too.
        copySlots(ciFrom, true);
    }

    public IAttributeValue getAttributeValue(String uqName) throws RequestFailedException {
        // No classifier is involved: the first attribute value in getSlots() order whose property
        // has that unqualified name wins, so when two properties in the hierarchy share a name,
        // slot order decides.
        for (IAttributeValue av : getAttributeValues()) {
            if (av.getProperty().getUQName().equals(uqName)) {
                return av;
            }
        }
        return null;
    }

    @Override
    public ISlot getSlot(String name) throws RequestFailedException {
        // A qualified name resolves to a single property element, which is then matched by
        // reference. An unqualified name goes through the hierarchy search from the own
        // classifier. Casting null selects the (String, IClassifier) overload; a bare null would
        // be ambiguous with the abstract (String, String) one.
        if (ReflectionUtils.isQualified(name)) {
            return getSlot(ReflectionUtils.getMElement(name, IProperty.class));
        } else {
            return getSlot(name, (IClassifier) null);
        }
    }

    @Override
    public String toString() {
        // If getMyID returns a number, MessageFormat applies locale grouping, so an id of 1234
        // prints as 1,234 in an English locale.
        return MessageFormat.format("{0}[id={1}]", getClassifierFQName(), getMyID());
    }
}
