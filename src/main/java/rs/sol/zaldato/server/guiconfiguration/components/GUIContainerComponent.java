/*
 * GUIContainerComponent is an abstract GUI container that keeps an ordered children association
 * and a zero-based visibleChild index. validate keeps that index inside the child list, and
 * validateSingleChild limits visual children to one. fillInfo delegates to fillChildren, which
 * validates parts, sends only valid and authorized children, and maps the stored index onto the
 * filtered list the client receives. Several slots are exposed as inputs, outputs or both for
 * dynamic wiring.
 */
package rs.sol.zaldato.server.guiconfiguration.components;

import java.util.Map;

import org.apache.log4j.Logger;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.ContainerInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.IllegalComponentStateException;
import rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments.GUINonVisualComponent;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.server.AuthorizationService;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public abstract class GUIContainerComponent extends GUIComponent {
    /**
     * input and output act as relays: each is handed out both as an input and as an output slot.
     */
    @Deprecated
    public IAttributeValue<Text> input = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::input", this);
    @Deprecated
    public IAttributeValue<Text> output = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::output", this);
    @Deprecated
    public IAttributeValue<Text> previous = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::previous", this);
    @Deprecated
    public IAttributeValue<Text> next = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::next", this);
    @Deprecated
    public IAttributeValue<Text> back = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::back", this);
    @Deprecated
    public IAttributeValue<Text> forward = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::forward", this);
    /**
     * Zero-based position in children of the child to show; set to 0 when an instance is created.
     */
    @Deprecated
    public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer> visibleChild = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::visibleChild", this);
    @Deprecated
    public IAttributeValue<Text> submit = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::submit", this);
    @Deprecated
    public IAttributeValue<Text> refresh = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::refresh", this);
    @Deprecated
    public IAttributeValue<Text> reset = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::reset", this);


    public final static String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent";
    /**
     * Resolved once during class initialization from FQ_TYPE_NAME.
     */
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    public static final class FQPropertyNames {
        public static final String input = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::input";
        public static final String output = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::output";
        public static final String previous = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::previous";
        public static final String next = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::next";
        public static final String back = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::back";
        public static final String forward = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::forward";
        public static final String visibleChild = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::visibleChild";
        public static final String submit = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::submit";
        public static final String refresh = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::refresh";
        public static final String reset = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::reset";
        /**
         * Names the children association end declared further down; it has no attribute field.
         */
        public static final String children = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIContainerComponent::children";
        private FQPropertyNames() {}
    }

    public static final class PROPERTIES {
        public static final IProperty input = Repository.getRepository().getProperty(FQPropertyNames.input);
        public static final IProperty output = Repository.getRepository().getProperty(FQPropertyNames.output);
        public static final IProperty previous = Repository.getRepository().getProperty(FQPropertyNames.previous);
        public static final IProperty next = Repository.getRepository().getProperty(FQPropertyNames.next);
        public static final IProperty back = Repository.getRepository().getProperty(FQPropertyNames.back);
        public static final IProperty forward = Repository.getRepository().getProperty(FQPropertyNames.forward);
        public static final IProperty visibleChild = Repository.getRepository().getProperty(FQPropertyNames.visibleChild);
        public static final IProperty submit = Repository.getRepository().getProperty(FQPropertyNames.submit);
        public static final IProperty refresh = Repository.getRepository().getProperty(FQPropertyNames.refresh);
        public static final IProperty reset = Repository.getRepository().getProperty(FQPropertyNames.reset);
        public static final IProperty children = Repository.getRepository().getProperty(FQPropertyNames.children);
        private PROPERTIES() {}
    }

	/* ESSENTIAL METHODS */

    @SuppressWarnings("deprecation")
    @Deprecated
    protected GUIContainerComponent(IObjectID objID) {
        // Wraps an existing object by ID; visibleChild keeps its stored value.
        super(objID);
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    protected GUIContainerComponent(ZaldaToCreateInstanceRequest req) {
        super(req);
        // 0 is the only value validate accepts while there are no children.
        visibleChild.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(0));
    }

    public GUIContainerComponent() {
        // Same order as the other components: request defaults, then constructor(), then
        // completeRequest().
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

    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public void validate() {
        // Example: with 3 children, values 0 to 2 pass and 3 or -1 fail; with no children only 0
        // passes.
        super.validate();
        boolean visibleChildIsValid =
                (rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValue(visibleChild) == 0 && children.size() == 0) ||
                        (rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValue(visibleChild) >= 0 && (rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValue(visibleChild) < children.size()));
        if (!visibleChildIsValid)
            throw new IllegalComponentStateException(this, "Visible child should be between 0 (inclusive) and the number of children (exclusive).");
    }

    //---------------------------------- PART BEGIN
    @Deprecated
    public IAssociationEndInstance<GUIComponent> children = new ZaldaToAssociationEndInstance<>(this, rs.sol.zaldato.server.guiconfiguration.components.GUIContainerComponent.FQPropertyNames.children);
    //---------------------------------- PART END

    @SuppressWarnings("deprecation")
    @Deprecated
    public void validateSingleChild() {
        // Non-visual components are not counted, so one visual child plus any number of non-visual
        // ones passes.
        int count = 0;
        for (GUIComponent c : this.children.read()) {
            if (!(c instanceof GUINonVisualComponent))
                count++;
        }
        if (count > 1)
            throw new IllegalComponentStateException(this, "This component should have at most one child (excluding non-visual components).");
    }

    @Override
    protected void fillInfo(ComponentInfo componentInfo) {
        super.fillInfo(componentInfo);
        // The info must be a ContainerInfo, which each subclass's createSpecificInfo has to
        // provide; otherwise the cast throws ClassCastException.
        ContainerInfo info = (ContainerInfo)componentInfo;
        fillChildren(info);
    }

    @SuppressWarnings("deprecation")
    protected void fillChildren(ContainerInfo info) {
        // Invalid children are mapped to their exceptions; logOrThrow handles them first, and any
        // that remain are skipped in the loop.
        Map<GUIComponent, IllegalComponentStateException> invalidChildren = validateParts();
        logOrThrow(invalidChildren);
        // The stored index refers to positions among all children, including those that will not
        // be sent.
        int storedVisible = rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValue(visibleChild);
        int sentVisible = 0;
        int index = 0;
        for (GUIComponent c : this.children.read()) {
            // A child is sent only when it passed validation and the current user is authorized
            // for it.
            if (!invalidChildren.containsKey(c) && AuthorizationService.isAuthorizedFor(c)) {
                // Validation already ran in validateParts, so the child builds its info without
                // validating again; a null result aborts the whole fill.
                ComponentInfo createInfo = c.createInfoAlreadyValidated();
                if (createInfo == null)
                    throw new NullPointerException();
                info.children.add(createInfo);
                // Counts the sent children that sit before the stored index. Example: children A,
                // B, C, D with visibleChild 2, and B unauthorized: A, C, D are sent, sentVisible
                // is 1, and the client shows C.
                if (index < storedVisible)
                    sentVisible++;
            }
            // Skipped children still advance index, so index keeps tracking positions in the full
            // list; if the stored child itself is skipped, the next sent child is shown.
            index++;
        }
        // The index sent is the stored model value mapped onto the sent children, kept within the list.
        info.visibleChild = Math.min(sentVisible, Math.max(info.children.size() - 1, 0));
    }

	/* DYNAMIC MODEL ACCESS */

    public ISlot<?> ipRelay1() {
        // Relay 1 uses the input slot for both directions.
        return input;
    }

    public ISlot<?> opRelay1() {
        return input;
    }

    /**
     * Relay 2 uses the output slot for both directions.
     */
    public ISlot<?> ipRelay2() {
        return output;
    }

    public ISlot<?> opRelay2() {
        return output;
    }

    public ISlot<?> ipPrevious() {
        return previous;
    }

    public ISlot<?> ipNext() {
        return next;
    }

    public ISlot<?> ipBack() {
        return back;
    }

    public ISlot<?> ipForward() {
        return forward;
    }

    /**
     * visibleChild can be driven from outside and is also published through opVisibleChild.
     */
    public ISlot<?> ipVisibleChild() {
        return visibleChild;
    }

    public ISlot<?> ipSubmit() {
        return submit;
    }

    public ISlot<?> ipRefresh() {
        return refresh;
    }

    public ISlot<?> ipReset() {
        return reset;
    }

    public ISlot<?> opVisibleChild() {
        return visibleChild;
    }


	/* STATIC MODEL ACCESS */


    public int getVisibleChild() {
        // Safe conversion of the stored index; no range check is done here.
        return rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValueSafe(visibleChild);
    }


    /**
     * Sets the index without checking it against the children; validate checks it later.
     */
    public void setVisibleChild(int value) {
        visibleChild.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(value));
    }


    /**
     * The child-list operations below delegate to the association, and positions line up with
     * visibleChild.
     */
    public void add(GUIComponent c) {
        children.add(c);
    }

    public void addFirst(GUIComponent c) {
        children.addFirst(c);
    }

    public void remove(GUIComponent c) {
        children.remove(c);
    }

    public void removeFirst() {
        children.removeFirst();
    }

    public void clear() {
        children.clear();
    }

    /**
     * Zero-based position, matching the meaning of visibleChild.
     */
    public GUIComponent get(int at) {
        return children.at(at);
    }

    /**
     * Log4j logger held by the class and shared by all its instances.
     */
    @Deprecated
    public static final Logger logger = Logger.getLogger(GUIContainerComponent.class);
}
