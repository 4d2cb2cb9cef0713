/*
 * Non-visual AND-gate component with two text-valued inputs, a and b, which ipA and ipB expose as
 * pins. Instances are built by creating a request for this model type, running constructor() and
 * then completing the request. create then attaches the gate to a parent container. The
 * description sent to the client starts from the AndGateInfo returned by createSpecificInfo.
 */
package rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.AndGateInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.components.GUIContainerComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponentBinding;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class GUIAndGate extends GUILogicGateComponent
{
	public static final class FQPropertyNames {
		public static final String a = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIAndGate::a";
		public static final String b = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIAndGate::b";
		private FQPropertyNames() {}
	}
	public static final class PROPERTIES {
		public static final IProperty a = Repository.getRepository().getProperty(FQPropertyNames.a);
		public static final IProperty b = Repository.getRepository().getProperty(FQPropertyNames.b);
		private PROPERTIES() {}
	}

	/**
	 * Held as a model attribute value addressed by the name in FQPropertyNames, not as a plain
	 * Java value, and this same object is what ipA returns.
	 */
	@Deprecated
	public IAttributeValue<Text> a = new ZaldaToAttributeValue<>(FQPropertyNames.a, this);

	@Deprecated
	public IAttributeValue<Text> b = new ZaldaToAttributeValue<>(FQPropertyNames.b, this);

	@Deprecated
	protected GUIAndGate(IObjectID objID)
	{
		super(objID);
	}

	@Deprecated
	protected GUIAndGate(ZaldaToCreateInstanceRequest req)
	{
		super(req);
	}

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIAndGate";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	public GUIAndGate()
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
        return new AndGateInfo();
    }

    /**
     * Sets only the parent and leaves a and b unbound, so any connection to the inputs is made
     * separately through the pins.
     */
    public static GUIAndGate create(GUIContainerComponent parent)
    {
        GUIAndGate result = new GUIAndGate();
        result.parent.set(parent);

        return result;
    }

    @Deprecated
    public static GUIAndGate create(GUIContainerComponent parent, ISlot a, ISlot b)
    {
        GUIAndGate result = new GUIAndGate();
        result.parent.set(parent);

        // Each call pairs an external slot with one of this gate's inputs: slot a with result.a
        // and slot b with result.b.
        GUIComponentBinding.create(a, result.a);
        GUIComponentBinding.create(b, result.b);

        return result;
    }

    /**
     * Returns the attribute object itself rather than its value, which is the form
     * GUIComponentBinding.create takes in the factory above.
     */
    public ISlot<?> ipA()
    {
        return a;
    }

    public ISlot<?> ipB()
    {
        return b;
    }
}
