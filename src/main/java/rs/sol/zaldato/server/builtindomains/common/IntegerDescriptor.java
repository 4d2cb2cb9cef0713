/*
 * Primitive-type descriptor that wraps a built-in Integer value in its value attribute. The create
 * factory builds an empty descriptor through the public constructor and then sets value from a
 * Java int.
 */
package rs.sol.zaldato.server.builtindomains.common;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class IntegerDescriptor extends PrimitiveTypeInstanceDescriptor {
    public static final class FQPropertyNames {
        /* PROPERTY FQ NAMES */
        public static final java.lang.String value = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::IntegerDescriptor::value";

        private FQPropertyNames() {
        }
    }

    public static final class PROPERTIES {
        /**
         * Resolved from the repository when PROPERTIES is first initialized.
         */
        public static final IProperty value = Repository.getRepository().getProperty(FQPropertyNames.value);

        private PROPERTIES() {
        }
    }

    /* TYPE INFORMATION */
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::IntegerDescriptor";

    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    /* CONSTRUCTOR */
    protected IntegerDescriptor(IObjectID objID) {
        super(objID);
    }

    protected IntegerDescriptor(ZaldaToCreateInstanceRequest req) {
        super(req);
    }

    /**
     * Request, hook, completion; value is created by its field initializer inside the delegated
     * constructor, before constructor() runs.
     */
    public IntegerDescriptor() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    public void constructor() {
    }

    /* ATTRIBUTES */
    public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer> value = new ZaldaToAttributeValue<>(FQPropertyNames.value, this);


    /**
     * For 5, valueOf(5) wraps the int as the built-in Integer and stores it in value; the fully
     * qualified name keeps it apart from java.lang.Integer, which Java imports implicitly.
     */
    public static IntegerDescriptor create(int value) {
        IntegerDescriptor newInstance = new IntegerDescriptor();
        newInstance.value.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(value));
        return newInstance;
    }
}
