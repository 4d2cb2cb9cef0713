package rs.sol.zaldato.server.guiconfiguration.style;

import rs.sol.zaldato.server.builtindomains.common.ElementDescriptor;
import rs.sol.zaldato.server.builtindomains.common.MElementDescriptor;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumerationLiteral;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;

/**
 * Item setting matching {@link IEnumerationLiteral} elements: a specific literal,
 * all literals of a specific {@link IEnumeration}, or any literal if no specific element is set.
 */
public class GUIEnumerationLiteralSetting extends GUIItemSetting {

    // --------------------------------------------------------------------
    // region Constants
    // --------------------------------------------------------------------

    //<editor-fold desc="@generated type-constants">
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIEnumerationLiteralSetting";
    public static final rs.sol.zaldato.server.uml.concepts.reflection.IClass CLASSIFIER =
    rs.sol.zaldato.modelreader.Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    public static final class FQPropertyNames {
		//<editor-fold desc="@generated fq-property-names">
		public static final String specificElement = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIEnumerationLiteralSetting::specificElement";
		//</editor-fold>
		private FQPropertyNames() {
        }
	}

	public static final class PROPERTIES {
		//<editor-fold desc="@generated properties-members">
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
    protected GUIEnumerationLiteralSetting(rs.sol.zaldato.server.uml.concepts.runtime.IObjectID objID) {
        super(objID);
    }

    @Deprecated
    protected GUIEnumerationLiteralSetting(ZaldaToCreateInstanceRequest req) {
        super(req);
    }

    public GUIEnumerationLiteralSetting() {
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
        if (element == null || !(element instanceof IEnumerationLiteral)) {
            return -1;
        }

        IEnumerationLiteral literal = (IEnumerationLiteral)element;
        INamedElement specific = getSpecificElement();

        if (specific instanceof IEnumerationLiteral) {
            if (literal == specific) {
                return 0;
            }
        }
        else if (specific instanceof IEnumeration) {
            if (literal.getEnumeration() == specific) {
                return 1;
            }
        }
        else if (specific == null) {
            return 2;
        }

        return -1;
	}

	// endregion Methods

    // region Custom link

    @Deprecated
    public IAssociationEndInstance<MElementDescriptor> specificElement = new ZaldaToAssociationEndInstance<MElementDescriptor>(this, FQPropertyNames.specificElement);

    public INamedElement getSpecificElement() {
        return specificElement.val() != null ? specificElement.val().getElement() : null;
    }

    // endregion Custom link

    // region Init

    public static GUIEnumerationLiteralSetting create(GUIContext context, IElement specificElement) {
        if (specificElement != null && !(specificElement instanceof IEnumerationLiteral || specificElement instanceof IEnumeration)) {
            throw new IllegalArgumentException();
        }

        GUIEnumerationLiteralSetting result = new GUIEnumerationLiteralSetting();
        result.owner.set(context);
        result.specificElement.set((MElementDescriptor) ElementDescriptor.create(specificElement));
        return result;
    }

    // endregion Init

}
