package rs.sol.zaldato.server.guiconfiguration.style;

import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ElementDescriptor;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;

public class GUIElementSetting extends GUIItemSetting {

    // --------------------------------------------------------------------
    // region Constants
    // --------------------------------------------------------------------

    //<editor-fold desc="@generated type-constants">
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIElementSetting";
    public static final rs.sol.zaldato.server.uml.concepts.reflection.IClass CLASSIFIER =
    rs.sol.zaldato.modelreader.Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    public static final class FQPropertyNames {
		//<editor-fold desc="@generated fq-property-names">
		public static final String kind = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIElementSetting::kind";
		public static final String specificElement = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIElementSetting::specificElement";
		//</editor-fold>
		private FQPropertyNames() {
        }
	}

	public static final class PROPERTIES {
		//<editor-fold desc="@generated properties-members">
		public static final rs.sol.zaldato.server.uml.concepts.reflection.IProperty kind = rs.sol.zaldato.modelreader.Repository.getRepository().getProperty(FQPropertyNames.kind);
		public static final rs.sol.zaldato.server.uml.concepts.reflection.IProperty specificElement = rs.sol.zaldato.modelreader.Repository.getRepository().getProperty(FQPropertyNames.specificElement);
		//</editor-fold>
		private PROPERTIES() {
        }
	}
	//</editor-fold>

    // endregion Constants

    // --------------------------------------------------------------------
    // region Object
    // --------------------------------------------------------------------

    //<editor-fold desc="@generated constructors">
    @Deprecated
    protected GUIElementSetting(rs.sol.zaldato.server.uml.concepts.runtime.IObjectID objID) {
        super(objID);
    }

    @Deprecated
    protected GUIElementSetting(ZaldaToCreateInstanceRequest req) {
        super(req);
    }

    public GUIElementSetting() {
        this(new rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }
	//</editor-fold>

    // endregion Object

    // --------------------------------------------------------------------
    // region Fields
    // --------------------------------------------------------------------

    //<editor-fold desc="@generated fields">
    @Deprecated
    public rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue<Text> kind = new rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue<Text>(GUIElementSetting.FQPropertyNames.kind, this);
	//</editor-fold>

	// endregion Fields

	// --------------------------------------------------------------------
	// region Properties
	// --------------------------------------------------------------------

	//<editor-fold desc="@generated properties">
	//</editor-fold>

	// endregion Properties

	// --------------------------------------------------------------------
	// region Methods
	// --------------------------------------------------------------------

    //<editor-fold desc="@generated methods">
    @Override
    @Deprecated
    public void constructor() {
        super.constructor();
    }
    //</editor-fold>

    @Override
    @Deprecated
    public int getMatchingRate(IElement element) {
        if (element == null) {
            return -1;
        }

        IElement specific = getSpecificElement();

        if (specific != null) {
            if (specific.equals(element)) {
                return 0;
            }
        }
        else {
            if (Text.stringValue(kind) == null) {
                return 64 * 1024;
            } else {
                if (element.isKindOf(Text.stringValue(kind))) {
                    return 8 * 1024;
                }
            }
        }

		return -1;
	}

	// endregion Methods

    // region Custom link

    @Deprecated
    public IAssociationEndInstance<ElementDescriptor> specificElement = new ZaldaToAssociationEndInstance<ElementDescriptor>(this, FQPropertyNames.specificElement);

    public IElement getSpecificElement() {
        return specificElement.val() != null ? specificElement.val().getElement() : null;
    }

    // endregion Custom link

    // region Init

    public static GUIElementSetting create(GUIContext context) {
        GUIElementSetting result = new GUIElementSetting();
        result.owner.set(context);
        return result;
    }

    public static GUIElementSetting create(GUIContext context, IElement specificElement) {
        GUIElementSetting result = new GUIElementSetting();
        result.owner.set(context);
        result.specificElement.set(ElementDescriptor.create(specificElement));
        return result;
    }

    public static GUIElementSetting create(GUIContext context, Class<? extends IElement> kind) {
        GUIElementSetting result = new GUIElementSetting();
        result.owner.set(context);
        result.kind.set(new Text(kind.getName()));
        return result;
    }

    // endregion Init

    public String getKind() {
        return Text.stringValueSafe(kind);
    }

    @Override
    public void setName(String name) {
        kind.set(Text.fromString(name));
    }
}
