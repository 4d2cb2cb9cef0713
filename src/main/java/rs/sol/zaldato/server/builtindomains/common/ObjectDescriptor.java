/*
 * Points to a runtime object through the association end object, with an optional Text attribute
 * classFQName that narrows which objects it accepts. getElement returns whatever the association
 * end holds. setValue checks canAccept and then links the object through setObject. canAccept
 * admits any class instance when classFQName resolves to no class, and otherwise only instances of
 * that class. The static factories and the constructor taking an object set the link directly,
 * without that check.
 */
package rs.sol.zaldato.server.builtindomains.common;

import rs.sol.zaldato.modelreader.ReflectionUtils;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class ObjectDescriptor extends ClassifierInstanceDescriptor {
    public static final class FQPropertyNames {
        /* PROPERTY FQ NAMES */
        public static final java.lang.String classFQName = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::ObjectDescriptor::classFQName";
        public static final String object = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::ObjectDescriptor::object";

        private FQPropertyNames() {
        }
    }

    public static final class PROPERTIES {
        /**
         * Both properties are resolved from the repository when PROPERTIES is first initialized.
         */
        public static final IProperty classFQName = Repository.getRepository().getProperty(FQPropertyNames.classFQName);
        public static final IProperty object = Repository.getRepository().getProperty(FQPropertyNames.object);

        private PROPERTIES() {
        }
    }

    /* TYPE INFORMATION */
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::ObjectDescriptor";

    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    /* CONSTRUCTOR */
    protected ObjectDescriptor(IObjectID objID) {
        super(objID);
    }

    protected ObjectDescriptor(ZaldaToCreateInstanceRequest req) {
        super(req);
    }

    /**
     * The link is made by constructor(obj) while the creation request is still open, before
     * completeRequest runs.
     */
    public ObjectDescriptor(IClassInstance obj) {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor(obj);
        completeRequest();
    }

    public ObjectDescriptor() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    /**
     * Goes through setObject and not setValue, so canAccept is not consulted; classFQName is still
     * unset at this point.
     */
    public void constructor(IClassInstance obj) {
        super.constructor();
        setObject(obj);
    }


    public void constructor() {
        super.constructor();
    }


    /* ATTRIBUTES */
    public IAttributeValue<Text> classFQName = new ZaldaToAttributeValue<>(FQPropertyNames.classFQName, this);


    @Override
    public IClassInstance getElement() {
        // Reads the association end, so the result is the linked object itself and needs no
        // lookup.
        return object.val();
    }

    @Override
    public void setValue(IElement el) {
        if (el == null) {
            // Null removes the link instead of failing.
            object.clear();
            return;
        }

        // Non-class-instances, or objects outside the class named by classFQName, are rejected
        // with IllegalArgumentException.
        if (!canAccept(el)) {
            throw new IllegalArgumentException("Cannot accept this element");
        }

        setObject((IClassInstance) el);
    }

    public void setObject(IClassInstance obj) {
        // The association end holds ObjectOfClass, so an IClassInstance of any other type raises
        // ClassCastException here.
        this.object.set((ObjectOfClass) obj);
    }

    @Override
    public boolean canAccept(IElement el) {
        if (el instanceof IClassInstance) {
            IClassInstance obj = (IClassInstance) el;
            // Resolves the class name on every call, so a change to classFQName takes effect at
            // the next check.
            IClass cls = ReflectionUtils.getMElement(Text.stringValue(classFQName), IClass.class);
            // When no class resolves from the stored name, there is no restriction and every class
            // instance is accepted.
            if (cls == null)
                return true;
            return obj.isInstanceOf(cls);
        }
        // Elements that are not class instances, such as slots or enumeration instances, are never
        // accepted.
        return false;
    }

    /**
     * Declared below the methods, but like classFQName it is initialized inside the delegated
     * constructor, before constructor() runs.
     */
    public IAssociationEndInstance<ObjectOfClass> object = new ZaldaToAssociationEndInstance<>(this, FQPropertyNames.object);

    /**
     * Sets the link without a class restriction and without going through canAccept.
     */
    public static ObjectDescriptor create(ObjectOfClass object) {
        ObjectDescriptor od = new ObjectDescriptor();
        od.object.set(object);
        return od;
    }

    /**
     * Stores the class name and the object, but canAccept is not called, so the object is not
     * checked against that class here.
     */
    public static ObjectDescriptor create(String classFQName, ObjectOfClass object) {
        ObjectDescriptor od = new ObjectDescriptor();
        od.classFQName.set(new Text(classFQName));
        od.object.set(object);
        return od;
    }
}
