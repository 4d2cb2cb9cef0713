/*
 * Builds a configurable GUI element component whose behaviour comes from three associated parts: a
 * kind (slot editor or input), a widget, and an optional element input. Every static factory
 * (create, createSlotEditor*, createInput*, createInputTree, createInputCheckbox) ends in the
 * six-argument create, which instantiates the component and then fills its parent, name, kind,
 * widget, input and layout slots. When the client description is produced, fillInfo turns kind and
 * widget into info objects and swaps in a combo widget for enumeration fields and for Boolean
 * fields that are not exactly 1..1, while fillBindings adds bindings for inputs nested inside
 * search panels. The remaining accessors reach slots and properties of whichever kind, widget or
 * input subtype is attached, and turn a NullPointerException raised during that lookup into an
 * IllegalStateException.
 */
package rs.sol.zaldato.server.guiconfiguration.elementcomponents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rs.sol.zaldato.client.common.info.ComponentBindingInfo;
import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.client.common.info2.ElementComponentInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ElementDescriptor;
import rs.sol.zaldato.server.guiconfiguration.components.GUICommandComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIContainerComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUISearchPanelComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponentBinding;
import rs.sol.zaldato.server.guiconfiguration.construction.IllegalComponentStateException;
import rs.sol.zaldato.server.guiconfiguration.helpers.ElementInfoFactory;
import rs.sol.zaldato.server.guiconfiguration.layout.LayoutData;
import rs.sol.zaldato.server.guiconfiguration.layout.TableLayoutData;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.javaimpl.utils.CollectionUtils;
import rs.sol.zaldato.server.server.AuthorizationService;
import rs.sol.zaldato.server.server.DescrFactory;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumerationLiteral;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

/**
 * This component can represent three things: it can display various fields (widgets), it can process some data (submit/input components),
 * and it can represent an editor for some slot on the form
 * 
 */  
public class GUIElementComponent extends GUIComponent {

	/**
	 * Shared message for the IllegalStateException thrown by the accessors below that wrap their
	 * lookup in try/catch, so every misconfiguration surfaces with the same text.
	 */
	private static String MISCONFIGURATION = "The configuration of this GUIElementComponent does not allow for using this slot.";
	
	// inputs-outputs ------------------------------------------------------------------------------------------------------------------------------------
	
	/** The value to set on this UI element (mostly fields) */
	@Deprecated
	public IAttributeValue<Text> value = new rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Text>(FQPropertyNames.value, this);
	/**
	 * Together with value above, this is a Text attribute slot keyed by its FQPropertyNames entry
	 * and owned by this instance; ipValue/opValue and ipClearValue return these slots directly,
	 * without the try/catch the other accessors need.
	 */
	@Deprecated
	public IAttributeValue<Text> clearValue = new rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Text>(FQPropertyNames.clearValue, this);
	
// --------------------------------------------------------------------------------------------------------------------------------------------------------

	public static final class FQPropertyNames {
		/**
		 * FQ_TYPE_NAME is a compile-time constant, so these strings are fixed at compile time and
		 * do not depend on the order in which the outer class's static fields are initialised.
		 */
		public static final String value = FQ_TYPE_NAME + "::" + "value";
		public static final String clearValue = FQ_TYPE_NAME + "::" + "clearValue";
		public static final String widget = FQ_TYPE_NAME + "::" + "widget";
		public static final String kind = FQ_TYPE_NAME + "::" + "kind";
		public static final String input = FQ_TYPE_NAME + "::" + "input";
		
		private FQPropertyNames() {}
	}
		
	/**
	 * Resolves each property name to its model IProperty through the repository when this nested
	 * class is first initialised, so the repository must already hold the model at that point.
	 */
	public static final class PROPERTIES{
		public static final IProperty value = rs.sol.zaldato.modelreader.Repository.getRepository().getProperty(FQPropertyNames.value);
		public static final IProperty clearValue = rs.sol.zaldato.modelreader.Repository.getRepository().getProperty(FQPropertyNames.clearValue);
		public static final IProperty widget = rs.sol.zaldato.modelreader.Repository.getRepository().getProperty(FQPropertyNames.widget);
		public static final IProperty kind = rs.sol.zaldato.modelreader.Repository.getRepository().getProperty(FQPropertyNames.kind);
		public static final IProperty input = rs.sol.zaldato.modelreader.Repository.getRepository().getProperty(FQPropertyNames.input);
	
		private PROPERTIES() {}
	}
	
	/**
	 * Wraps an already existing object identified by objID; unlike the public constructor it
	 * neither runs constructor() nor completes a creation request.
	 */
	@Deprecated
	protected GUIElementComponent(IObjectID objID) {
		super(objID);
	}
	
	/**
	 * The model's fully qualified name for this class; FQPropertyNames, CLASSIFIER and the
	 * association-end literals below all start with this exact text.
	 */
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIElementComponent";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
	
	/**
	 * Only hands the request to the superclass; the public no-argument constructor is what follows
	 * it with constructor() and completeRequest().
	 */
	@Deprecated
	protected GUIElementComponent(ZaldaToCreateInstanceRequest req) {
		super(req);
	}

	public GUIElementComponent(){
		// Instance field initialisers, including the widget, kind and input slots declared further
		// down, run right after this delegated call returns, so constructor() and
		// completeRequest() already see every slot.
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		// Runs after constructor(), so the request is completed once the superclass set-up has
		// run; the factories set parent, name, kind and the rest only afterwards.
		completeRequest();
	}

	@Override
	@Deprecated
	public void constructor() {
		super.constructor();
	}	

	/**
	 * Checks the superclass first, then the kind and widget, which are both required here because
	 * validate() is called on their values directly.
	 */
	@Override
	@Deprecated
	public void validate() {
		super.validate();
		kind.val().validate();    
		widget.val().validate();    
		// Only widgets implementing GUIHasElementInputWidget need an input; for any other widget
		// the input slot may stay empty and is not validated.
		if (widget.val() instanceof GUIHasElementInputWidget) { 
			if (input.val() == null)
				throw new IllegalComponentStateException(this, "Element component with this type of widget should have input");  
			input.val().validate();
		}
	}
	
	/**
	 * The three association ends below hold the parts that define this component; each literal
	 * equals FQ_TYPE_NAME plus "::" and the end name, matching the FQPropertyNames entries.
	 */
	@Deprecated
	public IAssociationEndInstance<GUIWidget> widget = new ZaldaToAssociationEndInstance<GUIWidget>(this,  "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIElementComponent::widget");
	@Deprecated
	public IAssociationEndInstance<GUIElementComponentKind> kind = new ZaldaToAssociationEndInstance<GUIElementComponentKind>(this,  "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIElementComponent::kind");
	@Deprecated
	public IAssociationEndInstance<GUIElementInput> input = new ZaldaToAssociationEndInstance<GUIElementInput>(this,  "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIElementComponent::input");
	
	/**
	 * Lists this component followed by the values of kind, widget and input, so an unset input
	 * (allowed when the widget is not a GUIHasElementInputWidget) reaches the helper as null.
	 */
	@Override
	@Deprecated
	protected List<? extends IClassInstance> getIntegralParts() {
		return CollectionUtils.asListIgnoreNulls(this, kind.val(), widget.val(), input.val());
	}
	
	/**
	 * Returns the slot's value only if it is an instance of cls, otherwise null; for example a
	 * widget slot holding a GUITreeWidget queried with GUIFieldWidget.class gives null, and an
	 * empty slot gives null because isInstance(null) is false.
	 */
	@Deprecated
	public <T> T getIntegralPart(ISlot<? extends IClassifierInstance> slot, Class<T> cls) {
		if (cls.isInstance(slot.val())) return cls.cast(slot.val());
		else return null;
	}

	/**
	 * Supplies the concrete info object that fillInfo later casts back to ElementComponentInfo.
	 */
	@Override
	protected ComponentInfo createSpecificInfo() {
		return new ElementComponentInfo();
	}
	
	/**
	 * Appends one ElementInfo per owned literal of the enumeration, in the order getOwnedLiterals
	 * returns them, each filled in the context of this component; any exception from the factory
	 * propagates to the caller.
	 */
	@Deprecated
	public void addEnumerationInstancesInfo(List<ElementInfo> list, IEnumeration enumeration) throws Exception {
		for (IEnumerationLiteral literal : enumeration.getOwnedLiterals()) {
			list.add(ElementInfoFactory.instance().getAndFill(literal.getInstance(), GUIElementComponent.this));
		}
	}
		
	@Override
	protected void fillInfo(ComponentInfo componentInfo) {
		super.fillInfo(componentInfo);
		
		// The cast holds because createSpecificInfo always returns an ElementComponentInfo.
		ElementComponentInfo info = (ElementComponentInfo)componentInfo;
		// The kind must be set here: its info and its lower and upper bounds are copied onto the
		// info unconditionally.
		GUIElementComponentKind k = kind.val();
		info.kind = k.createInfo();
		info.lowerBound = k.getLowerBound();
		info.upperBound = k.getUpperBound();
				
		GUIWidget w = widget.val();
		// Field widgets get special handling: an enumeration type becomes a combo over its
		// literals, and a Boolean type becomes a combo over FALSE and TRUE unless the bounds are
		// exactly 1..1.
		if (w instanceof GUIFieldWidget) {
			rs.sol.zaldato.server.uml.concepts.reflection.IType type = ((GUIFieldWidget)w).getType();
			if (type instanceof IEnumeration) {
				// In this branch the configured input slot is not used; the collection input is
				// rebuilt from the enumeration's literals instead.
				info.widget = GUIComboWidget.createInfo(this);
				List<rs.sol.zaldato.server.uml.concepts.runtime.IEnumerationInstance> enumInstances = new ArrayList<>();				
				// Collects the runtime instance of every owned literal, keeping the enumeration's
				// order so the combo lists values in model order.
				for (rs.sol.zaldato.server.uml.concepts.reflection.IEnumerationLiteral l : ((IEnumeration)type).getOwnedLiterals())
					enumInstances.add(l.getInstance());
				info.input = GUICollectionInput.createInfo(this, enumInstances);
			}
			else if (type.conformsTo(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.CLASSIFIER) && (k.getLowerBound() != 1 || k.getUpperBound() != 1)) {
				info.widget = GUIComboWidget.createInfo(this);
				info.input = GUICollectionInput.createInfo(this, Arrays.asList(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.FALSE, rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.TRUE));
			}
		}
		// Relies on info.widget still being null unless one of the branches above set it, so every
		// widget other than those two special field cases uses its own createInfo.
		if (info.widget == null) {
			info.widget = w.createInfo();
			// The input info is added only when an input is configured; input-less widgets leave
			// info.input unset.
			if (input.val() != null)
				info.input = input.val().createInfo();
		}
	}
	
	/**
	 * Adds bindings only for input kinds, leaving slot editors with just the bindings the
	 * superclass produces.
	 */
	@Override
	protected void fillBindings(ComponentInfo info) {
		super.fillBindings(info);
		if (kind.val() instanceof GUIInputKind) {
			// Walks up the whole parent chain and does not stop at the first search panel, so an
			// input inside nested search panels gets bindings to the destinations of each of them.
			for (GUIContainerComponent c = parent.val(); c != null; c = c.parent.val()) 
				if (c instanceof GUISearchPanelComponent) {
					GUISearchPanelComponent searchForm = (GUISearchPanelComponent)c;
					// Example: an input named city inside a search panel with two dynamic
					// destinations, only one of which the current user is authorized for, gets
					// exactly one binding, from its value pin to a destination slot called city.
					for (GUIComponent d : searchForm.getDynamicBindingDest()) {
						if (AuthorizationService.isAuthorizedFor(d)) {
							ComponentBindingInfo bindingInfo = new ComponentBindingInfo();
							// The binding's source is this component's value pin, translated to
							// its client-side name, and its destination slot is named after this
							// component's own name.
							bindingInfo.sourceSlot = translatePinName(value);
							bindingInfo.destSlot = Text.stringValue(name);
							bindingInfo.dest = DescrFactory.instance().createDescr(d);
							info.bindings.add(bindingInfo);
						}
					}					
				}
		}	
	}
	
// factories -----------------------------------------------------------------------------------------------------------------------------------------
	
	@Deprecated
	public static GUIElementComponent create(GUIContainerComponent parent, GUIElementComponentKind kind, GUIWidget widget) {
		// Passes the null layout cast to LayoutData so the four-argument overload taking
		// LayoutData is chosen over the one taking GUIElementInput.
		return create(parent, kind, widget, (LayoutData)null);
	}
	
	@Deprecated
	public static GUIElementComponent create(GUIContainerComponent parent, GUIElementComponentKind kind, GUIWidget widget, LayoutData layoutData) {
		return create(parent, kind, widget, null, layoutData);
	}
	
	@Deprecated
	public static GUIElementComponent create(GUIContainerComponent parent, GUIElementComponentKind kind, GUIWidget widget, GUIElementInput input, LayoutData layoutData) {
		// Leaves the name null, so the core create does not set the name slot.
		return create(parent, null, kind, widget, input, layoutData);
	}

	@Deprecated
	public static GUIElementComponent create(GUIContainerComponent parent, GUIElementComponentKind kind, GUIWidget widget, GUIElementInput input) {
		return create(parent, kind, widget, input, null);
	}

	@Deprecated
	public static GUIElementComponent create(GUIContainerComponent parent, String name, GUIElementComponentKind kind, GUIWidget widget, LayoutData layoutData) {
		return create(parent, name, kind, widget, null, layoutData);
	}

	@Deprecated
	public static GUIElementComponent create(GUIContainerComponent parent, String name, GUIElementComponentKind kind, GUIWidget widget, GUIElementInput input) {
		return create(parent, name, kind, widget, input, null);
	}

	@Deprecated
	public static GUIElementComponent create(GUIContainerComponent parent, String name, GUIElementComponentKind kind, GUIWidget widget, GUIElementInput input, LayoutData layoutData) {
		// The constructor already runs constructor() and completes the creation request, so every
		// slot below is filled in on a fully created instance.
		GUIElementComponent component = new GUIElementComponent(); 
		component.parent.set(parent);
		// Only a non-null name is wrapped in Text and stored; a null name leaves the name slot
		// untouched.
		if (name != null) component.name.set(new Text(name));
		component.kind.set(kind);
		component.widget.set(widget);
		// Input and layout data are stored even when null, which keeps these slots empty for the
		// shorter overloads.
		component.input.set(input);
		component.layoutData.set(layoutData);
		return component;
	}	

	// slot editor ---------------------------------------------------------------------------------------------------------------------------------------	
	
	/** Display value with the default field widget */
	@Deprecated
	public static GUIElementComponent createSlotEditor(GUIContainerComponent parent, IProperty property, LayoutData layoutData) {
		// Uses a new GUIFieldWidget, with no input, as the default editor widget for the property.
		return createSlotEditor(parent, property, new GUIFieldWidget(), layoutData);
	}
	
	@Deprecated
	public static GUIElementComponent createSlotEditor(GUIContainerComponent parent, IProperty property) {
		return createSlotEditor(parent, property, new GUIFieldWidget(), null);
	}
	
	@Deprecated
	public static GUIElementComponent createSlotEditor(GUIContainerComponent parent, IProperty property, int row, int column) {
		// Row and column are wrapped in a TableLayoutData; the same conversion appears in every
		// row/column overload below.
		return createSlotEditor(parent, property, new GUIFieldWidget(), new TableLayoutData(row, column));
	}
	
	/** Display value with a particular widget */
	@Deprecated
	public static GUIElementComponent createSlotEditor(GUIContainerComponent parent, IProperty property, GUIWidget widget, LayoutData layoutData) {
		return createSlotEditor(parent, property, widget, null, layoutData);
	}
	
	@Deprecated
	public static GUIElementComponent createSlotEditor(GUIContainerComponent parent, IProperty property, GUIWidget widget, int row, int column) {
		return createSlotEditor(parent, property, widget, null, new TableLayoutData(row, column));
	}
	
	/** Display value with a particular widget and element input */
	@Deprecated
	public static GUIElementComponent createSlotEditor(GUIContainerComponent parent, IProperty property, GUIWidget widget, GUIElementInput input, LayoutData layoutData) {
		// Every slot editor ends here: the kind is a GUISlotEditorKind built from the property,
		// and widget, input and layout are passed on unchanged.
		return GUIElementComponent.create(parent, GUISlotEditorKind.create(property), widget, input, layoutData);
	}	
	
	@Deprecated
	public static GUIElementComponent createSlotEditor(GUIContainerComponent parent, IProperty property, GUIWidget widget, GUIElementInput input, int row, int column) {
		return createSlotEditor(parent, property, widget, input, new TableLayoutData(row, column));
	}	
	
	/** Display value with a tree widget */
	@Deprecated
	public static GUIElementComponent createSlotEditorTree(GUIContainerComponent parent, IProperty property, GUIElementInput input, LayoutData layoutData) {
		return createSlotEditor(parent, property, new GUITreeWidget(), input, layoutData);
	}
	
	/** Display value as a checkbox */
	@Deprecated
	public static GUIElementComponent createSlotEditorCheckbox(GUIContainerComponent parent, IProperty property, String label, LayoutData layoutData) {
		// Uses the Boolean field widget carrying the given label, with no input; the label only
		// affects the widget, not the property being edited.
		return createSlotEditor(parent, property, GUIFieldWidget.createBoolean(label), layoutData);
	}

	// slot editor with external value -------------------------------------------------------------------------------------------------------------------

	/** Display value with binding from an external pin to the edited element */
	@Deprecated
	public static GUIElementComponent createSlotEditor(GUIContainerComponent parent, IProperty property, ISlot inputPin, LayoutData layoutData) {
		// The component is built first so that its GUISlotEditorKind exists; the binding below
		// then connects the external pin to that kind's element slot.
		GUIElementComponent ret = createSlotEditor(parent, property, new GUIFieldWidget(), layoutData);
		// GUISlotEditorKind.get(ret) resolves the kind just created by createSlotEditor, and its
		// element slot becomes the binding's destination, so the edited element follows the value
		// of inputPin.
		GUIComponentBinding.create(inputPin, GUISlotEditorKind.get(ret).element);
		return ret;
	}
	
	@Deprecated
	public static GUIElementComponent createSlotEditor(GUIContainerComponent parent, IProperty property, ISlot inputPin) {
		GUIElementComponent ret = createSlotEditor(parent, property, new GUIFieldWidget(), null);
		// Same pin-to-element binding as above, for an editor with the default field widget and no
		// layout data.
		GUIComponentBinding.create(inputPin, GUISlotEditorKind.get(ret).element);
		return ret;
	}
	
	@Deprecated
	public static GUIElementComponent createSlotEditor(GUIContainerComponent parent, IProperty property, ISlot inputPin, int row, int column) {
		GUIElementComponent ret = createSlotEditor(parent, property, new GUIFieldWidget(), new TableLayoutData(row, column));
		// Same pin-to-element binding, with the editor placed at the given table row and column.
		GUIComponentBinding.create(inputPin, GUISlotEditorKind.get(ret).element);
		return ret;
	}
	
	/** Display value with a particular widget and binding from an external pin */
	@Deprecated
	public static GUIElementComponent createSlotEditor(GUIContainerComponent parent, IProperty property, ISlot inputPin, GUIWidget widget, LayoutData layoutData) {
		GUIElementComponent ret = createSlotEditor(parent, property, widget, null, layoutData);
		// Same pin-to-element binding, but for an editor that uses the caller's widget instead of
		// a default field widget.
		GUIComponentBinding.create(inputPin, GUISlotEditorKind.get(ret).element);
		return ret;
	}

	@Deprecated
	public static GUIElementComponent createSlotEditor(GUIContainerComponent parent, IProperty property, ISlot inputPin, GUIWidget widget, int row, int column) {
		GUIElementComponent ret = createSlotEditor(parent, property, widget, null, new TableLayoutData(row, column));
		// Same pin-to-element binding for a caller-supplied widget placed at a table row and
		// column.
		GUIComponentBinding.create(inputPin, GUISlotEditorKind.get(ret).element);
		return ret;
	}

	/** Display value as a checkbox with binding from an external pin */
	@Deprecated
	public static GUIElementComponent createSlotEditorCheckbox(GUIContainerComponent parent, IProperty property, ISlot inputPin, String label, LayoutData layoutData) {
		GUIElementComponent ret = createSlotEditor(parent, property, GUIFieldWidget.createBoolean(label), layoutData);
		// Binds the external pin to the checkbox editor's element slot after the Boolean field
		// widget has been created.
		GUIComponentBinding.create(inputPin, GUISlotEditorKind.get(ret).element);
		return ret;
	}

	// input ---------------------------------------------------------------------------------------------------------------------------------------------
	
	@Deprecated
	public static GUIElementComponent createInput(GUIContainerComponent parent, String name, boolean isMultiselect, GUIWidget widget, GUIElementInput input, LayoutData layoutData) {
		// Builds a GUIInputKind with lower bound 0 and upper bound -1 when isMultiselect is true,
		// or 1 otherwise; all other createInput and createInputTree variants reach this method.
		return GUIElementComponent.create(parent, name, GUIInputKind.create(0, isMultiselect ? -1 : 1), widget, input, layoutData);
	}

	@Deprecated
	public static GUIElementComponent createInput(GUIContainerComponent parent, String name, GUIWidget widget, GUIElementInput input, LayoutData layoutData) {
		// Single selection by default: isMultiselect is passed as false.
		return createInput(parent, name, false, widget, input, layoutData);
	}
	
	@Deprecated
	public static GUIElementComponent createInput(GUIContainerComponent parent, GUIWidget widget, GUIElementInput input, LayoutData layoutData) {
		// Unnamed input, so the name slot is never set by the core create.
		return createInput(parent, null, widget, input, layoutData);
	}
	
	@Deprecated 
	public static GUIElementComponent createInput(GUIContainerComponent parent, GUIWidget widget, GUIElementInput input, int row, int column) {
		return createInput(parent, null, widget, input, new TableLayoutData(row, column));
	}
	
	@Deprecated
	public static GUIElementComponent createInput(GUIContainerComponent parent, GUIWidget widget, GUIElementInput input) {
		// Unnamed input with no layout data; both slots are left empty.
		return createInput(parent, null, widget, input, null);
	}
	
	@Deprecated
	public static GUIElementComponent createInput(GUIContainerComponent parent, String name, rs.sol.zaldato.server.uml.concepts.reflection.IDataType type, LayoutData layoutData) {
		// Derives the widget from the data type through GUIFieldWidget.create and passes no input,
		// so fillInfo later takes its widget and input from the field widget's type.
		return createInput(parent, name, GUIFieldWidget.create(type), null, layoutData);
	}

	@Deprecated
	public static GUIElementComponent createInput(GUIContainerComponent parent, String name, rs.sol.zaldato.server.uml.concepts.reflection.IDataType type) {
		return createInput(parent, name, type, null);
	}

	@Deprecated
	public static GUIElementComponent createInput(GUIContainerComponent parent, String name, rs.sol.zaldato.server.uml.concepts.reflection.IDataType type, int row, int column) {
		// Same typed input, placed at the given table row and column.
		return createInput(parent, name, type, new TableLayoutData(row, column));
	}

	@Deprecated
	public static GUIElementComponent createInputTree(GUIContainerComponent parent, String name, boolean isMultiselect, GUIElementInput input, LayoutData layoutData) {
		// Uses a new GUITreeWidget with the given input; isMultiselect sets the kind's upper bound
		// as in createInput.
		return createInput(parent, name, isMultiselect, new GUITreeWidget(), input, layoutData);
	}

	@Deprecated
	public static GUIElementComponent createInputTree(GUIContainerComponent parent, String name, GUIElementInput input, LayoutData layoutData) {
		return createInputTree(parent, name, false, input, layoutData);
	}

	@Deprecated
	public static GUIElementComponent createInputTree(GUIContainerComponent parent, GUIElementInput input) {
		// Goes through the three-argument overload, which gives single selection and no layout
		// data.
		return createInputTree(parent, null, input);
	}
	
	@Deprecated
	public static GUIElementComponent createInputTree(GUIContainerComponent parent, String name, boolean isMultiselect, GUIElementInput input) {
		return createInputTree(parent, name, isMultiselect, input, null);
	}

	@Deprecated
	public static GUIElementComponent createInputTree(GUIContainerComponent parent, String name, GUIElementInput input) {
		return createInputTree(parent, name, false, input, null);
	}
	
	@Deprecated
	public static GUIElementComponent createInputCheckbox(GUIContainerComponent parent, String name, String label, boolean initialValue, LayoutData layoutData) {
		// Uses the GUIInputKind overload that takes the number 1 and a Boolean built from
		// initialValue, together with the labelled Boolean field widget and no input.
		return GUIElementComponent.create(parent, name, GUIInputKind.create(1, rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(initialValue)), GUIFieldWidget.createBoolean(label), null, layoutData);
	}

	@Deprecated
	public static GUIElementComponent createInputCheckbox(GUIContainerComponent parent, String name, String label, boolean initialValue) {
		// Same checkbox input with no layout data.
		return createInputCheckbox(parent, name, label, initialValue, null);
	}
	
	// ---------------------------------------------------------------------------------------------------------------------------------------------
	
	// ip: outside world
	// op: system

	public ISlot<?> ipValue() {
		// Returns the value attribute slot directly; opValue returns the same slot, so both
		// directions share one pin.
		return value;
	}
	public ISlot<?> ipClearValue() {
		return clearValue;
	}
	/**
	 * Reaches the reset slot of the attached input kind; any NullPointerException raised while
	 * resolving it, for example from a null lookup result, is rethrown as IllegalStateException
	 * with MISCONFIGURATION, the pattern used by all wrapped accessors below.
	 */
	public ISlot<?> ipReset() {
		try {
			return GUIInputKind.get(this).reset;
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}	
	// slot editor ---------------------------------------------------------------------------------------
	public ISlot<?> ipRefresh() {
		try {
			return GUISlotEditorKind.get(this).refresh;
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	public ISlot<?> ipSubmit() {
		try {
			return GUISlotEditorKind.get(this).submit;
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	/**
	 * The element slot returned here is also the destination used by the createSlotEditor
	 * overloads that bind an external pin.
	 */
	public ISlot<?> ipElement() {
		try {
			return GUISlotEditorKind.get(this).element;
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}	
	// inputs: refresh and subnodes
	public ISlot<?> ipRefreshInput() {
		try {
			return input.val().refresh;
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	/**
	 * Unlike ipRefreshInput, this and the next two accessors look up a specific input subtype
	 * (subnodes, collection, slot value) before taking its slot.
	 */
	public ISlot<?> ipSubnodesInput() {
		try {
			return GUISubnodesInput.get(this).element;
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	public ISlot<?> ipCollection() {
		try {
			return GUICollectionInput.get(this).collection;
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	public ISlot<?> ipSlotValueElement() {
		try {
			return GUISlotValueInput.get(this).element;
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	// widget ---------------------------------------------------------------------------------------
	public ISlot<?> ipFocus() {
		try {
			return GUIFieldWidget.get(this).focus;
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	public ISlot<?> ipChecked() {
		try {
			return GUIFieldWidget.get(this).checked;
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	public ISlot<?> ipUnchecked() {
		try {
			return GUIFieldWidget.get(this).unchecked;
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	public ISlot<?> ipParent() {
		try {
			return GUITreeWidget.getTreeWidget(this).parent;
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	/**
	 * Returns the same selection slot as opSelection below; the ip/op pair only differs in the
	 * direction it is wired.
	 */
	public ISlot<?> ipSelection() {
		try {
			return GUIMultipleElementWidget.get(this).selection;
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	public ISlot<?> ipSelectAll() {
		try {
			return GUIMultipleElementWidget.get(this).selectAll;
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	public ISlot<?> ipUnselectAll() {
		try {
			return GUIMultipleElementWidget.get(this).unselectAll;
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}

	/**
	 * Output-side counterparts of the input pins above; several of them return exactly the same
	 * slot object as their ip twin.
	 */
	public ISlot<?> opSelection() {
		try {
			return GUIMultipleElementWidget.get(this).selection;
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public ISlot<?> opUnchecked() {
		try {
			return GUIFieldWidget.get(this).unchecked;
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	public ISlot<?> opChecked() {
		try {
			return GUIFieldWidget.get(this).checked;
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	public ISlot<?> opFocus() {
		try {
			return GUIFieldWidget.get(this).focus;
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}	
	/**
	 * focusLost and enterPressed are read from the widget slot itself rather than a widget
	 * subtype, so they work for any widget; only an empty widget slot leads to the
	 * misconfiguration error.
	 */
	public ISlot<?> opFocusLost() {
		try {
			return widget.val().focusLost;
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}	
	public ISlot<?> opEnterPressed() {
		try {
			return widget.val().enterPressed;
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	} 	
	public ISlot<?> opValue() {
		return value;
	}
// techical properties -------------------------------------------------------------------------------------------------------------------------------

	// slot editor ---------------------------------------------------------------------------------------
	public String getPropertyFQName() {
		try {
			return Text.stringValueSafe(GUISlotEditorKind.get(this).propertyFQName);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	/**
	 * Converts the string with Text.fromString before storing it into the slot editor kind's
	 * propertyFQName slot.
	 */
	public void setPropertyFQName(String value) {
		try {
			GUISlotEditorKind.get(this).propertyFQName.set(Text.fromString(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	/**
	 * The Boolean flag is converted to a primitive with booleanValueSafe; the same converter is
	 * used by every boolean getter below.
	 */
	public boolean getIndirect() {
		try {
			return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(GUISlotEditorKind.get(this).indirect);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}

	public void setIndirect(boolean value) {
		try {
			GUISlotEditorKind.get(this).indirect.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public boolean getReadOnly() {
		try {
			return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(GUISlotEditorKind.get(this).readOnly);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}

	public void setReadOnly(boolean value) {
		try {
			GUISlotEditorKind.get(this).readOnly.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public boolean getAutoSubmit() {
		try {
			return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(GUISlotEditorKind.get(this).autoSubmit);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}

	public void setAutoSubmit(boolean value) {
		try {
			GUISlotEditorKind.get(this).autoSubmit.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}	
	
	public boolean getPartial() {
		try {
			return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(GUISlotEditorKind.get(this).partial);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}

	public void setPartial(boolean value) {
		try {
			GUISlotEditorKind.get(this).partial.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public boolean getDisplayAsLabel() {
		try {
			return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(GUISlotEditorKind.get(this).displayAsLabel);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}

	public void setDisplayAsLabel(boolean value) {
		try {
			GUISlotEditorKind.get(this).displayAsLabel.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}	
	
	/**
	 * The bounds live on GUIInputKind, so they are available only on input components, not on slot
	 * editors even though fillInfo also reads bounds from them.
	 */
	public int getLowerBound() {
		try {
			return rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValueSafe(GUIInputKind.get(this).lowerBound);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	/**
	 * Stores the value as the model's Integer type; for an input built by createInput these bounds
	 * start at 0 and 1 or -1.
	 */
	public void setLowerBound(int value) {
		try {
			GUIInputKind.get(this).lowerBound.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public int getUpperBound() {
		try {
			return rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValueSafe(GUIInputKind.get(this).upperBound);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public void setUpperBound(int value) {
		try {
			GUIInputKind.get(this).upperBound.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}

	// values--------------------------------------------------
	public String getSlotValuePropertyFQName() {
		try {
			return Text.stringValueSafe(GUISlotValueInput.get(this).propertyFQName);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public void setSlotValuePropertyFQName(String value) {
		try {
			GUISlotValueInput.get(this).propertyFQName.set(Text.fromString(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	public boolean getSlotValueIndirect() {
		try {
			return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(GUISlotValueInput.get(this).indirect);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}

	public void setSlotValueIndirect(boolean value) {
		try {
			GUISlotValueInput.get(this).indirect.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	// field widget ------------------------------------------------------
	
	public String getTypeFQName() {
		// Field widget properties: every getter and setter from here to setEmptyTextAsNull
		// resolves GUIFieldWidget.get(this) and reads or writes one of its slots.
		try {
			return Text.stringValueSafe(GUIFieldWidget.get(this).inputTypeFQName);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public void setTypeFQName(String value) {
		try {
			GUIFieldWidget.get(this).inputTypeFQName.set(Text.fromString(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}

	public String getCheckBoxLabel() {
		try {
			return Text.stringValueSafe(GUIFieldWidget.get(this).checkboxLabel);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public void setCheckBoxLabel(String value) {
		try {
			GUIFieldWidget.get(this).checkboxLabel.set(Text.fromString(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}

	public String getDefaultTime() {
		try {
			return Text.stringValueSafe(GUIFieldWidget.get(this).defaultTime);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public void setDefaultTime(String value) {
		try {
			GUIFieldWidget.get(this).defaultTime.set(Text.fromString(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	/**
	 * Reads the allowedExtensions slot; the getter name is spelled getAllowedExtenstions while the
	 * setter below is setAllowedExtensions.
	 */
	public String getAllowedExtenstions() {
		try {
			return Text.stringValueSafe(GUIFieldWidget.get(this).allowedExtensions);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public void setAllowedExtensions(String value) {
		try {
			GUIFieldWidget.get(this).allowedExtensions.set(Text.fromString(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}	
	
	public String getRegularExpression() {
		try {
			return Text.stringValueSafe(GUIFieldWidget.get(this).regularExpression);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}

	public void setRegularExpression(String value) {
		try {
			GUIFieldWidget.get(this).regularExpression.set(Text.fromString(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}	
	
	public boolean getMultiline() {
		try {
			return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(GUIFieldWidget.get(this).multiline);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}

	public void setMultiline(boolean value) {
		try {
			GUIFieldWidget.get(this).multiline.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}	
	
	public boolean getPassword() {
		try {
			return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(GUIFieldWidget.get(this).isPassword);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}

	public void setPassword(boolean value) {
		try {
			GUIFieldWidget.get(this).isPassword.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}	
	
	public boolean getEmptyTextAsNull() {
		try {
			return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(GUIFieldWidget.get(this).treatEmptyTextAsNull);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}

	public void setEmptyTextAsNull(boolean value) {
		try {
			GUIFieldWidget.get(this).treatEmptyTextAsNull.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public boolean getDisplayDateAsCalendar() {
		try {
			return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(GUIFieldWidget.get(this).displayDateAsCalendar);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}

	public void setDisplayDateAsCalendar(boolean value) {
		try {
			GUIFieldWidget.get(this).displayDateAsCalendar.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public boolean getHTML() {
		try {
			return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(GUIFieldWidget.get(this).isHTML);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}

	public void setHTML(boolean value) {
		try {
			GUIFieldWidget.get(this).isHTML.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	/**
	 * Integer properties are converted with intValueSafe when read and with Integer.valueOf when
	 * written.
	 */
	public int getMaxLength() {
		try {
			return rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValueSafe(GUIFieldWidget.get(this).maxLength);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public void setMaxLength(int value) {
		try {
			GUIFieldWidget.get(this).maxLength.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public int getMaxFileSize() {
		try {
			return rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValueSafe(GUIFieldWidget.get(this).maxFileSize);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public void setMaxFileSize(int value) {
		try {
			GUIFieldWidget.get(this).maxFileSize.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	/**
	 * The selection bounds and the toggle flag belong to GUIMultipleElementWidget and are stored
	 * separately from the kind's lower and upper bounds.
	 */
	public int getSelectionLowerBound() {
		try {
			return rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValueSafe(GUIMultipleElementWidget.get(this).selectionLowerBound);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public void setSelectionLowerBound(int value) {
		try {
			GUIMultipleElementWidget.get(this).selectionLowerBound.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public int getSelectionUpperBound() {
		try {
			return rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValueSafe(GUIMultipleElementWidget.get(this).selectionUpperBound);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public void setSelectionUpperBound(int value) {
		try {
			GUIMultipleElementWidget.get(this).selectionUpperBound.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}	
	
	public boolean getToggle() {
		try {
			return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(GUIMultipleElementWidget.get(this).isToggle);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public void setToggle(boolean value) {
		try {
			GUIMultipleElementWidget.get(this).isToggle.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}

	/**
	 * Suggest widget properties, resolved through GUISuggestWidget.get(this).
	 */
	public boolean getAllowFreeText() {
		try {
			return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(GUISuggestWidget.get(this).allowFreeText);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public void setAllowFreeText(boolean value) {
		try {
			GUISuggestWidget.get(this).allowFreeText.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
		
	public boolean getShowSuggestionsOnFocus() {
		try {
			return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(GUISuggestWidget.get(this).showSuggestionsOnFocus);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public void setShowSuggestionsOnFocus(boolean value) {
		try {
			GUISuggestWidget.get(this).showSuggestionsOnFocus.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	/**
	 * Table widget properties: from here to addColumn each accessor resolves the table widget
	 * through GUITableWidget.getTableWidget(this).
	 */
	public int getMinRows() {
		try {
			return rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValueSafe(GUITableWidget.getTableWidget(this).minRows);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public void setMinRows(int value) {
		try {
			GUITableWidget.getTableWidget(this).minRows.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(value));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public String[] getColumnNames() {
		try {
			// Converts the column names to strings and sizes the array from the list read from the
			// same slot; the table widget is looked up twice in this expression.
			return Text.stringValues(GUITableWidget.getTableWidget(this).columnNames).toArray(new String[GUITableWidget.getTableWidget(this).columnNames.read().size()]);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}		
	}
	
	/**
	 * Appends each given name in order after any names already present; existing names are kept,
	 * so a fresh list needs clearColumnNames first.
	 */
	public void setColumnNames(String ... values) {
		try {
			// With no arguments the loop does nothing and the names are left unchanged.
			for (int i=0; i<values.length; i++) 
				GUITableWidget.getTableWidget(this).columnNames.add(Text.fromString(values[i]));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public void addColumnName(String name) {
		try {
			GUITableWidget.getTableWidget(this).columnNames.add(Text.fromString(name));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public void removeColumnName(String name) {
		try {
			// Removes by passing a newly built Text, so whether a stored name matches depends on
			// how the slot compares Text values.
			GUITableWidget.getTableWidget(this).columnNames.remove(Text.fromString(name));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}
	
	public void clearColumnNames() {
		try {
			GUITableWidget.getTableWidget(this).columnNames.clear();
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}
	}

	public GUICommandComponent getTableTransformer() {
		try {
			return GUITableWidget.getTableWidget(this).transformer.val();
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}	
	}
	
	public void setTableTransformer(GUICommandComponent t) {
		try {
			GUITableWidget.getTableWidget(this).transformer.set(t);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}		
	}
	
	public java.util.List<IElement> getInitialValues() {
		try {
			// Stored values are ElementDescriptor objects; they are converted back to elements on
			// every read.
			return ElementDescriptor.getElements(GUIInputKind.get(this).initialValues.read());
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}	
	}
	
	public void setInitialValues(java.util.List<IElement> elements) {
		try {
			// Replaces the whole list with descriptors built from the given elements in one call,
			// unlike addInitialValue, which appends a single descriptor.
			GUIInputKind.get(this).initialValues.set(ElementDescriptor.create(elements));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}	
	}
	
	public void addInitialValue(IElement el) {
		try {
			GUIInputKind.get(this).initialValues.add(ElementDescriptor.create(el));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}			
	}
	
	public void removeInitialValue(IElement el) {
		try {
			// Removes using a newly created descriptor, so a match depends on how descriptors
			// compare with the stored ones.
			GUIInputKind.get(this).initialValues.remove(ElementDescriptor.create(el));
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}		}
	
	public void clearInitialValues() {
		try {
			GUIInputKind.get(this).initialValues.clear();
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}			
	}
	
	public java.util.List<GUIComponent> getColumnComponents() {
		try {
			return GUITableWidget.getTableWidget(this).columnComponents.read();
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}	
	}
	
	public void setColumnComponents(java.util.List<GUIComponent> components) {
		try {
			// Passes the caller's list straight to the slot's set; the varargs overload below
			// wraps its array with Arrays.asList and delegates here.
			GUITableWidget.getTableWidget(this).columnComponents.set(components);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}	
	}
	
	public void setColumnComponents(GUIComponent... components) {
		// Arrays.asList gives a fixed-size list backed by the given array, and that list is what
		// reaches the table widget slot.
		setColumnComponents(Arrays.asList(components));
	}
	
	public void addColumnComponent(GUIComponent c) {
		try {
			GUITableWidget.getTableWidget(this).columnComponents.add(c);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}			
	}
	
	public void removeColumnComponent(GUIComponent c) {
		try {
			GUITableWidget.getTableWidget(this).columnComponents.remove(c);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}		}
	
	public void clearColumnComponents() {
		try {
			GUITableWidget.getTableWidget(this).columnComponents.clear();
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}			
	}
		
	/**
	 * Adds the name and the component in a single call, so names and components end up at matching
	 * positions in their two lists.
	 */
	public void addColumn(String name, GUIComponent c) {
		try {
			// The name is appended before the component; columns added one by one through
			// addColumnName and addColumnComponent have to be kept in step by the caller.
			GUITableWidget.getTableWidget(this).columnNames.add(Text.fromString(name));
			GUITableWidget.getTableWidget(this).columnComponents.add(c);
		} catch (NullPointerException e) {
			throw new IllegalStateException(MISCONFIGURATION);
		}			
	}
// ---------------------------------------------------------------------------------------------------------------------------------------------------

}
