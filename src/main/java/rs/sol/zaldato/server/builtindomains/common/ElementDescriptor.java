/*
 * Base type for model objects that refer to a UML model or runtime element, plus static helpers
 * that map between elements and descriptor classes. create(IElement) uses the visitor in
 * getClassifier to choose a descriptor classifier for the element's kind. It instantiates that
 * classifier and lets the subclass store the element through setValue. getKind goes the other way,
 * from a descriptor classifier to the Java interface its instances accept, and the two list
 * helpers convert whole lists in either direction.
 */
package rs.sol.zaldato.server.builtindomains.common;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.VisitorWithResultAdapter;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IEnumerationInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.IPrimitiveTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IRTElement;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public abstract class ElementDescriptor extends ObjectOfClass {
    public static final class FQPropertyNames {
        private FQPropertyNames() {
        }
    }

    public static final class PROPERTIES {
        private PROPERTIES() {
        }
    }

    /* TYPE INFORMATION */
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::ElementDescriptor";

    /**
     * Looked up in the repository once, when the class is initialized, and used as the identity of
     * this descriptor kind in getKind and canAccept.
     */
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    /* CONSTRUCTOR */
    protected ElementDescriptor(IObjectID objID) {
        super(objID);
    }

    protected ElementDescriptor(ZaldaToCreateInstanceRequest req) {
        super(req);
    }

    /**
     * Issues a creation request for FQ_TYPE_NAME, runs the constructor() hook, then completes the
     * request; each subclass repeats these three steps with its own type name.
     */
    public ElementDescriptor() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    /**
     * Hook for initialization inside an open creation request; subclasses override it and reach
     * this one through super.constructor().
     */
    public void constructor() {
    }

    public abstract IElement getElement();

    public abstract boolean canAccept(IElement el);

    public abstract void setValue(IElement el);

    /**
     * A null element gives a null descriptor rather than an exception. For an IProperty,
     * getClassifier yields PropertyDescriptor.CLASSIFIER, createInstance builds that descriptor
     * and setValue stores the property in it.
     */
    public static ElementDescriptor create(IElement el) {
        if (el == null) {
            return null;
        }

        ElementDescriptor result = (ElementDescriptor) getClassifier(el).createInstance();
        result.setValue(el);
        return result;
    }

    /**
     * The element's accept picks which visit method runs; each override names a descriptor
     * classifier, and anything that reaches the visitElement fallback is rejected with
     * IllegalArgumentException.
     */
    public static IClass getClassifier(IElement el) {
        return el.accept(new VisitorWithResultAdapter<IClass>() {
            @Override
            public IClass visitClass(IClass cls) {
                return ClassDescriptor.CLASSIFIER;
            }

            @Override
            public IClass visitProperty(IProperty property) {
                return PropertyDescriptor.CLASSIFIER;
            }

            @Override
            public IClass visitNamedElement(INamedElement el) {
                return MElementDescriptor.CLASSIFIER;
            }

            @Override
            public IClass visitSlot(ISlot slot) {
                return SlotDescriptor.CLASSIFIER;
            }

            @Override
            public IClass visitClassInstance(IClassInstance instance) {
                return ObjectDescriptor.CLASSIFIER;
            }

            @Override
            public IClass visitEnumerationInstance(IEnumerationInstance instance) {
                return EnumerationInstanceDescriptor.CLASSIFIER;
            }

            @Override
            public IClass visitPrimitiveTypeInstance(IPrimitiveTypeInstance instance) {
                // Primitive values are matched by naming convention. An instance whose
                // classifier's unqualified name is "Integer" looks up "IntegerDescriptor" among
                // the members of this class's package and takes the first match, so a descriptor
                // with that name has to exist there.
                String name = instance.getClassifierUQName() + "Descriptor";
                return (IClass) CLASSIFIER.getPackage().getMembers(name).get(0);
            }

            @Override
            public IClass visitElement(IElement el) {
                throw new IllegalArgumentException("Element not supported");
            }
        });
    }

    /**
     * True when el implements the Java interface that getKind pairs with cls.
     */
    public static boolean canAccept(IClass cls, IElement el) {
        return getKind(cls).isInstance(el);
    }

    /**
     * Compares cls by equality against each known descriptor classifier in turn, and throws
     * IllegalArgumentException for any other; this base classifier maps to IElement, so it admits
     * every element.
     */
    public static Class<? extends IElement> getKind(IClass cls) {
        if (cls.equals(ClassDescriptor.CLASSIFIER)) {
            return IClass.class;
        }
        if (cls.equals(PropertyDescriptor.CLASSIFIER)) {
            return IProperty.class;
        }
        if (cls.equals(MElementDescriptor.CLASSIFIER)) {
            return INamedElement.class;
        }
        if (cls.equals(RTElementDescriptor.CLASSIFIER)) {
            return IRTElement.class;
        }
        if (cls.equals(SlotDescriptor.CLASSIFIER)) {
            return ISlot.class;
        }
        if (cls.equals(ClassifierInstanceDescriptor.CLASSIFIER)) {
            return IClassifierInstance.class;
        }
        if (cls.equals(ObjectDescriptor.CLASSIFIER)) {
            return IClassInstance.class;
        }
        if (cls.equals(EnumerationInstanceDescriptor.CLASSIFIER)) {
            return IEnumerationInstance.class;
        }
        if (cls.equals(PrimitiveTypeInstanceDescriptor.CLASSIFIER)) {
            return IPrimitiveTypeInstance.class;
        }
        if (cls.equals(DataTypeInstanceDescriptor.CLASSIFIER)) {
            return IDataTypeInstance.class;
        }
        if (cls.equals(CLASSIFIER)) {
            return IElement.class;
        }
        throw new IllegalArgumentException("Unknown classifier");
    }

    /**
     * Converts each element with create(IElement), keeping order and size; a null entry becomes a
     * null descriptor.
     */
    public static List<ElementDescriptor> create(List<? extends IElement> elements) {
        List<ElementDescriptor> result = new ArrayList<>();

        for (IElement el : elements) {
            result.add(create(el));
        }
        return result;
    }

    /**
     * Inverse of the list create: calls getElement on each descriptor, in order.
     */
    public static List<IElement> getElements(List<? extends ElementDescriptor> descriptors) {
        List<IElement> result = new ArrayList<>();

        for (ElementDescriptor ed : descriptors) {
            result.add(ed.getElement());
        }
        return result;
    }

}
