/*
 * Runtime type for objects of the model class named by FQ_TYPE_NAME, built on
 * ZaldaToClassInstance. The public constructor creates the instance through a create request, runs
 * the constructor() hook, then completes the request, and handle rejects every request.
 */
package rs.sol.zaldato.server.builtindomains.common;

import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToClassInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class ObjectOfClass extends ZaldaToClassInstance {

    protected ObjectOfClass(IObjectID objID) {
        super(objID);
    }

    protected ObjectOfClass(ZaldaToCreateInstanceRequest req) {
        super(req);
    }

    public static final String FQ_TYPE_NAME
            = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::ObjectOfClass";

    public static final class PROPERTIES {


        private PROPERTIES() {
        }
        
    };

    public static final class FQPropertyNames {

        
        
        private FQPropertyNames() {
        }
    };

    /**
     * Looked up in the Repository once, when this class is first initialized.
     */
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    /**
     * The request must exist before constructor() runs, and completeRequest() comes last so that
     * the hook's work is part of the completed creation.
     */
    public ObjectOfClass() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    public void constructor() {

    }

    protected ObjectOfClass(IClass cls) {
        super(cls);
    }

    protected ObjectOfClass(IObjectID objID, boolean toCreateDefaultInstance) {
        super(objID, toCreateDefaultInstance);
    }

    /**
     * Any request, whatever its type, ends in a RuntimeException naming the request's class.
     */
    public Object handle(Request request) {
        throw new RuntimeException("Request not recognized: " + request.getClass().getName());
    }

    
}
