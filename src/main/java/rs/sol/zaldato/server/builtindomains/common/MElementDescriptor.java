/*
 * Refers to a named model element by its fully qualified name, kept in the Text attribute
 * qualifiedName. setValue takes any INamedElement and stores its getFQName(). getElement looks
 * that name up again with the repository's getModelElement, so the descriptor holds a name and not
 * the element itself. getClassifier chooses this class for named elements that no more specific
 * visit method claims.
 */
package rs.sol.zaldato.server.builtindomains.common;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class MElementDescriptor extends ElementDescriptor {
    public static final class FQPropertyNames {
        /* PROPERTY FQ NAMES */
        public static final java.lang.String qualifiedName = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::MElementDescriptor::qualifiedName";

        private FQPropertyNames() {
        }
    }

    public static final class PROPERTIES {
        /**
         * Resolved from the repository when PROPERTIES is first initialized.
         */
        public static final IProperty qualifiedName = Repository.getRepository().getProperty(FQPropertyNames.qualifiedName);

        private PROPERTIES() {
        }
    }

    /* TYPE INFORMATION */
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::MElementDescriptor";

    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    /* CONSTRUCTOR */
    protected MElementDescriptor(IObjectID objID) {
        super(objID);
    }

    protected MElementDescriptor(ZaldaToCreateInstanceRequest req) {
        super(req);
    }

    /**
     * The element is stored by constructor(el) while the creation request is still open, before
     * completeRequest runs.
     */
    public MElementDescriptor(INamedElement el) {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor(el);
        completeRequest();
    }

    public MElementDescriptor() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    /**
     * Parent initialization runs before the name is stored; a null element leaves qualifiedName
     * cleared.
     */
    public void constructor(INamedElement el) {
        super.constructor();
        setValue(el);
    }


    public void constructor() {
        super.constructor();
    }


    /* ATTRIBUTES */
    public IAttributeValue<Text> qualifiedName = new ZaldaToAttributeValue<>(FQPropertyNames.qualifiedName, this);


    @Override
    public INamedElement getElement() {
        // Resolves the stored name on every call.
        return Repository.getRepository().getModelElement(Text.stringValue(qualifiedName));
    }

    @Override
    public void setValue(IElement el) {
        // Null clears the stored name instead of failing.
        if (el == null) {
            qualifiedName.clear();
            return;
        }

        // Anything that is not an INamedElement is rejected with IllegalArgumentException.
        if (!canAccept(el)) {
            throw new IllegalArgumentException("Cannot accept this element");
        }

        qualifiedName.set(new Text(((INamedElement) el).getFQName()));
    }

    @Override
    public boolean canAccept(IElement el) {
        return el instanceof INamedElement;
    }
}
