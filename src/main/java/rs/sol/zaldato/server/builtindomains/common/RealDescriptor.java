/*
 * Descriptor whose value attribute holds a Real. create builds a descriptor through the public
 * constructor, which opens a create request, runs the empty hook and completes the request, and
 * then stores a Real made from the given double.
 */
package rs.sol.zaldato.server.builtindomains.common;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Real;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class RealDescriptor extends PrimitiveTypeInstanceDescriptor {

    protected RealDescriptor(IObjectID objID) {
        super(objID);
    }

    protected RealDescriptor(ZaldaToCreateInstanceRequest req) {
        super(req);
    }

    public static final String FQ_TYPE_NAME
            = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::RealDescriptor";

    public static final class PROPERTIES {

        /**
         * Looked up in the Repository from the matching FQPropertyNames entry when PROPERTIES is
         * first initialized.
         */
        public static final IProperty value
                = Repository.getRepository().getProperty(FQPropertyNames.value);

        private PROPERTIES() {
        }
    };

    public static final class FQPropertyNames {

        public static final String value
                = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::RealDescriptor::value";

        private FQPropertyNames() {
        }
    };

    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    public RealDescriptor() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    /**
     * Empty override; unlike the inherited hook, it does not call super.constructor().
     */
    @Override
    public void constructor() {

    }
    /**
     * Created in the request-taking constructor that the public constructor delegates to, so it
     * exists when create sets it.
     */
    public IAttributeValue<Real> value
            = new ZaldaToAttributeValue(FQPropertyNames.value, this);

    /**
     * For example, create(2.5) returns a completed descriptor whose value is new Real(2.5).
     */
    public static RealDescriptor create(double r) {
        RealDescriptor newInstance = new RealDescriptor();
        newInstance.value.set(new Real(r));
        return newInstance;
    }

}
