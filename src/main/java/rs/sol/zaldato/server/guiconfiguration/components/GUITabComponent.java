package rs.sol.zaldato.server.guiconfiguration.components;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.TabInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.IllegalComponentStateException;
import rs.sol.zaldato.server.guiconfiguration.layout.LayoutData;
import rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments.GUINonVisualComponent;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * A tab is used to build the Tab Component which displays
 * the components children as tab pages.
 */
public class GUITabComponent extends GUIContainerComponent {
  /**@name Attributes */
  //@{
    /** Contains a group of tab texts which in turn correspond 
        to the children of the component. 
    */
    @Deprecated
    public IAttributeValue<Text> tabTexts
        = new ZaldaToAttributeValue<Text>(FQPropertyNames.tabTexts, this);
    /** The height of the bar that contains the tabs. (2em is the default) 
    */
    @Deprecated
    public IAttributeValue<Text> barHeight
        = new ZaldaToAttributeValue<Text>(FQPropertyNames.barHeight, this);    
  //@}

  
  /**
     * The fully qualified name of the type that represents the {@code GUITabComponent}
     * alias <code>GUITabComponent</code>.
     */
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUITabComponent";
    /**
     * Contains metadata for the alias <code>GUITabComponent</code>.
     */
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    /**
     * A static subtype of constants containing the names of all properties for {@link GUITabComponent}.
     */
    public static final class FQPropertyNames {

        /**
         * A constant containing the name of the property <code>tabTexts</code>.
         */
        public static final String tabTexts = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUITabComponent::tabTexts";
        /**
         * A constant containing the name of the property <code>barHeight</code>.
         */
        public static final String barHeight = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUITabComponent::barHeight";
        private FQPropertyNames() { }
    }

    /**
     * A static subtype of constants containing property descriptors for {@link GUITabComponent}.
     */
    public static final class PROPERTIES {

        /**
         * A constant containing the descriptor of the property <code>tabTexts</code>.
         */
        public static final IProperty tabTexts = Repository.getRepository().getProperty(FQPropertyNames.tabTexts);
        /**
         * A constant containing the descriptor of the property <code>barHeight</code>.
         */
        public static final IProperty barHeight = Repository.getRepository().getProperty(FQPropertyNames.barHeight);

        private PROPERTIES() { }
    }

    @Deprecated protected GUITabComponent(IObjectID objID) {
        super(objID);

    }

    @Deprecated protected GUITabComponent(ZaldaToCreateInstanceRequest req) {
        super(req);

        // Only instances built from a create request get the default bar height. Instances loaded
        // through the object ID constructor keep their stored value.
        barHeight.set(Text.fromString("2em"));/* default value */

    }

    /**
     * A constructor for the {@code GUITabComponent}
     * alias <code>GUITabComponent</code>.
    */
    public GUITabComponent() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    @Override
    @Deprecated public void constructor() {
    super.constructor();

    }

  /**@name Operations */
  //@{  
    @Override
    @Deprecated public void validate() {
        // Only children that are not GUINonVisualComponent count, so each visible child needs
        // exactly one tab text. For example, three children of which one is non-visual need two
        // texts.
        long visibleChildren = 0;

        for (GUIComponent c : children.read()) {
            if (!(c instanceof GUINonVisualComponent)) {
                visibleChildren++;
            }
        }
        if (tabTexts.size() != visibleChildren) {
           StringBuilder sb = new StringBuilder();
           for (Text tabText: tabTexts.read()) {
               sb.append(tabText.toString() + ",");
           }
           // This drops the trailing comma left by the loop. It is guarded because an empty text
           // list leaves nothing to delete.
           if (sb.length() > 0) {
              sb.deleteCharAt(sb.length() - 1);
           }
           throw new IllegalComponentStateException(this,
                 "The number of tab texts (" + tabTexts.size() + "[" + sb.toString() + "]) must be equal to the number of visible children (" + visibleChildren + ")!");
        }
        // The bar height is checked as a measure string after the tab count, so a count mismatch
        // is reported first.
        LayoutData.validateMeasureString(barHeight);
    }

    @Override
    protected TabInfo createSpecificInfo() {
        return new TabInfo();
    }

    @Override
    protected void fillInfo(ComponentInfo info) {
        super.fillInfo(info);

        TabInfo specificInfo = (TabInfo) info;
        // Tab texts are copied in stored order, and that order has to match the order of the
        // visible children.
        specificInfo.tabTexts = Text.stringValues(tabTexts, true);
        specificInfo.barHeight = Text.stringValue(barHeight);
    }

    public static GUITabComponent create(GUIContainerComponent parent, String... tabTexts) {
        GUITabComponent tabComponent = new GUITabComponent();
        tabComponent.parent.set(parent);

        for (String tabText : tabTexts) {
            tabComponent.tabTexts.add(new Text(tabText));
        }

        return tabComponent;
    }

    public static GUITabComponent create(GUIContainerComponent parent, LayoutData layoutData, String... tabTexts) {
        // This reuses the varargs factory, so layout data is set only after parent and texts are
        // in place.
        GUITabComponent tabComponent = create(parent, tabTexts);
        tabComponent.layoutData.set(layoutData);
        return tabComponent;
    }

    public String[] getTabTexts() {
        // The array is sized from the raw text list, so its length matches the number of stored
        // texts.
        return Text.stringValues(tabTexts).toArray(new String[tabTexts.read().size()]);
    }

    /**
     * This appends to any texts already present rather than replacing them. Calling it twice
     * doubles the list and then fails validate.
     */
    public void setTabTexts(String... tabTexts) {
        for (int i = 0; i < tabTexts.length; i++) {
            this.tabTexts.add(Text.fromString(tabTexts[i]));
        }
    }

    public String getBarHeight() {
        return Text.stringValueSafe(barHeight);
    }

    public void setBarHeight(String value) {
        this.barHeight.set(Text.fromString(value));
    }
  //@} 
}
