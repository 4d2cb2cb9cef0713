/*
 * GUICommandComponent binds a model Command to a clickable GUI element and sends its state to the
 * client. Each attribute field is a model slot keyed by a fully qualified property name, and the
 * static PROPERTIES holder resolves those same names through the Repository when the class is
 * initialized. The public constructor sets creation defaults, runs the model constructor chain and
 * completes the request, and create then wires the parent, command and perform mode. fillInfo
 * fills a CommandComponentInfo: an authorized command gets a descriptor and, in
 * CHECK_PRECONDITIONS mode, a precondition result taken from a short-lived clone.
 */
package rs.sol.zaldato.server.guiconfiguration.components;

import java.util.List;

import rs.sol.zaldato.client.common.CommandPreconditionsException;
import rs.sol.zaldato.client.common.info.CommandComponentInfo;
import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.PerformImmediatelyInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.commands.Command;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.helpers.GUIInternalUtils;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.javaimpl.utils.CollectionUtils;
import rs.sol.zaldato.server.server.AuthorizationService;
import rs.sol.zaldato.server.server.DescrFactory;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class GUICommandComponent extends GUIComponent {
    /**
     * Label shown to the client; getTextOrCommandName falls back to the command's name when
     * reading this slot yields null.
     */
    @Deprecated
    public IAttributeValue<Text> text = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::text", this);
    @Deprecated
    public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> confirmationRequired = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::confirmationRequired", this);
    @Deprecated
    public IAttributeValue<Text> confirmationMessage = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::confirmationMessage", this);
    /**
     * Chooses whether fillInfo checks preconditions; a newly created instance starts at
     * CHECK_PRECONDITIONS, while the two-argument create sets EXECUTE_COMMAND.
     */
    @Deprecated
    public IAttributeValue<PerformImmediately> performImmediately = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::performImmediately", this);
    public IAttributeValue<Text> firstParam = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::firstParam", this);
    @Deprecated
    public IAttributeValue<Text> secondParam = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::secondParam", this);
    @Deprecated
    public IAttributeValue<Text> redo = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::redo", this);
    /**
     * Output slots, reachable only through opResult and opCommandExecuted below.
     */
    public IAttributeValue<Text> result = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::result", this);
    public IAttributeValue<Text> commandExecuted = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::commandExecuted", this);
    /**
     * The same slot is handed out both as an input (ipClick) and as an output (opClick).
     */
    @Deprecated
    public IAttributeValue<Text> click = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::click", this);

    /**
     * Used both to build the creation request in the public constructor and to look up CLASSIFIER.
     */
    public final static String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent";
    /**
     * Resolved once, during class initialization, so the Repository is queried the first time this
     * class is touched.
     */
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    /**
     * Keys for every slot of this type; command has no attribute field and names the association
     * end declared further down.
     */
    public static final class FQPropertyNames {
        public static final String text = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::text";
        public static final String confirmationRequired = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::confirmationRequired";
        public static final String confirmationMessage = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::confirmationMessage";
        public static final String performImmediately = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::performImmediately";
        public static final String firstParam = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::firstParam";
        public static final String secondParam = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::secondParam";
        public static final String redo = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::redo";
        public static final String result = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::result";
        public static final String commandExecuted = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::commandExecuted";
        public static final String click = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::click";
        public static final String command = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUICommandComponent::command";

        private FQPropertyNames() {}
    }

    /**
     * Reflective handles resolved from FQPropertyNames when this holder class is initialized,
     * independently of the outer class's CLASSIFIER.
     */
    public static final class PROPERTIES {
        public static final IProperty text = Repository.getRepository().getProperty(FQPropertyNames.text);
        public static final IProperty confirmationRequired = Repository.getRepository().getProperty(FQPropertyNames.confirmationRequired);
        public static final IProperty confirmationMessage = Repository.getRepository().getProperty(FQPropertyNames.confirmationMessage);
        public static final IProperty performImmediately = Repository.getRepository().getProperty(FQPropertyNames.performImmediately);
        public static final IProperty firstParam = Repository.getRepository().getProperty(FQPropertyNames.firstParam);
        public static final IProperty secondParam = Repository.getRepository().getProperty(FQPropertyNames.secondParam);
        public static final IProperty redo = Repository.getRepository().getProperty(FQPropertyNames.redo);
        public static final IProperty result = Repository.getRepository().getProperty(FQPropertyNames.result);
        public static final IProperty commandExecuted = Repository.getRepository().getProperty(FQPropertyNames.commandExecuted);
        public static final IProperty click = Repository.getRepository().getProperty(FQPropertyNames.click);
        public static final IProperty command = Repository.getRepository().getProperty(FQPropertyNames.command);

        private PROPERTIES() {}
    }

	/* ESSENTIAL METHODS */

    @SuppressWarnings("deprecation")
    @Deprecated
    protected GUICommandComponent(IObjectID objID) {
        // Wraps an object that already exists under this ID; no defaults are written, so stored
        // values are left as they are.
        super(objID);
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    protected GUICommandComponent(ZaldaToCreateInstanceRequest req) {
        super(req);
        // Defaults for a brand-new instance only; the field initializers have already run, because
        // Java executes them right after super(req) returns.
        confirmationRequired.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.FALSE);
        confirmationMessage.set(Text.fromString("Are you sure?"));
        performImmediately.set(PerformImmediately.fromString("CHECK_PRECONDITIONS"));
    }

    public GUICommandComponent() {
        // The order matters: the request constructor writes defaults, constructor() runs the
        // inherited model constructor logic, and completeRequest() is called last to finish
        // creation.
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public void constructor() {
        super.constructor();
    }

	/* OPERATIONS */

    @Deprecated
    public void execute(IElement el) {
        super.constructor();
        throw new RuntimeException("Not Implemented");
    }

    //---------------------------------- PART BEGIN
    @Deprecated
    public IAssociationEndInstance<Command> command = new ZaldaToAssociationEndInstance<>(this, rs.sol.zaldato.server.guiconfiguration.components.GUICommandComponent.FQPropertyNames.command);
    /**
     * Integral parts are this component together with its associated command, if one is set.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    @Override protected List<? extends IClassInstance> getIntegralParts() {
        return CollectionUtils.asListIgnoreNulls(new ObjectOfClass[]{this, command.val()});
    }
    //---------------------------------- PART END

    @SuppressWarnings("deprecation")
    @Deprecated
    public boolean isConfirmationRequired() {
        // Unlike getConfirmationRequired, this reads val() directly instead of going through
        // booleanValueSafe.
        return confirmationRequired.val().toBoolean();
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    public String getTextOrCommandName() {
        // Example: text unset and command named "Save" gives "Save"; text unset and no command
        // gives null, which fillInfo passes on as info.text.
        String s = Text.stringValue(text, true);
        if (s == null) {
            final Command cmd = command.val();
            if (cmd != null)
                s = Text.stringValue(cmd.name);
        }
        return s;
    }

    /**
     * Supplies the info instance that fillInfo later casts to CommandComponentInfo, so the two
     * must stay in agreement.
     */
    @Override
    protected ComponentInfo createSpecificInfo() {
        return new CommandComponentInfo();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void fillInfo(ComponentInfo componentInfo) {
        // Common component fields are filled first; only command-specific fields are added below.
        super.fillInfo(componentInfo);
        CommandComponentInfo info = (CommandComponentInfo)componentInfo;
        // With no command or no authorization, commandDescr and the precondition fields are left
        // untouched, but confirmation, mode and text are still filled after this block.
        if (command.val() != null && AuthorizationService.isAuthorizedFor(command.val())) {
            info.commandDescr = DescrFactory.instance().createDescr(command.val());
            if (performImmediately.val() == PerformImmediately.CHECK_PRECONDITIONS) {
                // Preconditions are checked on a clone rather than on the associated command, and
                // the finally block destroys that clone whether the check passes, fails or throws
                // anything else.
                Command cmd = command.val().clone();
                try {
                    cmd.checkPreconditions();
                    info.preconditionsSatisfied = true;
                } catch (CommandPreconditionsException e) {
                    // A failed check is reported to the client along with the exception's message
                    // instead of propagating out of fillInfo.
                    info.preconditionsSatisfied = false;
                    info.preconditionsMessage = e.getMessage();
                }
                finally {
                    cmd.destroy();
                }
            }
        }
        info.confirmationRequired = isConfirmationRequired();
        info.confirmationMessage = Text.stringValue(confirmationMessage, true);
        // Converts the model enumeration value into the client-side PerformImmediatelyInfo enum.
        info.performImmediately = GUIInternalUtils.toJavaEnum(performImmediately.val(), PerformImmediatelyInfo.class);
        info.text = getTextOrCommandName();
    }

    /**
     * Builds a fully constructed component first, then sets parent, command and mode, overriding
     * the CHECK_PRECONDITIONS default.
     */
    public static GUICommandComponent create(GUIContainerComponent parent, Command cmd, PerformImmediately performImmediately) {
        final GUICommandComponent result = new GUICommandComponent();
        result.parent.set(parent);
        result.command.set(cmd);
        result.performImmediately.set(performImmediately);
        return result;
    }

    @Deprecated
    public static GUICommandComponent create(GUIContainerComponent parent, Command cmd) {
        // Defaults to EXECUTE_COMMAND, so components made this way skip the precondition check in
        // fillInfo.
        return create(parent, cmd, PerformImmediately.EXECUTE_COMMAND);
    }


	/* DYNAMIC MODEL ACCESS */

    public ISlot<?> ipText() {
        // Input slots for dynamic wiring; the ip prefix marks inputs and op marks outputs.
        return text;
    }

    public ISlot<?> ipFirstParam() {
        return firstParam;
    }

    public ISlot<?> ipSecondParam() {
        return secondParam;
    }

    public ISlot<?> ipRedo() {
        return redo;
    }

    public ISlot<?> ipClick() {
        return click;
    }

    public ISlot<?> opResult() {
        return result;
    }

    public ISlot<?> opCommandExecuted() {
        return commandExecuted;
    }

    public ISlot<?> opClick() {
        return click;
    }


	/* STATIC MODEL ACCESS */


    public String getText() {
        // Uses the safe conversion, unlike getTextOrCommandName, and never consults the command's
        // name.
        return Text.stringValueSafe(text);
    }


    public void setText(String value) {
        text.set(Text.valueOf(value));
    }

    public boolean getConfirmationRequired() {
        return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(confirmationRequired);
    }


    public void setConfirmationRequired(boolean value) {
        confirmationRequired.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(value));
    }

    public String getConfirmationMessage() {
        return Text.stringValueSafe(confirmationMessage);
    }


    public void setConfirmationMessage(String value) {
        confirmationMessage.set(Text.valueOf(value));
    }

    public PerformImmediately getPerformImmediately() {
        return performImmediately.val();
    }

    public void setPerformImmediately(PerformImmediately value) {
        performImmediately.set(value);
    }

    public Command getCommand() {
        return command.val();
    }

    /**
     * Replaces the associated command; fillInfo reads it afresh on every call.
     */
    public void setCommand(Command c) {
        command.set(c);
    }
}
