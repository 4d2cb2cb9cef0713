/*
 * Holds an enumeration value by the fully qualified name of its literal, kept in the Text
 * attribute literalFQName. setValue takes either a literal or an enumeration instance and reduces
 * both to the literal's FQ name. getElement resolves that name back to a literal through
 * ReflectionUtils and returns the literal's instance. create(String) stores a name directly
 * without resolving it.
 */
package rs.sol.zaldato.server.builtindomains.common;

import rs.sol.zaldato.modelreader.ReflectionUtils;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumerationLiteral;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IEnumerationInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class EnumerationInstanceDescriptor extends DataTypeInstanceDescriptor {
    public static final class FQPropertyNames {
        /* PROPERTY FQ NAMES */
        public static final java.lang.String literalFQName = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::EnumerationInstanceDescriptor::literalFQName";

        private FQPropertyNames() {
        }
    }

    public static final class PROPERTIES {
        /**
         * Resolved from the repository when PROPERTIES is first initialized.
         */
        public static final IProperty literalFQName = Repository.getRepository().getProperty(FQPropertyNames.literalFQName);

        private PROPERTIES() {
        }
    }

    /* TYPE INFORMATION */
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::EnumerationInstanceDescriptor";

    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    /* CONSTRUCTOR */
    protected EnumerationInstanceDescriptor(IObjectID objID) {
        super(objID);
    }

    protected EnumerationInstanceDescriptor(ZaldaToCreateInstanceRequest req) {
        super(req);
    }

    /**
     * The value is stored by constructor(instance) while the creation request is still open,
     * before completeRequest runs.
     */
    public EnumerationInstanceDescriptor(IEnumerationInstance instance) {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor(instance);
        completeRequest();
    }

    public EnumerationInstanceDescriptor() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    /**
     * Runs the parent initialization first, then stores the literal name; a null instance leaves
     * the attribute cleared.
     */
    public void constructor(IEnumerationInstance instance) {
        super.constructor();
        setValue(instance);
    }


    public void constructor() {
        super.constructor();
    }


    /* ATTRIBUTES */
    public IAttributeValue<Text> literalFQName = new ZaldaToAttributeValue<>(FQPropertyNames.literalFQName, this);


    @Override
    public IEnumerationInstance getElement() {
        // Resolves the stored name on every call, so the result follows the repository rather than
        // an object held by this descriptor.
        return ReflectionUtils.getMElement(Text.stringValue(literalFQName), IEnumerationLiteral.class).getInstance();
    }

    @Override
    public void setValue(IElement el) {
        // Null clears the stored name instead of failing.
        if (el == null) {
            literalFQName.clear();
            return;
        }

        // Anything other than a literal or an enumeration instance is rejected with
        // IllegalArgumentException.
        if (!canAccept(el)) {
            throw new IllegalArgumentException("Cannot accept this element");
        }

        IEnumerationLiteral literal;

        // An instance is reduced to its literal, so a literal and its instance store the same
        // name.
        if (el instanceof IEnumerationInstance) {
            literal = ((IEnumerationInstance) el).getLiteral();
        } else {
            literal = (IEnumerationLiteral) el;
        }

        literalFQName.set(new Text(literal.getFQName()));
    }

    @Override
    public boolean canAccept(IElement el) {
        return (el instanceof IEnumerationLiteral) || (el instanceof IEnumerationInstance);
    }

    /**
     * The name is stored as given and only resolved later, when getElement is called.
     */
    public static EnumerationInstanceDescriptor create(String literalFQName) {
        EnumerationInstanceDescriptor eid = new EnumerationInstanceDescriptor();
        eid.literalFQName.set(new Text(literalFQName));
        return eid;
    }
}
