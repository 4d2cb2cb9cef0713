/*
 * Descriptor whose value attribute holds a Picture. The static create method builds a descriptor
 * through the public constructor, which opens a create request, runs the empty constructor() hook
 * and completes the request. Only after that does it store a Picture made from the given path.
 */
package rs.sol.zaldato.server.builtindomains.common;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Picture;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class PictureDescriptor extends PrimitiveTypeInstanceDescriptor {

    protected PictureDescriptor(IObjectID objID) {
        super(objID);
    }

    protected PictureDescriptor(ZaldaToCreateInstanceRequest req) {
        super(req);
    }

    public static final String FQ_TYPE_NAME
            = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::PictureDescriptor";

    public static final class PROPERTIES {

        /**
         * Resolved from the Repository by its fully qualified name when PROPERTIES is first
         * initialized.
         */
        public static final IProperty value
                = Repository.getRepository().getProperty(FQPropertyNames.value);

        private PROPERTIES() {
        }
    }

    ;

    public static final class FQPropertyNames {

        public static final String value
                = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::PictureDescriptor::value";

        private FQPropertyNames() {
        }
    };

    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    public PictureDescriptor() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    /**
     * Overrides the inherited hook with an empty body, so the parent's constructor() step is not
     * run for this class.
     */
    @Override
    public void constructor() {

    }
    /**
     * Initialized in the request-taking constructor that the public constructor delegates to, so
     * it already exists when constructor() or create touches it.
     */
    public IAttributeValue<Picture> value
            = new ZaldaToAttributeValue(FQPropertyNames.value, this);

    /**
     * The value is set after the create request is completed, not inside it, and the path is
     * passed to Picture unchanged.
     */
    public static PictureDescriptor create(String absolutePath) {
        PictureDescriptor newInstance = new PictureDescriptor();
        newInstance.value.set(new Picture(absolutePath));
        return newInstance;
    }

}
