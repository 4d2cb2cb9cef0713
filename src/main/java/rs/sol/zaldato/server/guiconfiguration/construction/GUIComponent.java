/*
 * Base behaviour for server-side GUI components that are stored as instances of a model class,
 * with every attribute and association end tied to a model property by its fully qualified name. A
 * new component is built in a fixed order: the request-based constructor sets defaults,
 * constructor() assigns a default name and, in debug mode, the place of creation, and
 * completeRequest() runs last. createInfo() validates the component, has the subclass build its
 * specific ComponentInfo and then fills the shared fields. handle() dispatches client requests
 * that read or change elements and slots, converting descriptors to model elements through
 * DescrFactory. Lookups of the GUI context, the application and the common owner climb the owner
 * or parent chain.
 */
package rs.sol.zaldato.server.guiconfiguration.construction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import rs.sol.zaldato.client.common.GUIComponentPins;
import rs.sol.zaldato.client.common.SlotNotFoundException;
import rs.sol.zaldato.client.common.ValuesAsDescrResult;
import rs.sol.zaldato.client.common.ValuesAsInfoResult;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.client.common.info.element.SubnodesInfo;
import rs.sol.zaldato.client.common.requests.AddToSlotRequest;
import rs.sol.zaldato.client.common.requests.ClearSlotRequest;
import rs.sol.zaldato.client.common.requests.HasNotificationsResult;
import rs.sol.zaldato.client.common.requests.ReadElementRequest;
import rs.sol.zaldato.client.common.requests.ReadElementsRequest;
import rs.sol.zaldato.client.common.requests.ReadSlotRequest;
import rs.sol.zaldato.client.common.requests.ReadSubnodesRequest;
import rs.sol.zaldato.client.common.requests.RemoveFromSlotRequest;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.common.requests.SetSlotRequest;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Picture;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.commands.Command;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.guiconfiguration.components.GUIApplicationComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIContainerComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIDialogComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIDynamicContentsPanel;
import rs.sol.zaldato.server.guiconfiguration.components.GUIPanelComponent;
import rs.sol.zaldato.server.guiconfiguration.elementcomponents.GUITableWidget;
import rs.sol.zaldato.server.guiconfiguration.helpers.ElementInfoFactory;
import rs.sol.zaldato.server.guiconfiguration.helpers.FeatureInfoFactory;
import rs.sol.zaldato.server.guiconfiguration.helpers.FilteredIterable;
import rs.sol.zaldato.server.guiconfiguration.helpers.GUIConfig;
import rs.sol.zaldato.server.guiconfiguration.helpers.GUIInternalUtils;
import rs.sol.zaldato.server.guiconfiguration.layout.CellLayoutData;
import rs.sol.zaldato.server.guiconfiguration.layout.DockLayoutData;
import rs.sol.zaldato.server.guiconfiguration.layout.DockLayoutDirection;
import rs.sol.zaldato.server.guiconfiguration.layout.HorizontalAlignment;
import rs.sol.zaldato.server.guiconfiguration.layout.LayerLayoutData;
import rs.sol.zaldato.server.guiconfiguration.layout.LayoutData;
import rs.sol.zaldato.server.guiconfiguration.layout.TableLayoutData;
import rs.sol.zaldato.server.guiconfiguration.layout.VerticalAlignment;
import rs.sol.zaldato.server.guiconfiguration.layout.XYLayoutData;
import rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments.GUINonVisualComponent;
import rs.sol.zaldato.server.guiconfiguration.style.GUIContext;
import rs.sol.zaldato.server.guiconfiguration.style.GUIItemSetting;
import rs.sol.zaldato.server.guiconfiguration.style.GUISettingFeature;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.javaimpl.utils.CollectionUtils;
import rs.sol.zaldato.server.server.AuthorizationService;
import rs.sol.zaldato.server.server.DescrFactory;
import rs.sol.zaldato.server.uml.actions.Action;
import rs.sol.zaldato.server.uml.concepts.AssociationUtils;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

/**
 * Subclasses must supply createSpecificInfo(); everything else here has a working default or
 * delegates to static helpers.
 */
public abstract class GUIComponent extends ObjectOfClass implements IUpdatable, IElementPresentationProvider {

	// Non-standardized
	private String placeOfCreation;

	// AttributeValues

	@Deprecated
	public final IAttributeValue<Text> name = new ZaldaToAttributeValue<Text>("rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::name", this);
	/**
	 * Each attribute value below is bound to this instance and to the model property whose fully
	 * qualified name it is given; the same names appear in FQPropertyNames.
	 */
	@Deprecated
	public final IAttributeValue<Text> description = new ZaldaToAttributeValue<Text>("rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::description", this);
	@Deprecated
	public final IAttributeValue<Text> styleName = new ZaldaToAttributeValue<Text>("rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::styleName", this);
	@Deprecated
	public final IAttributeValue<Text> tooltip = new ZaldaToAttributeValue<Text>("rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::tooltip", this);
	/**
	 * enabled and visible start as TRUE for components created through a creation request; the
	 * ObjectID constructor leaves them as stored.
	 */
	@Deprecated
	public final IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> enabled = new ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean>("rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::enabled", this);
	@Deprecated
	public final IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> visible = new ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean>("rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::visible", this);
	@Deprecated
	public final IAttributeValue<Text> show = new ZaldaToAttributeValue<Text>("rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::show", this);
	@Deprecated
	public final IAttributeValue<Text> showInParent = new ZaldaToAttributeValue<Text>("rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::showInParent", this);
	@Deprecated
	public final IAttributeValue<Text> init = new ZaldaToAttributeValue<Text>("rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::init", this);
	@Deprecated
	public final IAttributeValue<Text> addStyle = new ZaldaToAttributeValue<Text>("rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::addStyle", this);
	@Deprecated
	public final IAttributeValue<Text> removeStyle = new ZaldaToAttributeValue<Text>("rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::removeStyle", this);

	/**
	 * Used both to resolve CLASSIFIER and as the type of the creation request made by the public
	 * no-argument constructor.
	 */
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent";
	/**
	 * Resolved once, when the class is initialised. getParts() uses it to pick association ends
	 * whose element type conforms to GUIComponent.
	 */
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	//Fully-qualified names of classes, associations, etc. defined in this file
	public static final class FQPropertyNames {
		/**
		 * These strings must match the names given to the field initialisers; PROPERTIES resolves
		 * the same names to IProperty objects.
		 */
		public final static String name = "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::name";
		public final static String description = "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::description";
		public final static String styleName = "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::styleName";
		public final static String tooltip = "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::tooltip";
		public final static String enabled = "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::enabled";
		public final static String visible = "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::visible";
		public final static String show = "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::show";
		public final static String showInParent = "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::showInParent";
		public final static String init = "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::init";
		public final static String addStyle = "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::addStyle";
		public final static String removeStyle = "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::removeStyle";
		public final static String outputBindings = "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::outputBindings";
		public final static String context = "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::context";
		public final static String inputBindings = "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::inputBindings";
		public final static String parent = "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::parent";
		public final static String layoutData = "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::layoutData";
		public final static String ownerTable = "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::ownerTable";
		private FQPropertyNames() { }
	}

	public final static class PROPERTIES {
		/**
		 * The IProperty lookups run when this nested class is first used, not when GUIComponent
		 * itself loads.
		 */
		public final static IProperty name = Repository.getRepository().getProperty(FQPropertyNames.name);
		public final static IProperty description = Repository.getRepository().getProperty(FQPropertyNames.description);
		public final static IProperty styleName = Repository.getRepository().getProperty(FQPropertyNames.styleName);
		public final static IProperty tooltip = Repository.getRepository().getProperty(FQPropertyNames.tooltip);
		public final static IProperty enabled = Repository.getRepository().getProperty(FQPropertyNames.enabled);
		public final static IProperty visible = Repository.getRepository().getProperty(FQPropertyNames.visible);
		public final static IProperty show = Repository.getRepository().getProperty(FQPropertyNames.show);
		public final static IProperty showInParent = Repository.getRepository().getProperty(FQPropertyNames.showInParent);
		public final static IProperty init = Repository.getRepository().getProperty(FQPropertyNames.init);
		public final static IProperty addStyle = Repository.getRepository().getProperty(FQPropertyNames.addStyle);
		public final static IProperty removeStyle = Repository.getRepository().getProperty(FQPropertyNames.removeStyle);
		public final static IProperty outputBindings = Repository.getRepository().getProperty(FQPropertyNames.outputBindings);
		public final static IProperty context = Repository.getRepository().getProperty(FQPropertyNames.context);
		public final static IProperty inputBindings = Repository.getRepository().getProperty(FQPropertyNames.inputBindings);
		public final static IProperty parent = Repository.getRepository().getProperty(FQPropertyNames.parent);
		public final static IProperty layoutData = Repository.getRepository().getProperty(FQPropertyNames.layoutData);
		public final static IProperty ownerTable = Repository.getRepository().getProperty(FQPropertyNames.ownerTable);
		private PROPERTIES() { }
	}

	//ClassifierInstanceConstructor
	@Deprecated
	protected GUIComponent(IObjectID objID) {
		// Wraps an existing object identity and sets no defaults, unlike the request constructor
		// below.
		super(objID);
	}

	@Deprecated
	protected GUIComponent(ZaldaToCreateInstanceRequest req) {
		// The superclass registers the request first; the attribute defaults are set only after
		// that.
		super(req);
		// AttributeValue initializers
		enabled.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.TRUE);
		visible.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.TRUE);
	}

	/**
	 * Creates the instance, runs constructor() for the default initializations
	 * and then completes the creation request.
	 */
	public GUIComponent() {
		// The order matters: defaults come from the request constructor, constructor() then names
		// the component, and completeRequest() closes creation only after initialisation is done.
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}

	@Override
	@Deprecated
	public void constructor() {
		super.constructor();
		// The name is defaulted before any caller-supplied name can be set through setName().
		GUIInternalUtils.defaultName(name);
		// The stack trace is captured only in debug mode, so outside it placeOfCreation stays
		// null.
		if (Config.getInstance().isDebug()) {
			StackTraceElement[] trace = Thread.currentThread().getStackTrace();
			for (int i = 0; i < trace.length; i++) {
				if (i != 0 && !trace[i].getClassName().startsWith("rs.sol.zaldato.server.guiconfiguration")) {
					StringBuilder sb = new StringBuilder();
					sb.append(trace[i].getClassName());
					sb.append(".");
					sb.append(trace[i].getMethodName());
					sb.append(" (");
					sb.append(trace[i].getFileName());
					sb.append(":");
					sb.append(trace[i].getLineNumber());
					sb.append(")");
					placeOfCreation = sb.toString();
					break;
				}
			}
		}
	}

	@Deprecated
	public static GUIComponent getCommonOwner(GUIComponent c1, GUIComponent c2) {
		// Collects c1 and all its owners, then walks up from c2 and returns the first component
		// found in that set, which is the nearest shared owner. Example: if A owns B, and B owns
		// both X and Y, then getCommonOwner(X, Y) returns B. A null argument, or chains that never
		// meet, yield null.
		Set<GUIComponent> ancestors = new HashSet<GUIComponent>();
		for (GUIComponent c = c1; c != null; c = c.getOwner())
			ancestors.add(c);
		for (GUIComponent c = c2; c != null; c = c.getOwner())
			if (ancestors.contains(c))
				return c;
		return null;
	}

	@Deprecated
	@Override
	public GUIComponent clone() {
		throw new RuntimeException("Not Implemented");
	}

	/**
	 * The context is looked up in this order: this component's own context, then the owner's
	 * context (recursively), then the context of the component that owns the table widget holding
	 * this one. Null means none of them has a context.
	 */
	public GUIContext getContext() {
		GUIContext c = context.val();
		if (c != null)
			return c;
		GUIComponent owner = getOwner();
		if (owner != null)
			return owner.getContext();
		// Covers components that have no owner but live inside a table widget; the search
		// continues from the widget's owner.
		GUITableWidget tableWidget = ownerTable.val();
		if (tableWidget != null)
			return tableWidget.owner.val().getContext();
		return null;
	}

	@Deprecated
	public GUIItemSetting getSetting(IElement el) {
		// A null context yields null instead of a lookup; the same guard applies to both
		// getFeature overloads.
		if (getContext() == null)
			return null;
		return getContext().getSetting(el);
	}

	@Deprecated
	public GUISettingFeature getFeature(IElement el, String name) {
		if (getContext() == null)
			return null;
		return getContext().getFeature(el, name);
	}

	@Deprecated
	public GUISettingFeature getFeature(String name) {
		if (getContext() == null)
			return null;
		return getContext().getFeature(name);
	}

	@Deprecated
	public Text getNameString(IElement el) {
		throw new RuntimeException("Not Implemented");
	}

	@Deprecated
	public Text getTypeString(IElement el) {
		throw new RuntimeException("Not Implemented");
	}

	@Deprecated
	public Text getDescrString(IElement el) {
		throw new RuntimeException("Not Implemented");
	}

	@Deprecated
	public Text getLabelString(IElement el) {
		throw new RuntimeException("Not Implemented");
	}

	@Deprecated
	public Text getTooltipString(IElement el) {
		throw new RuntimeException("Not Implemented");
	}

	@Deprecated
	public Picture getSmallIcon(IElement el) {
		throw new RuntimeException("Not Implemented");
	}

	@Deprecated
	public Picture getLargeIcon(IElement el) {
		throw new RuntimeException("Not Implemented");
	}

	@Deprecated
	public Picture getDragIcon(IElement el) {
		throw new RuntimeException("Not Implemented");
	}

	/**
	 * Not yet implemented
	 */
	@Deprecated
	public List<IElement> getSubnodes(IElement el) {
		throw new RuntimeException("Not Implemented");
	}

	/**
	 * Not yet implemented
	 */
	@Deprecated
	public List<Command> getCommands(IElement el) {
		throw new RuntimeException("Not Implemented");
	}

	@Deprecated
	public List<Command> getCommands(IElement el, IElement source) {
		throw new RuntimeException("Not Implemented");
	}

	@Deprecated
	public static boolean isInputPin(ISlot slot) {
		// Command slots use Command's own pin rule. For other slots the property's stereotype
		// decides, and for association ends without one the association's stereotype is used.
		// "inputOutput" and "relay" count as both input and output pins.
		if (slot.getOwnerInstance() instanceof Command)
			return Command.isInputPin(slot);
		String stereotype = slot.getProperty().getStereotypeAsText();
		if (stereotype == null && slot.isAssociationEnd())
			stereotype = slot.getAssociation().getStereotypeAsText();
		if ("inputOutput".equals(stereotype) || "relay".equals(stereotype))
			return true;
		if ("input".equals(stereotype) || "inputPin".equals(stereotype))
			return true;
		return false;
	}

	@Deprecated
	public static boolean isOutputPin(ISlot slot) {
		if (slot.getOwnerInstance() instanceof Command)
			return Command.isOutputPin(slot);
		// Same rule as isInputPin, except that "output" and "outputPin" are accepted in place of
		// the input stereotypes.
		String stereotype = slot.getProperty().getStereotypeAsText();
		if (stereotype == null && slot.isAssociationEnd())
			stereotype = slot.getAssociation().getStereotypeAsText();
		if ("inputOutput".equals(stereotype) || "relay".equals(stereotype))
			return true;
		if ("output".equals(stereotype) || "outputPin".equals(stereotype))
			return true;
		return false;
	}

	@Deprecated
	public ISlot getInputPin(final String name) {
		// Pins are searched over getIntegralParts(), which by default holds only this component,
		// so subclasses can widen the search.
		return GUIInternalUtils.getInputPin(name, getIntegralParts());
	}

	@Deprecated
	public ISlot getOutputPin(final String name) {
		return GUIInternalUtils.getOutputPin(name, getIntegralParts());
	}

	@Deprecated
	public List<ISlot> getInputPins() {
		return GUIInternalUtils.getInputPins(getIntegralParts());
	}

	@Deprecated
	public List<ISlot> getOutputPins() {
		return GUIInternalUtils.getOutputPins(getIntegralParts());
	}

	@Deprecated
	public GUIComponent getOwner() {
		// The owner is found through the composite association, which is not always the parent
		// end; getApplication() follows parent instead.
		return (GUIComponent)AssociationUtils.getOwner(this);
	}

	@Deprecated
	public List<GUIComponent> getParts() {
		// Returns the contents of the first association end whose opposite end is composite,
		// meaning this instance owns the linked objects, and whose type conforms to GUIComponent.
		// Any later matching ends are not looked at, and an empty immutable list is returned when
		// none matches.
		for (IAssociationEndInstance ae : getAssociationEndInstances())
			if (ae.getProperty().getOpposite().isComposite()) {
				if (ae.getProperty().getType().conformsTo(CLASSIFIER))
					return ae.read();
			}
		return Collections.emptyList();
	}

	@Deprecated
	public void validate() {
		// Only components with layout data are checked; without it, validation passes.
		LayoutData ld = layoutData.val();
		if (ld != null) {
			// Non-visual components may not carry layout data at all.
			if (this instanceof GUINonVisualComponent)
				throw new IllegalComponentStateException(this, "A layout data is assigned to a non-visual component");
			// Dialogs are positioned by coordinates, so anything other than XYLayoutData is
			// rejected.
			if (this instanceof GUIDialogComponent) {
				if (!(ld instanceof XYLayoutData))
					throw new IllegalComponentStateException(this, "A dialog should have XYLayoutData");
			}
			else {
				if (!(ld instanceof LayoutData) && !(parent.val() instanceof GUIPanelComponent))
					throw new IllegalComponentStateException(this, "A layout data is assigned to a component whose parent is not a panel");
				// The layout data checks its own rules only when the parent is a panel.
				if (parent.val() instanceof GUIPanelComponent)
					ld.validate();
			}
		}
	}

	@Override
	@Deprecated
	public void destructor() {
		// Bindings in both directions are destroyed, so no binding is left pointing at a component
		// that no longer exists.
		for (GUIComponentBinding b : inputBindings.read())
			b.destroy();
		for (GUIComponentBinding b : outputBindings.read())
			b.destroy();
	}

	@Deprecated
	public final IAssociationEndInstance<GUIComponentBinding> outputBindings = new ZaldaToAssociationEndInstance<GUIComponentBinding>(this, "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::outputBindings");

	@Deprecated
	public final IAssociationEndInstance<GUIContext> context = new ZaldaToAssociationEndInstance<GUIContext>(this, "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::context");

	@Deprecated
	public final IAssociationEndInstance<GUIComponentBinding> inputBindings = new ZaldaToAssociationEndInstance<GUIComponentBinding>(this, "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::inputBindings");

	@Deprecated
	public final IAssociationEndInstance<GUIContainerComponent> parent = new ZaldaToAssociationEndInstance<GUIContainerComponent>(this, "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::parent");

	@Deprecated
	public final IAssociationEndInstance<LayoutData> layoutData = new ZaldaToAssociationEndInstance<LayoutData>(this, "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::layoutData");

	@Deprecated
	public final IAssociationEndInstance<GUITableWidget> ownerTable = new ZaldaToAssociationEndInstance<GUITableWidget>(this, "rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::ownerTable");

	//Operations

	public void addStyleNames(String... styleNames) {
		// Appends the given names to the current style, separated by single spaces, and skips null
		// or empty names. Example: with style "a" and arguments ("b", "", null, "c"), the result
		// is "a b c". With no existing style and no usable names, the style becomes an empty text.
		StringBuilder sb = new StringBuilder();
		String s = Text.stringValue(styleName);
		if (s != null)
			sb.append(s);
		for (String s1 : styleNames) {
			if (s1 != null && !s1.isEmpty()) {
				if (sb.length() > 0)
					sb.append(' ');
				sb.append(s1);
			}
		}
		styleName.set(new Text(sb.toString()));
	}

	@Deprecated
	public List<GUIComponentBinding> getInputBindings(ISlot pin) {
		// Compares pins by identity, so only bindings whose destination is this exact slot object
		// are returned.
		List<GUIComponentBinding> result = new ArrayList<GUIComponentBinding>();
		for (GUIComponentBinding b : inputBindings.read())
			if (b.getDestPin() == pin)
				result.add(b);
		return result;
	}

	@Deprecated
	protected List<? extends IClassInstance> getIntegralParts() {
		// Default set of instances whose slots count as this component's pins.
		return Collections.singletonList(this);
	}

	@Deprecated
	public void validateParts(Iterable<GUIComponent> components, Map<GUIComponent, IllegalComponentStateException> exceptions) {
		// Each failure is recorded against its component and the loop continues, so a single call
		// reports every invalid part.
		for (GUIComponent c : components)
			try {
				c.validate();
			}
			catch (IllegalComponentStateException e) {
				exceptions.put(c, e);
			}
	}

	@Deprecated
	public final Map<GUIComponent, IllegalComponentStateException> validateParts() {
		// The filter passed to FilteredIterable consults the same map that validation fills, so
		// the two are linked while iteration runs.
		final Map<GUIComponent, IllegalComponentStateException> result = new HashMap<GUIComponent, IllegalComponentStateException>();
		validateParts(new FilteredIterable<GUIComponent>(getParts()) {
			@Override
			protected boolean filter(GUIComponent c) {
				return result.containsKey(c);
			}
		}, result);
		return result;
	}

	@Deprecated
	protected void logOrThrow(Map<GUIComponent, IllegalComponentStateException> map) {
		// In strict mode the first entry reached is thrown, and HashMap order decides which one
		// that is. Otherwise every entry is logged as a warning.
		for (Map.Entry<GUIComponent, IllegalComponentStateException> e : map.entrySet()) {
			if (GUIConfig.instance().strict)
				throw e.getValue();
			logger.warn("Invalid part of type " + e.getValue().getClass().getName() + " in component of type " + getClass().getName(), e.getValue());
		}
	}

	private void logOrThrow(IllegalComponentStateException e) {
		// Strict mode turns a validation failure into an exception for the caller of createInfo();
		// otherwise it is only logged.
		if (GUIConfig.instance().strict)
			throw e;
		logger.warn("Invalid component of type " + getClass().getName(), e);
	}

	@Deprecated
	public static String translatePinName(ISlot pin) {
		// Known pins map to the names in GUIComponentPins.PIN_NAMES; any other pin keeps its fully
		// qualified name.
		String result = GUIComponentPins.PIN_NAMES.get(pin.getFQName());
		if (result == null)
			result = pin.getFQName();
		return result;
	}

	//Helper operations (out of model)

	/**
	 * Validates the component and creates its info
	 */
	public final ComponentInfo createInfo() {
		// In non-strict mode an invalid component is still turned into info after the warning is
		// logged.
		try {
			validate();
		}
		catch (IllegalComponentStateException e) {
			logOrThrow(e);
		}
		return createInfoAlreadyValidated();
	}

	@Deprecated
	public final ComponentInfo createInfoAlreadyValidated() {
		// The subclass creates the concrete info type first; fillInfo() then sets the fields
		// shared by every component.
		ComponentInfo result = createSpecificInfo();
		fillInfo(result);
		return result;
	}

	protected abstract ComponentInfo createSpecificInfo();

	protected void fillBindings(ComponentInfo info) {
		// Only outgoing bindings are sent, and only those whose destination component the current
		// user is authorised for.
		for (GUIComponentBinding b : outputBindings.read())
			if (AuthorizationService.isAuthorizedFor(b.destComponent.val()))
				info.bindings.add(b.createInfo());
	}

	protected void fillInfo(ComponentInfo componentInfo) {
		// primaryDescr always describes this component. componentDescr describes the nearest
		// parent that is a GUIDynamicContentsPanel, or this component if there is none. Example: a
		// button inside a panel inside a dynamic contents panel gets that dynamic contents panel
		// as its componentDescr.
		componentInfo.primaryDescr = DescrFactory.instance().createDescr(this);
		GUIComponent c = parent.val();
		while (c != null && !(c instanceof GUIDynamicContentsPanel))
			c = c.parent.val();
		componentInfo.componentDescr = DescrFactory.instance().createDescr(c != null ? c : this);
		componentInfo.name = Text.stringValue(name);
		componentInfo.tooltip = Text.stringValue(tooltip, true);
		componentInfo.styleName = GUIInternalUtils.trimAndNull(Text.stringValue(styleName));
		componentInfo.enabled = rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValue(enabled);
		componentInfo.visible = rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValue(visible);
		// Layout info and context descriptor are filled in only when present, and are left unset
		// otherwise.
		if (layoutData.val() != null)
			componentInfo.layoutData = layoutData.val().createInfo();
		if (getContext() != null)
			componentInfo.contextDescr = DescrFactory.instance().createDescr(getContext());
		fillBindings(componentInfo);
		componentInfo.placeOfCreation = placeOfCreation;
	}

	@Deprecated
	public final void putFeatureInfo(IElement el, ElementInfo info, String name) {
		FeatureInfoFactory.instance().putFeatureInfo(el, info, this, name);
	}

	@Override
	@Deprecated
	public void fillElementInfo(IElement el, ElementInfo info) {
		// Features are added in this fixed order, each through FeatureInfoFactory with this
		// component as the provider.
		putFeatureInfo(el, info, "Name");
		putFeatureInfo(el, info, "Separator");
		putFeatureInfo(el, info, "Description");
		putFeatureInfo(el, info, "Small Icon");
		putFeatureInfo(el, info, "Style Name");
		putFeatureInfo(el, info, "Tooltip");
		putFeatureInfo(el, info, "Bindings");
		putFeatureInfo(el, info, "Commands");
		putFeatureInfo(el, info, "Subnodes");
	}

	@Override
	@Deprecated
	public boolean toTranslateDescriptors() {
		// Without a context, descriptors are not translated.
		return getContext() != null ? getContext().toTranslateDescriptors() : false;
	}

	@Override
	@Deprecated
	public Object handle(Request request) {
		// Read requests return their result. Write requests return null from here and drop the
		// HasNotificationsResult of the called method. Any other request type is passed to the
		// superclass.
		if (request instanceof ReadElementRequest) {
			ReadElementRequest r = (ReadElementRequest)request;
			return readElement(r.element);
		}
		else if (request instanceof ReadElementsRequest) {
			ReadElementsRequest r = (ReadElementsRequest)request;
			return readElements(r.elements);
		}
		else if (request instanceof ReadSubnodesRequest) {
			ReadSubnodesRequest r = (ReadSubnodesRequest)request;
			return readSubnodes(r.el);
		}
		else if (request instanceof ReadSlotRequest) {
			ReadSlotRequest r = (ReadSlotRequest)request;
			// The flag chooses between plain descriptors and fully filled element infos for the
			// slot values.
			if (r.readAsInfo)
				return readSlotAsInfo(r.slot);
			else
				return readSlot(r.slot);
		}
		else if (request instanceof AddToSlotRequest) {
			AddToSlotRequest r = (AddToSlotRequest)request;
			addValueToSlot(r.slot, r.value);
		}
		else if (request instanceof RemoveFromSlotRequest) {
			RemoveFromSlotRequest r = (RemoveFromSlotRequest)request;
			removeValueFromSlot(r.slot, r.value);
		}
		else if (request instanceof SetSlotRequest) {
			SetSlotRequest r = (SetSlotRequest)request;
			setSlot(r.slot, r.value);
		}
		else if (request instanceof ClearSlotRequest) {
			ClearSlotRequest r = (ClearSlotRequest)request;
			clearSlot(r.slot);
		}
		else
			return super.handle(request);
		return null;
	}

	@Deprecated
	public ElementInfo readElement(Descr descr) {
		// Only class instances also get the version they were read at, which callers can compare
		// on later reads.
		IElement element = DescrFactory.instance().toElement(descr);
		ElementInfo elementInfo = ElementInfoFactory.instance().getAndFill(element, this);
		if (element instanceof IClassInstance) {
			IClassInstance instance = (IClassInstance)element;
			long version = Action.readVersion(instance).getVersionId();
			elementInfo.version = version;
		}
		return elementInfo;
	}

	@Deprecated
	public List<ElementInfo> readElements(List<Descr> descrs) {
		List<ElementInfo> result = new ArrayList<ElementInfo>();
		// Results keep the order of the descriptors, but unlike readElement they carry no version.
		for (Descr d : descrs)
			result.add(ElementInfoFactory.instance().getAndFill(DescrFactory.instance().<IElement>toElement(d), this));
		return result;
	}

	@Deprecated
	public ValuesAsDescrResult readSlot(Descr slotDescr) throws SlotNotFoundException {
		ISlot slot = (ISlot)DescrFactory.instance().toElement(slotDescr);
		ValuesAsDescrResult result = new ValuesAsDescrResult();
		List<IClassifierInstance> values = new ArrayList<IClassifierInstance>();
		// The values and the version come from a single call, so the version matches the values
		// that were read.
		long version = Action.readSlotAndVersion(slot, values).getVersionId();
		result.values = DescrFactory.instance().createDescrs(values);
		result.version = version;
		return result;
	}

	@Deprecated
	public ValuesAsInfoResult readSlotAsInfo(Descr slotDescr) throws SlotNotFoundException {
		ISlot slot = (ISlot)DescrFactory.instance().toElement(slotDescr);
		ValuesAsInfoResult result = new ValuesAsInfoResult();
		// Unlike readSlot, the result also carries the context descriptor and full element infos.
		result.contextDescr = DescrFactory.instance().createDescr(getContext());
		List<IClassifierInstance> values = new ArrayList<IClassifierInstance>();
		long version = Action.readSlotAndVersion(slot, values).getVersionId();
		result.values = ElementInfoFactory.instance().getAndFill(values, this);
		result.version = version;
		return result;
	}

	@Deprecated
	public SubnodesInfo readSubnodes(Descr descr) {
		IElement el = DescrFactory.instance().toElement(descr);
		// Subnodes are produced by the "Subnodes" feature of this component's context; the cast
		// assumes that feature yields SubnodesInfo.
		return (SubnodesInfo)FeatureInfoFactory.instance().get(el, getContext(), "Subnodes");
	}

	// No checks are performed on the slot
	private void checkSlot(ISlot slot) {

	}

	@Deprecated
	public HasNotificationsResult addValueToSlot(Descr slotDescr, Serializable value) {
		ISlot slot = (ISlot)DescrFactory.instance().toElement(slotDescr);
		checkSlot(slot);
		IClassifierInstance instance = (IClassifierInstance)DescrFactory.instance().toElement(value);
		// When a bounded slot is already full, the oldest value is removed first. Example: with an
		// upper bound of 1 and one value present, the new value replaces it; with an upper bound
		// of 3 and three values, the first one is dropped.
		if (!slot.getProperty().isUnlimited() && slot.size() == slot.getProperty().getUpperBound())
			slot.removeFirst();
		slot.add(instance);
		return new HasNotificationsResult();
	}

	@Deprecated
	public HasNotificationsResult removeValueFromSlot(Descr slotDescr, Serializable value) {
		ISlot slot = (ISlot)DescrFactory.instance().toElement(slotDescr);
		checkSlot(slot);
		IClassifierInstance instance = (IClassifierInstance)DescrFactory.instance().toElement(value);
		// Removes a single occurrence of the value, leaving any duplicates in place.
		slot.removeOne(instance);
		return new HasNotificationsResult();
	}

	@Deprecated
	public HasNotificationsResult setSlot(Descr slotDescr, Serializable value) {
		// Wraps the value with CollectionUtils.emptyOrSingleton and passes it to the list
		// overload, which also skips null entries.
		return setSlot(slotDescr, CollectionUtils.emptyOrSingleton(value));
	}

	@Deprecated
	public HasNotificationsResult clearSlot(Descr slotDescr) {
		// Clearing is a set to an empty list, so it goes through the same conversion and
		// replacement as setSlot.
		return setSlot(slotDescr, Collections.<Serializable>emptyList());
	}

	@Deprecated
	public HasNotificationsResult setSlot(Descr slotDescr, List<Serializable> values) {
		ISlot slot = (ISlot)DescrFactory.instance().toElement(slotDescr);
		checkSlot(slot);
		List<IElement> converted = new ArrayList<IElement>();
		// A null list is treated as empty and null entries are skipped; slot.set then replaces the
		// whole contents.
		if (values != null) {
			for (Serializable v : values) {
				if (v != null)
					converted.add((IClassifierInstance)DescrFactory.instance().toElement(v));
			}
		}
		slot.set(converted);
		return new HasNotificationsResult();
	}

	@Override
	@Deprecated
	public void updateInfo(Object info) {
		throw new RuntimeException("Update info should be implemented!");
	}

  /**
   * Gets the directly or indirectly owning component of type GUIApplicationComponent.
   */
  @Deprecated
  public GUIApplicationComponent getApplication() {
    // Climbs the parent chain, not getOwner(); a component with no application ancestor gets null.
    if (this instanceof GUIApplicationComponent) {
      return (GUIApplicationComponent) this;
    }
    GUIComponent parentComponent = parent.val();
    if (parentComponent == null) {
      return null;
    } else {
      return parentComponent.getApplication();
    }
  }

	//Simple accessors

	public ISlot<?> ipEnabled() { return enabled; }
	/**
	 * These accessors expose the attribute values as slots, the form that pin lookups and bindings
	 * work with.
	 */
	public ISlot<?> ipVisible() { return visible; }
	public ISlot<?> ipShow() { return show; }
	public ISlot<?> ipShowInParent() { return showInParent; }
	public ISlot<?> ipInit() { return init; }
	public ISlot<?> ipAddStyle() { return addStyle; }
	public ISlot<?> ipRemoveStyle() { return removeStyle; }

	/**
	 * These use the safe conversions, so an unset value does not go through the plain booleanValue
	 * used in fillInfo().
	 */
	public boolean getEnabled() { return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(enabled); }
	public boolean getVisible() { return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(visible); }
	public void setVisible(boolean value) { visible.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(value)); }
	public void setEnabled(boolean value) { enabled.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(value)); }

	/**
	 * Text getters use the safe conversion; setters wrap the string with Text.fromString.
	 */
	public String getName() {	return Text.stringValueSafe(name); }
	public void setName(String value) { this.name.set(Text.fromString(value)); }

	public String getDescription() {	return Text.stringValueSafe(description); }
	public void setDescription(String value) { this.description.set(Text.fromString(value)); }

	public String getStyle() {	return Text.stringValueSafe(styleName); }
	public void setStyle(String value) { this.styleName.set(Text.fromString(value)); }

	public String getTooltip() {	return Text.stringValueSafe(tooltip); }
	public void setTooltip(String value) { this.tooltip.set(Text.fromString(value)); }

	public void setContext(GUIContext c) { this.context.set(c); }

	public void setLayoutData(LayoutData ld) { this.layoutData.set(ld); }
	/**
	 * getLayoutData() returns whatever setLayoutData() or the layout helpers below stored on the
	 * layoutData end.
	 */
	public LayoutData getLayoutData() { return this.layoutData.val(); }

	public void setSize(String width, String height) {
		// Each layout helper below passes this component to a static method of the matching layout
		// data class, which works on this component's layout data.
		LayoutData.setSize(this, width, height);
	}

	// Cell
	public void setCellSize(String width, String height) {
		CellLayoutData.setCellSize(this, width, height);
	}

	public void setCellStyle(String style) {
		CellLayoutData.setStyleName(this, style);
	}

	public void setCellAlignment(HorizontalAlignment ha, VerticalAlignment va) {
		CellLayoutData.setAlignment(this, ha, va);
	}

	// Table
	public void setRowColumn(int row, int column) {
		TableLayoutData.setRowColumn(this, row, column);
	}

	public void setRowColumn(int row, int column, int rowSpan, int colSpan) {
		TableLayoutData.setRowColumn(this, row, column, rowSpan, colSpan);
	}

	// XY
	public void setXY(int x, int y) {
		XYLayoutData.setXY(this, x, y);
	}

	// Dock
	public void setCenter() {
		DockLayoutData.setCenter(this);
	}

	public void setDirectionAndSize(DockLayoutDirection direction, double size) {
		DockLayoutData.setDirectionAndSize(this, direction, size);
	}

	// Layer
	public void setLeftRightWidth(String left, String right, String width) {
		// Layer helpers take CSS-style length strings, just like setSize and setCellSize.
		LayerLayoutData.setLeftRightWidth(this, left, right, width);
	}

	public void setTopBottomHeight(String left, String top, String bottom, String height) {
		LayerLayoutData.setTopBottomHeight(this, top, bottom, height);
	}

	/**
	 * Shared logger for the validation warnings written by both logOrThrow methods.
	 */
	@Deprecated
	public static final Logger logger = Logger.getLogger(GUIComponent.class);

}
