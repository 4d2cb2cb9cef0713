/*
 * Abstract descriptor that keeps a primitive-type instance in the slot with the short name value
 * and exposes it through the generic element interface. setValue clears the slot on null.
 * Otherwise it checks canAccept first, throws IllegalArgumentException on refusal and only then
 * stores the value. getElement reads the slot back and casts it.
 */
package rs.sol.zaldato.server.builtindomains.common;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.IPrimitiveTypeInstance;

public abstract class PrimitiveTypeInstanceDescriptor extends DataTypeInstanceDescriptor {

    protected PrimitiveTypeInstanceDescriptor(IObjectID objID) {
        super(objID);
    }

    protected PrimitiveTypeInstanceDescriptor(ZaldaToCreateInstanceRequest req) {
        super(req);
    }

    public static final String FQ_TYPE_NAME
            = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::PrimitiveTypeInstanceDescriptor";

    public static final class PROPERTIES {

        private PROPERTIES() {
        }
    };

    public static final class FQPropertyNames {

        private FQPropertyNames() {
        }
    };

    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    public PrimitiveTypeInstanceDescriptor() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    public void constructor() {

        super.constructor();
    }
    /**
     * Short slot name; the picture, real, text and time descriptors each declare an attribute with
     * this name.
     */
    private static final String VALUE = "value";

    /**
     * The stored value is cast to IPrimitiveTypeInstance, a narrower type than the
     * IClassifierInstance that setValue stores.
     */
    @Override
    public IPrimitiveTypeInstance getElement() {
        return (IPrimitiveTypeInstance) getSlot(VALUE).val();
    }

    @Override
    public void setValue(IElement el) {
        if (el == null) {
            getSlot(VALUE).clear();
            return;
        }
        if (!canAccept(el)) {
            throw new IllegalArgumentException("Cannot accept this element");
        }
        getSlot(VALUE).set((IClassifierInstance) el);
    }

    /**
     * Only IClassifierInstance values are considered, and the value slot makes the decision; null
     * and other elements give false.
     */
    @Override
    public boolean canAccept(IElement el) {
        if (el instanceof IClassifierInstance) {
            return getSlot(VALUE).canAccept((IClassifierInstance) el);
        }
        return false;
    }
}
