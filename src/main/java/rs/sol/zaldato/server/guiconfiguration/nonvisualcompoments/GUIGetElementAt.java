/*
 * Declares a model-backed component with three Text slots, input, index and output, each bound to
 * its model property through the strings in FQPropertyNames. createSpecificInfo supplies a
 * GetElementAtInfo for this component. The slots are exposed through ipInput, ipIndex and
 * opOutput, and the deprecated factory wires two of them with GUIComponentBinding. New instances
 * go through the public constructor, which issues a create request for FQ_TYPE_NAME, runs
 * constructor() and then completeRequest(). A create factory then attaches the instance to its
 * parent.
 */
package rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.GetElementAtInfo;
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

public class GUIGetElementAt extends GUINonVisualComponent {

    /**
     * Repository handles resolved from FQPropertyNames on first use of this nested class; they
     * name the same properties the slot fields below bind to.
     */
    public static final class PROPERTIES {
        public static final IProperty input =
                Repository.getRepository()
                        .getProperty(FQPropertyNames.input);
        public static final IProperty index =
                Repository.getRepository()
                        .getProperty(FQPropertyNames.index);
        public static final IProperty output =
                Repository.getRepository()
                        .getProperty(FQPropertyNames.output);

        private PROPERTIES() {
            // Nothing here.
        }
    }

    public static final class FQPropertyNames {
        public static final String input =
                "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIGetElementAt::input";
        public static final String index =
                "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIGetElementAt::index";
        public static final String output =
                "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIGetElementAt::output";

        private FQPropertyNames() {
            // Nothing here.
        }

    }

    @Deprecated
    protected GUIGetElementAt(IObjectID objID) {
        super(objID);
    }

    @Deprecated
    protected GUIGetElementAt(ZaldaToCreateInstanceRequest req) {
        super(req);
    }

    // Naming API

    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::NonVisualCompoments::GUIGetElementAt";

    public static final IClass CLASSIFIER =
            Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    // Instance constructor
    public GUIGetElementAt() {
        // The slot fields are initialized once this delegated call returns, before constructor()
        // and completeRequest() run.
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));

        // perform default init action
        constructor();
        completeRequest();
    }

    @Override
    @Deprecated
    public void constructor() {
        super.constructor();
    }

    @Deprecated
    public IAttributeValue<Text> input =
            new ZaldaToAttributeValue<Text>(
                    FQPropertyNames.input, this);

    /**
     * Like the other two slots, index holds a Text value rather than a number.
     */
    @Deprecated
    public IAttributeValue<Text> index =
            new ZaldaToAttributeValue<Text>(
                    FQPropertyNames.index, this);

    @Deprecated
    public IAttributeValue<Text> output =
            new ZaldaToAttributeValue<Text>(
                    FQPropertyNames.output, this);

    @Override
    protected ComponentInfo createSpecificInfo() {
        // Returns a new info object on each call; only its type is chosen here.
        return new GetElementAtInfo();
    }

    // Factories


    /**
     * Creates a new GetElementAt component under the given parent.
     */
    static public GUIGetElementAt create(GUIContainerComponent parent) {
        // parent is set only after the public constructor has completed the creation request; no
        // slot is bound.
        final GUIGetElementAt result = new GUIGetElementAt();
        result.parent.set(parent);
        return result;
    }

    @Deprecated
    static public GUIGetElementAt create(GUIContainerComponent parent, ISlot pinInput, ISlot pinIndex) {
        final GUIGetElementAt result = new GUIGetElementAt();
        result.parent.set(parent);

        // Each binding takes the given pin first and this component's slot second. Only input and
        // index are bound, so output is left for the caller to wire through opOutput().
        GUIComponentBinding.create(pinInput, result.input);
        GUIComponentBinding.create(pinIndex, result.index);

        return result;
    }

    /**
     * Returns the field itself, so bindings made on the result act on this component's input slot.
     */
    public ISlot<?> ipInput() {
        return input;
    }

    public ISlot<?> ipIndex() {
        return index;
    }

    public ISlot<?> opOutput() {
        return output;
    }
}
