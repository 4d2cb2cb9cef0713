/*
 * Builds input element components for the GUI configuration model through static factories. Each
 * factory creates a GUIInput, pairs it with a fresh GUIInputKind and a widget (field, list, tree,
 * combo, suggest or table), and attaches it to a parent container. The input source is a
 * GUISlotValueInput bound to a given property, a GUICollectionInput when no property is given, or
 * null for fields. Every factory funnels into createGUIInput, which does the wiring in one place;
 * the table factories then set column names on the result.
 */
package rs.sol.zaldato.server.guiconfiguration.elementcomponents;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.guiconfiguration.components.GUIContainerComponent;
import rs.sol.zaldato.server.guiconfiguration.layout.LayoutData;
import rs.sol.zaldato.server.guiconfiguration.layout.TableLayoutData;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class GUIInput extends GUIElementComponent {
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIInput";
    /**
     * Looked up from the repository by the fully qualified name above when the class is
     * initialized; the public constructor passes it into the creation request.
     */
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    public static final class FQPropertyNames {
        private FQPropertyNames() {
        }
    }

    public static final class PROPERTIES {
        private PROPERTIES() {
        }
    }

    @Deprecated
    protected GUIInput(ZaldaToCreateInstanceRequest req) {
        super(req);
    }

    @Deprecated
    protected GUIInput(IObjectID objID) {
        super(objID);
    }

    /** Constructor for creating a new instance */
    public GUIInput() {
        // By Java rules the delegating this(...) call must come first; constructor() and
        // completeRequest() then run in that order, so the factories receive an instance whose
        // request has already been completed.
        this(new ZaldaToCreateInstanceRequest(CLASSIFIER));
        constructor();
        completeRequest();
    }

    @Override
    @Deprecated
    public void constructor() {
        super.constructor();
    }
    
    
    // Static constructors
    
    // FIELD
    public static GUIInput createField(GUIContainerComponent parent,
            IDataType dataType) {
        // Passes a null layout, which createGUIInput hands to setLayoutData unchanged.
        return createField(parent, dataType, null);
    }

    public static GUIInput createField(GUIContainerComponent parent,
            IDataType dataType, LayoutData layoutData) {
        // Fields get no input object, and the widget is derived from the data type through
        // GUIFieldWidget.create.
        return createGUIInput(parent, new GUIInputKind(),
                GUIFieldWidget.create(dataType), null, layoutData);
    }

    public static GUIInput createField(GUIContainerComponent parent,
            IDataType dataType, int row, int column) {
        // Row and column are wrapped in a TableLayoutData, so createField(p, t, 2, 3) gets
        // TableLayoutData.create(2, 3) as its layout data.
        return createGUIInput(parent, new GUIInputKind(),
                GUIFieldWidget.create(dataType), null, TableLayoutData.create(row, column));
    }
    
    // LIST
    public static GUIInput createList(GUIContainerComponent parent) {
        // Without a property the list draws on a new GUICollectionInput. The property overload
        // swaps in GUISlotValueInput.create(property) and is otherwise identical, and the tree,
        // combo, suggest and table pairs follow the same pattern.
        return createGUIInput(parent, new GUIInputKind(), new GUIListWidget(),
                new GUICollectionInput(), null);
    }

    public static GUIInput createList(GUIContainerComponent parent,
            IProperty property) {
        return createGUIInput(parent, new GUIInputKind(), new GUIListWidget(),
                GUISlotValueInput.create(property), null);
    }

    // TREE
    public static GUIInput createTree(GUIContainerComponent parent) {
        return createGUIInput(parent, new GUIInputKind(), new GUITreeWidget(),
                new GUICollectionInput(), null);
    }

    public static GUIInput createTree(GUIContainerComponent parent,
            IProperty property) {
        return createGUIInput(parent, new GUIInputKind(), new GUITreeWidget(),
                GUISlotValueInput.create(property), null);
    }

    // COMBO
    public static GUIInput createCombo(GUIContainerComponent parent) {
        // The cast is required because a bare null would match both the LayoutData and the
        // IProperty overloads, and the call would fail to compile as ambiguous.
        return createCombo(parent, (LayoutData)null);
    }

    public static GUIInput createCombo(GUIContainerComponent parent, LayoutData layoutData) {
        return createGUIInput(parent, new GUIInputKind(), new GUIComboWidget(),
                new GUICollectionInput(), layoutData);
    }

    public static GUIInput createCombo(GUIContainerComponent parent,
            IProperty property) {
        return createCombo(parent, property, null);
    }

    public static GUIInput createCombo(GUIContainerComponent parent,
            IProperty property, LayoutData layoutData) {
        return createGUIInput(parent, new GUIInputKind(), new GUIComboWidget(),
                GUISlotValueInput.create(property), layoutData);
    }

    // SUGGEST
    public static GUIInput createSuggest(GUIContainerComponent parent) {
        // Cast for the same reason as in createCombo: it picks the LayoutData overload over the
        // IProperty one.
        return createSuggest(parent, (LayoutData)null);
    }

    public static GUIInput createSuggest(GUIContainerComponent parent, LayoutData layoutData) {
        return createGUIInput(parent, new GUIInputKind(), new GUISuggestWidget(),
                new GUICollectionInput(), layoutData);
    }

    public static GUIInput createSuggest(GUIContainerComponent parent,
            IProperty property) {
        return createSuggest(parent, property, null);
    }

    public static GUIInput createSuggest(GUIContainerComponent parent,
            IProperty property, LayoutData layoutData) {
        return createGUIInput(parent, new GUIInputKind(), new GUISuggestWidget(),
                GUISlotValueInput.create(property), layoutData);
    }
    
    // TABLE
    public static GUIInput createTable(GUIContainerComponent parent) {
        return createGUIInput(parent, new GUIInputKind(), new GUITableWidget(), new GUICollectionInput(), null);
    }
    
    /**
     * A call with no labels, createTable(parent), resolves to the fixed-arity overload above, so
     * this one runs only when labels or an explicit array are passed.
     */
    public static GUIInput createTable(GUIContainerComponent parent, String... columnLabels) {
        GUIInput result = createGUIInput(parent, new GUIInputKind(), new GUITableWidget(), new GUICollectionInput(), null);
        // Column names are set after createGUIInput has wired the component; this is the only step
        // the labelled table variants add.
        result.setColumnNames(columnLabels);
        
        return result;
    }
    
    public static GUIInput createTable(GUIContainerComponent parent, IProperty property) {
        return createGUIInput(parent, new GUIInputKind(), new GUITableWidget(), GUISlotValueInput.create(property), null);
    }
    
    public static GUIInput createTable(GUIContainerComponent parent, IProperty property,
            String... columnLabels) {
        GUIInput result = createGUIInput(parent, new GUIInputKind(), new GUITableWidget(), GUISlotValueInput.create(property), null);
        result.setColumnNames(columnLabels);
        
        return result;
    }
    
    // Static constructor utility
    private static GUIInput createGUIInput(GUIContainerComponent parent,
            GUIElementComponentKind kind, GUIWidget widget, GUIElementInput input, LayoutData layoutData) {
        // new GUIInput() has already run constructor() and completeRequest(), so the parts below
        // are set on a completed instance.
        final GUIInput result = new GUIInput();

        result.parent.set(parent);
        result.kind.set(kind);
        result.widget.set(widget);
        result.input.set(input);
        // layoutData may be null, since several factories pass null here.
        result.setLayoutData(layoutData);

        return result;
    }
}
