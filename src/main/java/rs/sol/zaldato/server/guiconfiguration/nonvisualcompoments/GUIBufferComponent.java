/*
 * Non-visual buffer component with a send trigger, an output, a sendOnInit flag and an input
 * association that holds a list of initial elements. The input is stored as ElementDescriptor
 * wrappers: setters wrap IElements with ElementDescriptor.create, and readers unwrap them with
 * ElementDescriptor.getElements. fillInfo sends the client the flag together with descriptors that
 * DescrFactory builds from the unwrapped elements. The pins are exposed as ipSend, ipInput and
 * opOutput, and the create overloads combine parenting, initial values and the flag.
 */
package rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments;

import java.util.List;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.BufferInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ElementDescriptor;
import rs.sol.zaldato.server.guiconfiguration.components.GUIContainerComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponentBinding;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.javaimpl.utils.CollectionUtils;
import rs.sol.zaldato.server.server.DescrFactory;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class GUIBufferComponent extends GUINonVisualComponent
{
	public static final class FQPropertyNames {
		public static final String sendOnInit = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIBufferComponent::sendOnInit";
		public static final String send = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIBufferComponent::send";
		public static final String output = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIBufferComponent::output";
		public static final String input = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIBufferComponent::input";
		private FQPropertyNames() {}
	}
	public static final class PROPERTIES {
		public static final IProperty sendOnInit = Repository.getRepository().getProperty(FQPropertyNames.sendOnInit);
		public static final IProperty send = Repository.getRepository().getProperty(FQPropertyNames.send);
		public static final IProperty output = Repository.getRepository().getProperty(FQPropertyNames.output);
		public static final IProperty input = Repository.getRepository().getProperty(FQPropertyNames.input);
		private PROPERTIES() {}
	}
	@Deprecated
	public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> sendOnInit = new ZaldaToAttributeValue<>(FQPropertyNames.sendOnInit, this);


	@Deprecated
	public IAttributeValue<Text> send = new ZaldaToAttributeValue<>(FQPropertyNames.send, this);

	@Deprecated
	public IAttributeValue<Text> output = new ZaldaToAttributeValue<>(FQPropertyNames.output, this);

	@Deprecated
	protected GUIBufferComponent(IObjectID objID)
	{
		super(objID);
	}

	@Deprecated
	protected GUIBufferComponent(ZaldaToCreateInstanceRequest req)
	{
		super(req);
		// The field initializers have already run, so sendOnInit exists here. Only this request
		// constructor sets the false default, and it does so before the public constructor calls
		// constructor() and completeRequest(). The object-ID constructor does not set the flag.
		sendOnInit.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.FALSE);
	}

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIBufferComponent";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	public GUIBufferComponent()
	{
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}

    @Override
    @Deprecated
	public void constructor() { super.constructor(); }

	@Deprecated
	protected List<IElement> getInput() { return ElementDescriptor.getElements(input.read()); }

	/**
	 * Declared after getInput without harm: all instance initializers run before any constructor
	 * body, so input exists before any method can use it.
	 */
	@Deprecated
	public IAssociationEndInstance<ElementDescriptor> input = new ZaldaToAssociationEndInstance<>(this, FQPropertyNames.input);

    @Override
    protected ComponentInfo createSpecificInfo()
    {
        return new BufferInfo();
    }

    @Override
    protected void fillInfo(ComponentInfo componentInfo)
    {
        super.fillInfo(componentInfo);
        BufferInfo info = (BufferInfo) componentInfo;
        info.sendOnInit = rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValue(sendOnInit);
        info.input = DescrFactory.instance().createDescrs(getInput());
    }

    public static GUIBufferComponent create(GUIContainerComponent parent, boolean sendOnInit, IElement... input)
    {
        GUIBufferComponent result = new GUIBufferComponent();
        result.parent.set(parent);
        // The varargs array becomes a list, and that whole list is wrapped into descriptors. set
        // replaces any input already present.
        result.input.set(ElementDescriptor.create(CollectionUtils.asListIgnoreNulls(input)));
        result.sendOnInit.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(sendOnInit));
        return result;
    }

    /**
     * A call that passes only a parent picks this overload over the varargs one, because Java
     * tries non-varargs overloads first. The result keeps the false sendOnInit default.
     */
    @Deprecated
    public static GUIBufferComponent create(GUIContainerComponent parent)
    {
        GUIBufferComponent result = new GUIBufferComponent();
        result.parent.set(parent);

        return result;
    }

    /**
     * For the same reason, a call with an ISlot argument picks this overload over create(parent,
     * IElement...). It binds pinInput to the input association.
     */
    @Deprecated
    public static GUIBufferComponent create(GUIContainerComponent parent, ISlot pinInput)
    {
        GUIBufferComponent result = create(parent);
        GUIComponentBinding.create(pinInput, result.input);

        return result;
    }

    @Deprecated
    public static GUIBufferComponent create(GUIContainerComponent parent, IElement... input)
    {
        // Behaves like the three-argument factory with sendOnInit set to false. For example,
        // create(p, e1, e2) stores descriptors for e1 and e2 and leaves the flag off.
        return create(parent, false, input);
    }

    public ISlot<?> ipSend()
    {
        return send;
    }

    public ISlot<?> ipInput()
    {
        return input;
    }

    public ISlot<?> opOutput()
    {
        return output;
    }

    public boolean getSendOnInit()
    {
        return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(sendOnInit);
    }

    public void setSendOnInit(boolean value)
    {
        sendOnInit.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(value));
    }

    /**
     * Performs the same read as getInput, but is public.
     */
    public List<IElement> getInitialValues() { return ElementDescriptor.getElements(input.read()); }

    /**
     * Replaces the whole input list, while the add and remove methods below change single entries.
     * Removal matches against a newly created descriptor for el.
     */
    public void setInitialValues(List<IElement> elements) { input.set(ElementDescriptor.create(elements)); }

    public void addInitialValue(IElement el) { input.add(ElementDescriptor.create(el)); }

    public void removeInitialValue(IElement el) { input.remove(ElementDescriptor.create(el)); }

    public void clearInitialValues() { input.clear(); }
}
