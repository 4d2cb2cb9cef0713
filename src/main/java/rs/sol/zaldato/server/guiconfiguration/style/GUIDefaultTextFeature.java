package rs.sol.zaldato.server.guiconfiguration.style;

import rs.sol.zaldato.client.common.info.element.DateTimeFormatInfo;
import rs.sol.zaldato.client.common.info.element.DateTimeTextInfo;
import rs.sol.zaldato.client.common.info.element.DefaultTextInfo;
import rs.sol.zaldato.client.common.info.element.TextInfo;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.DateTime;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.SerializationMapper;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.construction.IElementPresentationProvider;
import rs.sol.zaldato.server.i18n.FormattingUtility;
import rs.sol.zaldato.server.i18n.TranslationUtility;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.server.DescrFactory;
import rs.sol.zaldato.server.uml.concepts.FilterUtility;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.IFilter;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

/**
 * The standard text feature.
 */
public class GUIDefaultTextFeature extends GUITextFeature {

    // --------------------------------------------------------------------
    // region Constants
    // --------------------------------------------------------------------

    //<editor-fold desc="@generated type-constants">
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIDefaultTextFeature";
    public static final rs.sol.zaldato.server.uml.concepts.reflection.IClass CLASSIFIER =
    rs.sol.zaldato.modelreader.Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    public static final class FQPropertyNames {
		private FQPropertyNames() {
        }
	}

	public static final class PROPERTIES {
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
    protected GUIDefaultTextFeature(rs.sol.zaldato.server.uml.concepts.runtime.IObjectID objID) {
        super(objID);
    }

    @Deprecated
    protected GUIDefaultTextFeature(ZaldaToCreateInstanceRequest req) {
        super(req);
    }

    public GUIDefaultTextFeature() {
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

    /**
     * Returns the given text corresponding to the given {@link IElement}
     *
     * @param element the {@link IElement} whose text is needed
     * @return a String value representing the text of the given {@link IElement}
     */
    @Override
    public String getValue(IElement element) {
        if (element == null) {
            return "";
        }

        if (element instanceof INamedElement) {
            return TranslationUtility.translate((INamedElement)element);
        }
        else if (element instanceof IDataTypeInstance){
            return FormattingUtility.format((IDataTypeInstance)element);
        }
        else if (element instanceof ISlot) {
            return TranslationUtility.translate(((ISlot)element).getProperty());
        }
        else if (element instanceof IClassInstance) {
            IClassInstance instance = (IClassInstance)element;

            ISlot name = FilterUtility.findFirstAccepted(instance.getAttributeValues(), nameFilter, validFilter);

            // Name has explicit value, return it as content
            if (name != null) {
                return getText((IDataTypeInstance)name.val());
            } else {
                // Slot named "name" not found, fall back to the text derived from the type
                return getFromType(instance);
            }
        }

        return null;
    }

    // region Filters

    private static IFilter<ISlot> validFilter = new IFilter<ISlot>() {
        @Override
        public boolean accept(ISlot element) {
            return isValidSlot(element);
        }
    };

    private static IFilter<ISlot> nameFilter = new IFilter<ISlot>() {
        @Override
        public boolean accept(ISlot element) {
            return "name".equals(element.getUQName());
        }
    };

    // endregion Filters

    @Override
    public TextInfo createInfo(IElement elem, IElementPresentationProvider epp) {
        if (elem instanceof DateTime) {
            DateTimeTextInfo result = new DateTimeTextInfo();

            result.value = SerializationMapper.INSTANCE.serialize((IDataTypeInstance)elem);
            result.format = DateTimeFormatInfo.SHORT;

            return result;
        }

        String value = getValue(elem);
        if (value == null) {
            return null;
        }

        DefaultTextInfo result = new DefaultTextInfo();

        result.value = value;

        if (elem instanceof IClassInstance) {
            IClassInstance instance = (IClassInstance)elem;

            ISlot name = FilterUtility.findFirstAccepted(instance.getSlots(), nameFilter, validFilter);

            if (name != null) {
                result.descr = DescrFactory.instance().createDescr(name);
            }
        }

        return result;
    }

	// endregion Methods

    public static GUIDefaultTextFeature create(GUIContext context, String name) {
        GUIDefaultTextFeature result = new GUIDefaultTextFeature();

        context.features.add(result);
        result.name.set(new Text(name));

        return result;
    }

    public static GUIDefaultTextFeature create(GUIItemSetting setting, String name) {
        GUIDefaultTextFeature result = new GUIDefaultTextFeature();

        result.ownerSetting.set(setting);
        result.name.set(new Text(name));

        return result;
    }
}
