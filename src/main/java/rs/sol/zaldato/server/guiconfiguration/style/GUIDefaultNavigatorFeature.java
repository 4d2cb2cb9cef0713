package rs.sol.zaldato.server.guiconfiguration.style;

import java.util.Collections;
import java.util.List;

import rs.sol.zaldato.client.common.info.element.SubnodesInfo;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.construction.IElementPresentationProvider;
import rs.sol.zaldato.server.guiconfiguration.helpers.ElementInfoFactory;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.server.DescrFactory;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;
import rs.sol.zaldato.server.uml.queries.QueryUtils;

/**
 * The standard navigator feature.
 */
public class GUIDefaultNavigatorFeature extends GUINavigatorFeature {

    // --------------------------------------------------------------------
    // region Constants
    // --------------------------------------------------------------------

    //<editor-fold desc="@generated type-constants">
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIDefaultNavigatorFeature";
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
    protected GUIDefaultNavigatorFeature(rs.sol.zaldato.server.uml.concepts.runtime.IObjectID objID) {
        super(objID);
    }

    @Deprecated
    protected GUIDefaultNavigatorFeature(ZaldaToCreateInstanceRequest req) {
        super(req);
    }

    public GUIDefaultNavigatorFeature() {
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
    protected List<IElement> getSubnodes(IElement element) {
        if (element instanceof IClass) {
            return (List<IElement>)(List<?>)QueryUtils.getAllInstances((IClass)element);
        } else if (element instanceof ISlot) {
            return ((ISlot)element).read();
        } else if (element instanceof IClassifierInstance) {
            return (List<IElement>)(List<?>)((IClassifierInstance)element).getSlots();
        }

        return Collections.emptyList();
    }

    @Override
    public SubnodesInfo createInfo(IElement element, IElementPresentationProvider presentationProvider) {
        if (next.val() != null) {
            throw new RuntimeException("Not implemented");
        }

        SubnodesInfo result = new SubnodesInfo();

        if (element instanceof IClass) {
            IClass cl = (IClass)element;

            result.descr = DescrFactory.instance().createDescr(cl);
            result.values = ElementInfoFactory.instance().getAndFill(QueryUtils.getAllInstances(cl), presentationProvider);
        } else if (element instanceof ISlot) {
            ISlot slot = (ISlot)element;

            result.descr = DescrFactory.instance().createDescr(slot);
            result.values = ElementInfoFactory.instance().getAndFill(slot.read(), presentationProvider);
        } else if (element instanceof IClassifierInstance) {
            result.values = ElementInfoFactory.instance().getAndFill(((IClassifierInstance)element).getSlots(), presentationProvider);
        }

        return result;
    }

	// endregion Methods

    public static GUIDefaultNavigatorFeature createSubnodes(GUIContext context) {
        GUIDefaultNavigatorFeature result = new GUIDefaultNavigatorFeature();
        result.name.set(new Text("Subnodes"));

        context.features.add(result);

        return result;
    }

    public static GUIDefaultNavigatorFeature createSubnodes(GUIItemSetting setting) {
        GUIDefaultNavigatorFeature result = new GUIDefaultNavigatorFeature();
        result.name.set(new Text("Subnodes"));
        result.ownerSetting.set(setting);

        return result;
    }

}
