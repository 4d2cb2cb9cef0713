/*
 * Descriptor that identifies a slot by two stored parts rather than holding the slot itself: the
 * slot's fully qualified name in propertyFQName and the owning object in the object association
 * end. getElement rebuilds the slot by resolving that name to a property and asking the object for
 * its slot. setValue takes a whole slot, which replaces both parts, or an ObjectOfClass, which
 * replaces only the object and so needs the property part set first.
 */
package rs.sol.zaldato.server.builtindomains.common;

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
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class SlotDescriptor extends RTElementDescriptor {

    protected SlotDescriptor(IObjectID objID) {
        super(objID);
    }
    protected SlotDescriptor(ZaldaToCreateInstanceRequest req) {
        super(req);
    }

    public static final String FQ_TYPE_NAME
            = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::SlotDescriptor";

    public static final class PROPERTIES {

        public static final IProperty propertyFQName
                = Repository.getRepository().getProperty(FQPropertyNames.propertyFQName);
        public static final IProperty object
                = Repository.getRepository().getProperty(FQPropertyNames.object);


        private PROPERTIES() {
        }

    }

    public static final class FQPropertyNames {

        public static final String propertyFQName
                = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::SlotDescriptor::propertyFQName";
        public static final String object
                = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::SlotDescriptor::object";
        private FQPropertyNames() {
        }
    }

    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    public SlotDescriptor(ISlot slot) {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor(slot);
        completeRequest();
    }

    /**
     * Runs the parent hook before setSlot. Both fields are already initialized here, because field
     * initializers run in the request-taking constructor that this(...) reaches first.
     */
    public void constructor(ISlot slot) {
        super.constructor();
        setSlot(slot);
    }

    public SlotDescriptor() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    @Override
    public void constructor() {

        super.constructor();
    }

    /**
     * Returns null when the stored name does not resolve to a property or when no object is
     * stored; otherwise the object's own getSlot decides.
     */
    @Override
    public ISlot getElement() {
        IProperty p = getProperty();
        if (p == null) {
            return null;
        }
        IClassifierInstance instance = object.val();
        if (instance == null) {
            return null;
        }
        return instance.getSlot(p);
    }

    /**
     * A null element clears only the object; the stored property name stays.
     */
    @Override
    public void setValue(IElement el) {
        if (el == null) {
            object.clear();
            return;
        }
        if (!canAccept(el)) {
            throw new IllegalArgumentException("Cannot accept this element");
        }
        if (el instanceof ISlot) {
            setSlot((ISlot) el);
        } else if (el instanceof ObjectOfClass) {
            object.set((ObjectOfClass) el);
        }
    }

    /**
     * Keeps both parts in step: null clears both. Otherwise the slot's FQ name is recorded and its
     * owner is cast to ObjectOfClass, which throws ClassCastException for any other owner type.
     */
    public void setSlot(ISlot slot) {
        if (slot == null) {
            propertyFQName.clear();
            object.clear();
        } else {
            propertyFQName.set(new Text(slot.getFQName()));
            object.set((ObjectOfClass) slot.getOwnerInstance());
        }
    }


    /**
     * Any slot is accepted. An ObjectOfClass is accepted only if a property is already recorded
     * and the object has a slot for it; for example, with property P's name stored, an object
     * lacking a slot for P is refused and setValue throws IllegalArgumentException.
     */
    @Override
    public boolean canAccept(IElement el) {
        if (el instanceof ISlot) {
            return true;
        }
        if (el instanceof ObjectOfClass) {
            ObjectOfClass o = (ObjectOfClass) el;
            IProperty p = getProperty();
            if (p!=null){
                if (o.getSlot(p)!=null)
                    return true;
            }
        }
        return false;
    }
    public IAttributeValue<Text> propertyFQName
            = new ZaldaToAttributeValue(FQPropertyNames.propertyFQName, this);
    public IAssociationEndInstance<ObjectOfClass> object
            = new ZaldaToAssociationEndInstance<ObjectOfClass>(this, FQPropertyNames.object);

    /**
     * Resolved again from the stored text on every call, so changing propertyFQName changes what
     * getElement returns.
     */
    public IProperty getProperty() {
        return Repository.getRepository().getProperty(Text.stringValue(propertyFQName));
    }
}
