/*
 * Descriptor that refers to a model property, built on MElementDescriptor. Both public
 * constructors open a create request, run the matching constructor hook and then complete the
 * request. The hook taking an INamedElement hands it to the parent, and setProperty goes through
 * the inherited setValue.
 */
package rs.sol.zaldato.server.builtindomains.common;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class PropertyDescriptor extends MElementDescriptor {

    protected PropertyDescriptor(IObjectID objID) {
        super(objID);
    }

    protected PropertyDescriptor(ZaldaToCreateInstanceRequest req) {
        super(req);
    }

    public static final String FQ_TYPE_NAME
            = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::PropertyDescriptor";

    public static final class PROPERTIES {


        private PROPERTIES() {
        }
        
    };

    public static final class FQPropertyNames {

        
        
        private FQPropertyNames() {
        }
    };

    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    /**
     * The parameter type is INamedElement, so nothing in this constructor limits it to a property.
     */
    public PropertyDescriptor(INamedElement el) {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor(el);
        completeRequest();
    }

    public void constructor(INamedElement el) {
        super.constructor(el);
    }

    public PropertyDescriptor() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    public void constructor() {

        super.constructor();
    }

    public void setProperty(IProperty prop) {
        setValue(prop);
    }

    /**
     * Narrows the parent's element: anything that is not an IProperty, including null, comes back
     * as null.
     */
    @Override
    public IProperty getElement() {
        INamedElement result = super.getElement();
        if (result instanceof IProperty) {
            return (IProperty) result;
        } else {
            return null;
        }
    }

    /**
     * Only IProperty elements are accepted; null fails the instanceof test and gives false.
     */
    @Override
    public boolean canAccept(IElement el) {
        return el instanceof IProperty;
    }
}
