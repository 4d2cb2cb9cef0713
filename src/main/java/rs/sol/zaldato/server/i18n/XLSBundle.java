/*
 * Runtime object for a spreadsheet translation bundle with three attribute slots: identifier, name
 * and file. One protected constructor builds the object around an existing object ID and the other
 * around a creation request. The public constructor makes a fresh creation request for
 * FQ_TYPE_NAME, then calls constructor() and completeRequest() once the slots exist. The getters
 * read the slots and cast their values, so a slot holding a value of another type gives a
 * ClassCastException.
 */
package rs.sol.zaldato.server.i18n;

import rs.sol.zaldato.server.builtindomains.builtindatatypes.File;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * Runtime object for a spreadsheet translation bundle; each attribute is a ZaldaToAttributeValue
 * bound to this instance under its fully qualified property name.
 */
public class XLSBundle extends ObjectOfClass {

    public IAttributeValue identifier;
    public IAttributeValue name;
    public IAttributeValue file;
    /**
     * Type name passed to the creation request by the public constructor.
     */
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::I18N::XLSBundle";
    /**
     * The constructors repeat these strings as literals instead of using the constants, so
     * renaming a property means changing both places.
     */
    public static final class FQPropertyNames {

        public static final String identifier = "rs::sol::ZaldaTo::server::I18N::XLSBundle::identifier";
        public static final String name = "rs::sol::ZaldaTo::server::I18N::XLSBundle::name";
        public static final String file = "rs::sol::ZaldaTo::server::I18N::XLSBundle::file";

        private FQPropertyNames() {
        }
    }

    protected XLSBundle(IObjectID objID) {
        super(objID);
        this.identifier = new ZaldaToAttributeValue("rs::sol::ZaldaTo::server::I18N::XLSBundle::identifier", this);
        this.name = new ZaldaToAttributeValue("rs::sol::ZaldaTo::server::I18N::XLSBundle::name", this);
        this.file = new ZaldaToAttributeValue("rs::sol::ZaldaTo::server::I18N::XLSBundle::file", this);
    }

    protected XLSBundle(ZaldaToCreateInstanceRequest req) {
        super(req);
        this.identifier = new ZaldaToAttributeValue("rs::sol::ZaldaTo::server::I18N::XLSBundle::identifier", this);
        this.name = new ZaldaToAttributeValue("rs::sol::ZaldaTo::server::I18N::XLSBundle::name", this);
        this.file = new ZaldaToAttributeValue("rs::sol::ZaldaTo::server::I18N::XLSBundle::file", this);
    }

    public XLSBundle() {
        // The delegated constructor creates the three slots before constructor() and
        // completeRequest() run, so the slots already exist when those calls are made.
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    public String getName() {
        return Text.stringValue((Text) this.name.val());
    }

    public String getIdentifier() {
        return Text.stringValue((Text) this.identifier.val());
    }

    public File getFile() {
        return (File) this.file.val();
    }

}
