/*
 * A command is a model-backed object whose slots act as pins: a slot whose property, or failing
 * that its association, is stereotyped "input"/"inputPin" or "output"/"outputPin" is an input or
 * output pin. A stored command is a prototype and is never run itself. Each application clones it,
 * binds elements to input pins, calls handle() to check preconditions and execute, and then calls
 * close(), which destroys the clone when deleteOnClose is set. Client requests enter through
 * handle(Request). Their serialized arguments are turned into elements, and output pin contents
 * are returned as descriptors.
 */
package rs.sol.zaldato.server.builtindomains.commands;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import rs.sol.zaldato.client.common.CommandPreconditionsException;
import rs.sol.zaldato.client.common.SecurityError;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.element.CommandInfo;
import rs.sol.zaldato.client.common.requests.CheckCommandPreconditionsRequest;
import rs.sol.zaldato.client.common.requests.CommandExecutionResult;
import rs.sol.zaldato.client.common.requests.ExecuteCommandRequest;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ClassDescriptor;
import rs.sol.zaldato.server.builtindomains.common.ElementDescriptor;
import rs.sol.zaldato.server.builtindomains.common.MElementDescriptor;
import rs.sol.zaldato.server.builtindomains.common.ObjectDescriptor;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.builtindomains.common.PropertyDescriptor;
import rs.sol.zaldato.server.builtindomains.common.SlotDescriptor;
import rs.sol.zaldato.server.i18n.ZaldatoServerMessages;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.javaimpl.utils.CollectionUtils;
import rs.sol.zaldato.server.javaimpl.utils.ExceptionUtility;
import rs.sol.zaldato.server.server.AuthorizationService;
import rs.sol.zaldato.server.server.DescrFactory;
import rs.sol.zaldato.server.server.ISpecificElementInfo;
import rs.sol.zaldato.server.server.NotificationConfig;
import rs.sol.zaldato.server.server.TwoPassCloneManager;
import rs.sol.zaldato.server.uml.concepts.FilterUtility;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.IFilter;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.IClassifierVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.VisitorUtility;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public abstract class Command extends ObjectOfClass implements ISpecificElementInfo {
	/**
	 * Each attribute value is bound to this instance by a fully qualified property name, which
	 * must stay equal to the matching FQPropertyNames constant.
	 */
	@Deprecated
	public IAttributeValue<Text> name = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::BuiltInDomains::Commands::Command::name", this);
	@Deprecated
	public IAttributeValue<Text> descr = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::BuiltInDomains::Commands::Command::descr", this);
	@Deprecated
	public IAttributeValue<Boolean> isPrototype = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::BuiltInDomains::Commands::Command::isPrototype", this);
	@Deprecated
	public IAttributeValue<Boolean> deleteOnClose = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::BuiltInDomains::Commands::Command::deleteOnClose", this);
	@Deprecated
	public IAttributeValue<Text> inputPinsNotCoveredMessage = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::BuiltInDomains::Commands::Command::inputPinsNotCoveredMessage", this);

	// Class Command manual members

	public static final class FQPropertyNames {
		public static final String name = "rs::sol::ZaldaTo::server::BuiltInDomains::Commands::Command::name";
		public static final String descr = "rs::sol::ZaldaTo::server::BuiltInDomains::Commands::Command::descr";
		public static final String isPrototype = "rs::sol::ZaldaTo::server::BuiltInDomains::Commands::Command::isPrototype";
		public static final String deleteOnClose = "rs::sol::ZaldaTo::server::BuiltInDomains::Commands::Command::deleteOnClose";
		public static final String inputPinsNotCoveredMessage = "rs::sol::ZaldaTo::server::BuiltInDomains::Commands::Command::inputPinsNotCoveredMessage";

		private FQPropertyNames() {
			// empty
		}
	}

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::Commands::Command";
	/**
	 * Resolved from the Repository when the class initializes, so the repository must already hold
	 * this model type by then.
	 */
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	public static final class PROPERTIES {
		public static final IProperty name = Repository.getRepository().getProperty(FQPropertyNames.name);
		public static final IProperty descr = Repository.getRepository().getProperty(FQPropertyNames.descr);
		public static final IProperty isPrototype = Repository.getRepository().getProperty(FQPropertyNames.isPrototype);
		public static final IProperty deleteOnClose = Repository.getRepository().getProperty(FQPropertyNames.deleteOnClose);
		public static final IProperty inputPinsNotCoveredMessage = Repository.getRepository().getProperty(FQPropertyNames.inputPinsNotCoveredMessage);

		private PROPERTIES() {
			// empty
		}
	}

	@Deprecated
	protected Command(IObjectID objID) {
		super(objID);
	}

	// Creator.
	@Deprecated
	protected Command(ZaldaToCreateInstanceRequest req) {
		// New instances start with isPrototype and deleteOnClose both TRUE, so a freshly created
		// command fails checkPreconditions until it is cloned.
		super(req);
		// Additional attributes initialization.
		this.name.set(Text.fromString("New Command"));
		this.isPrototype.set(Boolean.TRUE);
		this.deleteOnClose.set(Boolean.TRUE);
	}

	// Public instantiator from the class.
	public Command() {
		// The order matters: the creation request comes first, then the constructor() hook runs,
		// and only then is the request completed.
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		// Constructor call.
		this.constructor();
		// Request completion.
		completeRequest();
	}

	@Override
	@Deprecated
	public void constructor() {
		// Constructor redefinition support.
		super.constructor();
	}

	// Class Command service members

	public static boolean isInputPin(ISlot slot) {
		// With the workaround to treat association ends
		String stereotype = slot.getProperty().getStereotypeAsText();
		// Association ends often carry the stereotype on the association rather than on the end
		// property, so the association is used when the property has none.
		if (stereotype == null && slot.isAssociationEnd()) {
			stereotype = slot.getAssociation().getStereotypeAsText();
		}

		// Any other stereotype, including null, means the slot is not an input pin.
		if (!"input".equals(stereotype) && !"inputPin".equals(stereotype))
			return false;

		return true;
	}

	public static boolean isOutputPin(ISlot slot) {
		// With the workaround to treat association ends
		String stereotype = slot.getProperty().getStereotypeAsText();
		if (stereotype == null && slot.isAssociationEnd()) {
			stereotype = slot.getAssociation().getStereotypeAsText();
		}

		if (!"output".equals(stereotype) && !"outputPin".equals(stereotype))
			return false;

		return true;
	}

	public List<ISlot> getOutputPins() {
		return FilterUtility.<ISlot> filterList(getSlots(), acceptOutputPins);
	}

	public ISlot getOutputPin(String name) {
		ISlot slot = getSlot(name);
		// Returns null both when no slot has that name and when the named slot is not an output
		// pin.
		if (slot != null && isOutputPin(slot)) {
			return slot;
		}
		return null;
	}

	public List<ISlot> getInputPins() {
		return FilterUtility.<ISlot> filterList(getSlots(), acceptInputPins);
	}

	/**
	 * Model-level pins are input pins whose type conforms to MElementDescriptor. The class and
	 * property variants below narrow this list further.
	 */
	public List<ISlot> getInputPinsForMElements() {
		return FilterUtility.<ISlot> filterList(getInputPins(), acceptMElementDescriptor);
	}

	public List<ISlot> getInputPinsForClasses() {
		return FilterUtility.<ISlot> filterList(getInputPinsForMElements(), acceptClassDescriptor);
	}

	public List<ISlot> getInputPinsForProperties() {
		return FilterUtility.<ISlot> filterList(getInputPinsForMElements(), acceptPropertyDescriptor);
	}

	public List<ISlot> getInputPinsForRTElements() {
		// Runtime-element pins are the complement: input pins whose type does not conform to
		// MElementDescriptor.
		return FilterUtility.<ISlot> filterList(getInputPins(), acceptRTElement);
	}

	public List<ISlot> getInputPinsForClassifierInstances() {
		return FilterUtility.<ISlot> filterList(getInputPinsForRTElements(), acceptClassifierInstances);
	}

	public List<ISlot> getInputPinsForClassInstances() {
		// Class instances are told apart from other classifier instances only by the pin being an
		// association end.
		return FilterUtility.<ISlot> filterList(getInputPinsForClassifierInstances(), acceptAssociationEnds);
	}

	public List<ISlot> getInputPinsForDataTypeInstances() {
		// Draws from the attribute values instead of the slots, filtered only by the input-pin
		// stereotype.
		return FilterUtility.<ISlot> copyAndfilterList(getAttributeValues(), acceptInputPins);
	}

	public List<ISlot> getInputPinsForSlots() {
		return FilterUtility.<ISlot> filterList(getInputPinsForRTElements(), acceptSlotDescriptors);
	}

	public ISlot getInputPin(String name) {
		ISlot slot = getSlot(name);
		if (slot != null && isInputPin(slot)) {
			return slot;
		}
		return null;
	}

	/**
	 * Finds input slot with specified name for specified or corresponding classifier.
	 * 
	 * @param uqName
	 *            slot name
	 */
	public ISlot getInputPin(String uqName, IClassifier cls) {
		IClassifier myClassifier = getClassifier();
		// A null classifier means the search starts from this command's own classifier.
		if (cls == null) {
			cls = myClassifier;
		}

		// The requested classifier must be one this command conforms to, otherwise no pin is
		// returned.
		if (!myClassifier.conformsTo(cls)) {
			return null;
		}

		final String uqNameFinal = uqName;

		// The first classifier reached whose owned property of that name maps to an input-pin slot
		// wins. For example, if the subclass lacks "source" but its parent owns an input "source",
		// the parent's slot is returned.
		return VisitorUtility.<ISlot> breadthFirstSearchUpClassifierHierarchy(cls, new IClassifierVisitorWithResult<ISlot>() {
			@Override
			public ISlot visitClassifier(IClassifier cls) {
				IProperty property = cls.getOwnedProperty(uqNameFinal);
				ISlot slot = getSlot(property);
				return slot != null && isInputPin(slot) ? slot : null;
			}
		});
	}

	protected static class AcceptSlotsConformingToClass implements IFilter<ISlot> {
		private IClass cls;

		public AcceptSlotsConformingToClass(IClass cls) {
			this.cls = cls;
		}

		@Override
		public boolean accept(ISlot slot) {
			return slot.getType().conformsTo(cls);
		}
	}

	protected static class AcceptSlotsAcceptingElement implements IFilter<ISlot> {
		private IElement element;

		public AcceptSlotsAcceptingElement(IElement element) {
			this.element = element;
		}

		@Override
		public boolean accept(ISlot inputPin) {
			// Descriptor-typed pins accept the element when the element's classifier conforms to
			// the pin type. Other pins accept only classifier instances the slot itself can take.
			if (inputPin.getType().conformsTo(ElementDescriptor.CLASSIFIER)) {
				return ElementDescriptor.getClassifier(this.element).conformsTo(inputPin.getType());
			} else if (this.element instanceof IClassifierInstance && inputPin.canAccept((IClassifierInstance) this.element)) {
				return true;
			}
			return false;
		}
	}

	protected static class AcceptSlotsNamed implements IFilter<ISlot> {
		private String[] names;

		protected AcceptSlotsNamed(String... val) {
			this.names = val;
		}

		@Override
		public boolean accept(ISlot slot) {
			// The match is exact and case-sensitive against the slot's unqualified name.
			for (String name : this.names) {
				if (name.equals(slot.getUQName())) {
					return true;
				}
			}
			return false;
		}
	}

	protected static IFilter<ISlot> acceptInputPins = new IFilter<ISlot>() {
		@Override
		public boolean accept(ISlot slot) {
			return isInputPin(slot);
		}
	};

	protected static IFilter<ISlot> acceptOutputPins = new IFilter<ISlot>() {
		@Override
		public boolean accept(ISlot slot) {
			return isOutputPin(slot);
		}
	};

	protected static IFilter<ISlot> acceptElementDescriptor = new AcceptSlotsConformingToClass(ElementDescriptor.CLASSIFIER);
	protected static IFilter<ISlot> acceptMElementDescriptor = new AcceptSlotsConformingToClass(MElementDescriptor.CLASSIFIER);
	protected static IFilter<ISlot> acceptClassDescriptor = new AcceptSlotsConformingToClass(ClassDescriptor.CLASSIFIER);
	protected static IFilter<ISlot> acceptPropertyDescriptor = new AcceptSlotsConformingToClass(PropertyDescriptor.CLASSIFIER);

	/**
	 * The complement of acceptMElementDescriptor, so every input pin falls into exactly one of the
	 * model or runtime groups.
	 */
	protected static IFilter<ISlot> acceptRTElement = new IFilter<ISlot>() {
		@Override
		public boolean accept(ISlot slot) {
			return !acceptMElementDescriptor.accept(slot);
		}
	};

	protected static IFilter<ISlot> acceptInputPinsForObjects = new AcceptSlotsConformingToClass(ObjectDescriptor.CLASSIFIER);

	protected static IFilter<ISlot> acceptSlotDescriptors = new AcceptSlotsConformingToClass(SlotDescriptor.CLASSIFIER);

	/**
	 * The complement of acceptElementDescriptor: pins that hold instances rather than descriptors
	 * of them.
	 */
	protected static IFilter<ISlot> acceptClassifierInstances = new IFilter<ISlot>() {
		@Override
		public boolean accept(ISlot slot) {
			return !acceptElementDescriptor.accept(slot);
		}
	};

	protected static IFilter<ISlot> acceptAssociationEnds = new IFilter<ISlot>() {
		@Override
		public boolean accept(ISlot slot) {
			return slot.isAssociationEnd();
		}
	};

	/**
	 * These name groups set the preference order used when choosing favourite pins.
	 */
	private static IFilter<ISlot> acceptSlotsNamedThisOrSelf = new AcceptSlotsNamed("this", "self");
	private static IFilter<ISlot> acceptSlotsNamedSourceOrSrc = new AcceptSlotsNamed("source", "src");
	private static IFilter<ISlot> acceptSlotsNamedInputOrInput1 = new AcceptSlotsNamed("input", "input1");
	private static IFilter<ISlot> acceptSlotsNamedTargetOrTar = new AcceptSlotsNamed("target", "tar");
	private static IFilter<ISlot> acceptSlotsNamedDestinationOrDestOrDst = new AcceptSlotsNamed("destination", "dest", "dst");
	private static IFilter<ISlot> acceptSlotsNamedInput2 = new AcceptSlotsNamed("input2");
	private static IFilter<ISlot> acceptSlotsNamedOutput = new AcceptSlotsNamed("output");

	public ISlot getFavoritePinForFirstParam(IElement el) {
		if (el == null)
			throw new NullPointerException("el");
		// Only pins that can accept this element are candidates.
		List<ISlot> inputPins = getInputPins(el);
		if (inputPins.isEmpty())
			return null;
		// The order is this/self, then source/src, then input/input1, then the first candidate.
		// For example, with candidates [input1, src], src is chosen because the source group is
		// checked before the input group.
		ISlot fav = FilterUtility.findFirstAccepted(inputPins, acceptSlotsNamedThisOrSelf);
		if (fav == null) {
			fav = FilterUtility.findFirstAccepted(inputPins, acceptSlotsNamedSourceOrSrc);
		}
		if (fav == null) {
			fav = FilterUtility.findFirstAccepted(inputPins, acceptSlotsNamedInputOrInput1);
		}
		if (fav == null) {
			fav = inputPins.get(0);
		}
		return fav;
	}

	public ISlot getFavoritePinForSecondParam(IElement el, IElement first) {
		if (el == null)
			throw new NullPointerException("el");
		List<ISlot> inputPins = getInputPins(el);

		// Exclude first element if specified.
		if (first != null) {
			// The pin the first element would take is removed, so both parameters cannot land on
			// the same pin.
			inputPins.remove(getFavoritePinForFirstParam(first));
		}

		if (inputPins.isEmpty())
			return null;

		// The order is target/tar, then destination/dest/dst, then input2, then the first
		// remaining candidate.
		ISlot fav = FilterUtility.findFirstAccepted(inputPins, acceptSlotsNamedTargetOrTar);
		if (fav == null) {
			fav = FilterUtility.findFirstAccepted(inputPins, acceptSlotsNamedDestinationOrDestOrDst);
		}
		if (fav == null) {
			fav = FilterUtility.findFirstAccepted(inputPins, acceptSlotsNamedInput2);
		}
		if (fav == null) {
			fav = inputPins.get(0);
		}
		return fav;
	}

	public ISlot getFavoriteOutputPin() {
		List<ISlot> outputPins = getOutputPins();
		if (outputPins.isEmpty())
			return null;
		// A pin named "output" is preferred, otherwise the first output pin.
		ISlot fav = FilterUtility.findFirstAccepted(outputPins, acceptSlotsNamedOutput);
		if (fav == null) {
			fav = outputPins.get(0);
		}
		return fav;
	}

	public void setInputPin(ISlot slot, IElement el) {
		setInputPin(slot, CollectionUtils.emptyOrSingleton(el));
	}

	public void setInputPin(ISlot slot, List<IElement> list) {
		// Existing descriptors are reused by position. The index i advances only when a descriptor
		// takes an element; a descriptor that rejects the current element is destroyed. For
		// example, with descriptors d1 and d2 and the list [a]: d1 rejects a and is destroyed, d2
		// takes a, and nothing new is added.
		if (slot.getType().conformsTo(ElementDescriptor.CLASSIFIER)) {
			int i = 0;
			for (ElementDescriptor descr : (List<ElementDescriptor>) slot.read()) {
				if (i < list.size() && descr.canAccept(list.get(i))) {
					descr.setValue(list.get(i++));
				} else {
					descr.destroy();
				}
			}
			// Elements left over after the existing descriptors are used up each get a new
			// descriptor.
			for (int j = i; j < list.size(); ++j) {
				slot.add(ElementDescriptor.create(list.get(j)));
			}
		} else {
			// Non-descriptor pins take the list as their value directly.
			slot.set(list);
		}
	}

	/**
	 * Sets the element on the favorite pin for the first parameter.
	 * 
	 * @param el
	 */
	public void setInputPin(IElement el) {
		if (el == null)
			throw new NullPointerException("el");
		ISlot slot = getFavoritePinForFirstParam(el);
		// Unlike setInputPins, a missing pin is an error here rather than a false result.
		if (slot == null) {
			throw new IllegalArgumentException("Pin not found for element");
		} else {
			setInputPin(slot, el);
		}
	}

	public List<ISlot> getInputPins(IElement el) {
		return FilterUtility.filterList(getInputPins(), new AcceptSlotsAcceptingElement(el));
	}

	public boolean isApplicableOn(IElement el) {
		// The command applies when at least one input pin accepts the element.
		return !getInputPins(el).isEmpty();
	}

	public boolean isApplicableOn(IElement first, IElement second) {
		// Null arguments are skipped, so two nulls count as applicable.
		if (first != null) {
			if (getFavoritePinForFirstParam(first) == null) {
				return false;
			}
		}

		if (second != null) {
			// The second element is checked with the first element's favourite pin excluded,
			// matching what setInputPins will do.
			if (getFavoritePinForSecondParam(second, first) == null) {
				return false;
			}
		}

		return true;
	}

	public boolean isApplicableOnAll(List<IElement> collection) {
		// An empty collection counts as applicable.
		for (IElement el : collection) {
			if (!isApplicableOn(el)) {
				return false;
			}
		}
		return true;
	}

	public boolean isPrototype() {
		return this.isPrototype.val().toBoolean();
	}

	public boolean setInputPins(IElement first, IElement second) {
		// Both pins are attempted even if the first is missing. The result is false if either has
		// no pin.
		boolean result = true;
		if (first != null) {
			ISlot pin = getFavoritePinForFirstParam(first);
			if (pin != null)
				setInputPin(pin, first);
			else
				result = false;
		}
		if (second != null) {
			ISlot pin = getFavoritePinForSecondParam(second, first);
			if (pin != null)
				setInputPin(pin, second);
			else
				result = false;
		}
		return result;
	}

	public boolean checkInputPinsCoverage() {
		// By default coverage always passes; a subclass can override this to report missing
		// inputs.
		return true;
	}

	/**
	 * Final, so the check order is fixed: prototype flag, then pin coverage, then authorization,
	 * and only then the subclass hook.
	 */
	public final void checkPreconditions() throws CommandPreconditionsException {
		if (Boolean.booleanValue(isPrototype)) {
			throw new CommandPreconditionsException(ZaldatoServerMessages.get("Command.4"));
		} else if (!checkInputPinsCoverage()) {
			// A message configured on the command takes precedence over the default text.
			String s = Text.stringValue(inputPinsNotCoveredMessage, true);
			if (s == null)
				s = ZaldatoServerMessages.get("Command.1");
			throw new CommandPreconditionsException(s);
		} else if (!AuthorizationService.isAuthorizedFor(this)) {
			throw new CommandPreconditionsException(ZaldatoServerMessages.get("Command.2"));
		} else {
			doCheckPreconditions();
		}
	}

	protected void doCheckPreconditions() throws CommandPreconditionsException {
		// empty
	}

	@Override
	public Command clone() {
		// Cloning needs authorization. The clone's isPrototype is set to FALSE, so clones pass the
		// first precondition check.
		if (!AuthorizationService.isAuthorizedFor(this))
			throw new SecurityError(ZaldatoServerMessages.get("Command.3"));

		Command clone = TwoPassCloneManager.clone(this);
		clone.isPrototype.set(Boolean.FALSE);
		return clone;
	}

	public final void handle() throws CommandPreconditionsException {
		// Preconditions are checked before execute, so a failed check means execute never runs.
		try {
			checkPreconditions();
			execute();
		} catch (Exception e) {
			try {
				// On any failure the command is marked for deletion, so close() destroys it. A
				// failure while marking is only logged, and the finally block still rethrows the
				// original exception unchecked.
				this.deleteOnClose.set(Boolean.TRUE);
			} catch (Exception e2) {
				Logger.getLogger(Command.class).warn("Secondary exception (not thrown)", e2);
			} finally {
				ExceptionUtility.throwUnchecked(e);
			}
		}
	}

	public void close() {
		// A command is destroyed on close only while deleteOnClose is true; otherwise it survives.
		if (Boolean.booleanValue(deleteOnClose))
			destroy();
	}

	protected void execute() throws CommandPreconditionsException {
		// empty
	}

	public boolean applyOn(IElement el) throws CommandPreconditionsException {
		if (!isApplicableOn(el))
			return false;
		// The work runs on a clone, so the prototype's pins are never changed, and the clone is
		// closed even when handle throws.
		Command cmd = clone();
		try {
			cmd.setInputPin(el);
			cmd.handle();
		} finally {
			cmd.close();
		}
		return true;
	}
	
	public boolean applyOn(IElement first, IElement second) throws CommandPreconditionsException {
		if (!isApplicableOn(first, second))
			return false;
		// Same as the single-element form, with both elements bound through their favourite pins.
		Command cmd = clone();
		try {
			cmd.setInputPins(first, second);
			cmd.handle();
		} finally {
			cmd.close();
		}
		return true;
	}

	public void applyOnAll(List<IElement> list) throws CommandPreconditionsException {
		// A false result from applyOn is ignored, so elements the command cannot take are skipped
		// silently.
		for (IElement el : list) {
			applyOn(el);
		}
	}

	@Override
	public CommandInfo createInfo() {
		CommandInfo result = new CommandInfo();

		return result;
	}

	private Command cloneAndSetInputPins(Serializable first, Serializable second, Map<String, Serializable> parameterDescrs) {
		Command cmd = clone();

		// setting parameters
		if (parameterDescrs != null) {
			// Named parameters are bound first and an unknown pin name throws. The positional
			// first and second arguments are bound afterwards through favourite pins, so they
			// overwrite a named binding on the same pin.
			Map<String, List<IElement>> parameters = DescrFactory.instance().deserializeMap(parameterDescrs);
			for (Map.Entry<String, List<IElement>> e : parameters.entrySet()) {
				ISlot pin = cmd.getInputPin(e.getKey());
				if (pin != null) {
					cmd.setInputPin(pin, e.getValue());
				} else {
					throw new IllegalArgumentException("Pin not found: " + e.getKey());
				}
			}
		}

		IElement firstEl = DescrFactory.instance().toElement(first);
		IElement secondEl = DescrFactory.instance().toElement(second);
		cmd.setInputPins(firstEl, secondEl);

		return cmd;
	}

	public CommandExecutionResult executeCommand(Serializable first, Serializable second, Map<String, Serializable> parameters) {
		// The result is built from the prototype, so the notification exclusion depends on the
		// prototype's UML class.
		CommandExecutionResult result = createCommandExecutionResult(this);

		Command cmd = cloneAndSetInputPins(first, second, parameters);

		try {
			cmd.handle();

			// Each output pin's contents are keyed by the pin's fully qualified name. The
			// favourite output pin is also stored in favoriteResult.
			for (ISlot pin : cmd.getOutputPins()) {
				List<Descr> descrs = DescrFactory.instance().createDescrs(pin.read());
				if (pin == cmd.getFavoriteOutputPin()) {
					result.favoriteResult = descrs;
				}
				result.result.put(pin.getFQName(), descrs);
			}
			// The instance descriptor is made before close() runs in the finally block, which may
			// destroy the clone.
			result.commandInstance = DescrFactory.instance().createDescr(cmd);
		} finally {
			cmd.close();
		}

		return result;
	}

	@Override
	public Object handle(Request request) {
		// Execute and precondition-check requests are handled here; any other request goes to the
		// superclass.
		if (request instanceof ExecuteCommandRequest) {
			ExecuteCommandRequest r = (ExecuteCommandRequest) request;
			return executeCommand(r.first, r.second, r.parameters);
		} else if (request instanceof CheckCommandPreconditionsRequest) {
			CheckCommandPreconditionsRequest r = (CheckCommandPreconditionsRequest) request;
			checkCommandPreconditions(r.first, r.second, r.parameters);
			return null;
		} else {
			return super.handle(request);
		}
	}

	public void checkCommandPreconditions(Serializable first, Serializable second, Map<String, Serializable> parameters) {
		// This clone is destroyed outright rather than closed, whatever its deleteOnClose flag.
		Command cmd = cloneAndSetInputPins(first, second, parameters);

		try {
			cmd.checkPreconditions();
		} finally {
			cmd.destroy();
		}
	}

	public static boolean isExcluded(Command cmd) {
		// Commands whose UML class is listed in the notification configuration are flagged so
		// their notifications are not processed.
		return NotificationConfig.excludedCommands.contains(cmd.getUMLClass());
	}

	public static CommandExecutionResult createCommandExecutionResult(Command cmd) {
		CommandExecutionResult result = new CommandExecutionResult();
		result.dontProcessNotifications = isExcluded(cmd);
		return result;
	}

	public void setName(String name) {
		this.name.set(Text.fromString(name));
	}

	public void setDescription(String desc) {
		this.descr.set(Text.fromString(desc));
	}

	public void setPinsNotCoveredMessage(String message) {
		this.inputPinsNotCoveredMessage.set(Text.fromString(message));
	}

	public String getName() {
		return Text.stringValueSafe(name);
	}

	public String getDescription() {
		return Text.stringValueSafe(descr);
	}

	public String getPinsNotCoveredMessage() {
		return Text.stringValueSafe(inputPinsNotCoveredMessage);
	}
}
