/*
 * Abstract base for descriptors of runtime elements that adds no state of its own to
 * ElementDescriptor. Its public constructor follows the create request, constructor() hook,
 * completeRequest() order, and its hook only runs the parent's.
 */
package rs.sol.zaldato.server.builtindomains.common;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.IRTElement;

public abstract class RTElementDescriptor extends ElementDescriptor {

    protected RTElementDescriptor(IObjectID objID) {
        super(objID);
    }

    protected RTElementDescriptor(ZaldaToCreateInstanceRequest req) {
        super(req);
    }

    public static final String FQ_TYPE_NAME
            = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::RTElementDescriptor";

    public static final class PROPERTIES {


        private PROPERTIES() {
        }

        
    };

    public static final class FQPropertyNames {



        private FQPropertyNames() {
        }
        
    };

    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    public RTElementDescriptor() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    public void constructor() {

        super.constructor();
    }


    /**
     * Redeclared abstract with the narrower IRTElement type, so each concrete subclass supplies
     * its own way to find the element, as SlotDescriptor does from a property and an object.
     */
    @Override
    public abstract IRTElement getElement();


}
