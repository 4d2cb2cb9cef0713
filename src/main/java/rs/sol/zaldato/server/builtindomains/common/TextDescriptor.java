/*
 * Descriptor whose value attribute holds a Text. create builds a descriptor through the public
 * constructor, which opens a create request, runs the empty hook and completes the request, and
 * then stores a Text wrapping the given string.
 */
package rs.sol.zaldato.server.builtindomains.common;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class TextDescriptor extends PrimitiveTypeInstanceDescriptor {

    protected TextDescriptor(IObjectID objID) {
        super(objID);
    }

    protected TextDescriptor(ZaldaToCreateInstanceRequest req) {
        super(req);
    }

    public static final String FQ_TYPE_NAME
            = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::TextDescriptor";

    public static final class PROPERTIES {

        /**
         * Resolved through the Repository from FQPropertyNames.value when PROPERTIES is first
         * initialized.
         */
        public static final IProperty value
                = Repository.getRepository().getProperty(FQPropertyNames.value);

        private PROPERTIES() {
        }
    };

    public static final class FQPropertyNames {

        public static final String value
                = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::TextDescriptor::value";

        private FQPropertyNames() {
        }
    };

    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    public TextDescriptor() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    /**
     * Empty and not chained to super.constructor(), so the primitive-type parent's hook is
     * skipped.
     */
    @Override
    public void constructor() {

    }
    /**
     * Initialized by the request-taking constructor before the public constructor calls
     * constructor(), so create can set it at once.
     */
    public IAttributeValue<Text> value
            = new ZaldaToAttributeValue(FQPropertyNames.value, this);

    /**
     * The string goes to Text unchanged; for example, create("abc") yields a completed descriptor
     * whose value is new Text("abc").
     */
    public static TextDescriptor create(String val) {
        TextDescriptor newInstance = new TextDescriptor();
        newInstance.value.set(new Text(val));
        return newInstance;
    }

}
