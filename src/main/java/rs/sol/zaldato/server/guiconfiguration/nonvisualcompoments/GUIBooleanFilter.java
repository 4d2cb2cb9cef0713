/*
 * Boolean filter component that adds no properties of its own: its FQPropertyNames and PROPERTIES
 * holders are empty, and the input slot it binds is inherited. Construction follows the request,
 * constructor(), completeRequest() sequence, and the client receives a BooleanFilterInfo.
 */
package rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.BooleanFilterInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.guiconfiguration.components.GUIContainerComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponentBinding;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class GUIBooleanFilter extends GUIFilterComponent
{
	public static final class FQPropertyNames {
		private FQPropertyNames() {}
	}
	public static final class PROPERTIES {
		private PROPERTIES() {}
	}

	@Deprecated
	protected GUIBooleanFilter(IObjectID objID)
	{
		super(objID);
	}

	@Deprecated
	protected GUIBooleanFilter(ZaldaToCreateInstanceRequest req)
	{
		super(req);
	}

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIBooleanFilter";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	public GUIBooleanFilter()
	{
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}

    @Override
    @Deprecated
	public void constructor() { super.constructor(); }

    @Override
    protected ComponentInfo createSpecificInfo()
    {
        return new BooleanFilterInfo();
    }

    public static GUIBooleanFilter create(GUIContainerComponent parent)
    {
        // Delegates with a null pin, which the overload below treats as "no binding".
        return create(parent, null);
    }

    @Deprecated
    public static GUIBooleanFilter create(GUIContainerComponent parent, ISlot pinInput)
    {
        GUIBooleanFilter result = new GUIBooleanFilter();
        result.parent.set(parent);
        // A null pin is allowed here: the filter is still created and given its parent, only with
        // its input left unconnected.
        if (pinInput != null)
            GUIComponentBinding.create(pinInput, result.input);
        return result;
    }
}
