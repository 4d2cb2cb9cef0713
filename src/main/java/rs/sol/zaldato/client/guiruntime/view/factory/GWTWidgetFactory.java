/*
 * Turns descriptor objects sent from the server into concrete GWT widgets for the GUI runtime,
 * with one make method per kind of view element. Each method casts the generic Info to the
 * descriptor subclass it expects and builds the matching GWT class. It copies settings such as
 * text, layout, enabled state and initial value onto the widget, logging a warning where a value
 * is missing. Most methods then pass the widget through setNameOfStyleAndVisibility, which turns
 * the descriptor's style string into CSS class names or a DOM id and applies visibility. The
 * factory is reached through the lazily created shared instance returned by Instance().
 */
package rs.sol.zaldato.client.guiruntime.view.factory;

import com.google.gwt.dom.client.Document;
import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.UIObject;

import java.util.Date;
import java.util.List;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.datatypes.ClientCurrency;
import rs.sol.zaldato.client.common.datatypes.ClientDate;
import rs.sol.zaldato.client.common.descr.DataTypeInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.ApplicationInfo;
import rs.sol.zaldato.client.common.info.ButtonInfo;
import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.DialogInfo;
import rs.sol.zaldato.client.common.info.DisclosurePanelInfo;
import rs.sol.zaldato.client.common.info.HTMLInfo;
import rs.sol.zaldato.client.common.info.ImageInfo;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.common.info.LabelInfo;
import rs.sol.zaldato.client.common.info.LinkInfo;
import rs.sol.zaldato.client.common.info.MenuInfo;
import rs.sol.zaldato.client.common.info.MenuItemInfo;
import rs.sol.zaldato.client.common.info.PanelInfo;
import rs.sol.zaldato.client.common.info.SearchResultInfo;
import rs.sol.zaldato.client.common.info.TabInfo;
import rs.sol.zaldato.client.common.info.TimerInfo;
import rs.sol.zaldato.client.common.info.layout.CellLayoutInfo;
import rs.sol.zaldato.client.common.info.layout.DockLayoutInfo;
import rs.sol.zaldato.client.common.info.layout.FlowLayoutInfo;
import rs.sol.zaldato.client.common.info.layout.HorizontalAlignmentInfo;
import rs.sol.zaldato.client.common.info.layout.HorizontalLayoutInfo;
import rs.sol.zaldato.client.common.info.layout.LayerLayoutInfo;
import rs.sol.zaldato.client.common.info.layout.LayoutInfo;
import rs.sol.zaldato.client.common.info.layout.TableColumnDataInfo;
import rs.sol.zaldato.client.common.info.layout.TableLayoutInfo;
import rs.sol.zaldato.client.common.info.layout.TableRowDataInfo;
import rs.sol.zaldato.client.common.info.layout.VerticalAlignmentInfo;
import rs.sol.zaldato.client.common.info.layout.VerticalLayoutInfo;
import rs.sol.zaldato.client.common.info.layout.XYLayoutDataInfo;
import rs.sol.zaldato.client.common.info.layout.XYLayoutInfo;
import rs.sol.zaldato.client.common.info2.ElementComponentInfo;
import rs.sol.zaldato.client.common.info2.FieldEditorInfo;
import rs.sol.zaldato.client.common.info2.FieldTypeInfo;
import rs.sol.zaldato.client.common.info2.InputKindInfo;
import rs.sol.zaldato.client.common.info2.SlotEditorKindInfo;
import rs.sol.zaldato.client.common.info2.SuggestWidgetInfo;
import rs.sol.zaldato.client.common.info2.TableWidgetInfo;
import rs.sol.zaldato.client.guiruntime.view.ApplicationWidget;
import rs.sol.zaldato.client.guiruntime.view.ButtonWidget;
import rs.sol.zaldato.client.guiruntime.view.CheckableNodeWidget;
import rs.sol.zaldato.client.guiruntime.view.ComboWidget;
import rs.sol.zaldato.client.guiruntime.view.ContextMenu;
import rs.sol.zaldato.client.guiruntime.view.DeckWidget;
import rs.sol.zaldato.client.guiruntime.view.DialogWidget;
import rs.sol.zaldato.client.guiruntime.view.DisclosurePanelWidget;
import rs.sol.zaldato.client.guiruntime.view.ElementWidget;
import rs.sol.zaldato.client.guiruntime.view.GridWidget;
import rs.sol.zaldato.client.guiruntime.view.HTMLWidget;
import rs.sol.zaldato.client.guiruntime.view.ImageWidget;
import rs.sol.zaldato.client.guiruntime.view.InputWidget;
import rs.sol.zaldato.client.guiruntime.view.LabelWidget;
import rs.sol.zaldato.client.guiruntime.view.LinkWidget;
import rs.sol.zaldato.client.guiruntime.view.MenuItemWidget;
import rs.sol.zaldato.client.guiruntime.view.MenuWidget;
import rs.sol.zaldato.client.guiruntime.view.NodeWidget;
import rs.sol.zaldato.client.guiruntime.view.PanelWidget;
import rs.sol.zaldato.client.guiruntime.view.ScrollPanelWidget;
import rs.sol.zaldato.client.guiruntime.view.StatusBarWidget;
import rs.sol.zaldato.client.guiruntime.view.SubnodesWidget;
import rs.sol.zaldato.client.guiruntime.view.TabWidget;
import rs.sol.zaldato.client.guiruntime.view.TableWidget;
import rs.sol.zaldato.client.guiruntime.view.TimerWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTAbsolutePanel;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTApplicationWidget;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTBoolInput;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTButton;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTCheckableNodeWidget;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTColorInput;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTComboLabelWidget;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTComboWidget;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTCommandElementWidget;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTCommandPopupPanel;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTDateCalendarInput;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTDateInput;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTDateLabelInput;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTDateTimeInput;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTDateTimeLabelInput;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTDeckContainer;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTDialog;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTDisclosurePanel;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTDockLayoutPanel;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTDummyNodeWidget;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTElementWidget;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTFileInput;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTFileValueInput;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTFlowPanel;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTGridWidget;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTHTML;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTHorizontalPanel;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTImage;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTLabel;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTLayerLayoutPanel;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTLink;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTLinkButton;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTMenu;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTMenuItem;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTMultiLineTextInput;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTMultiLineTextLabelInput;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTNodeWidget;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTPasswordTextInput;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTPictureValueInput;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTScrollPanel;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTStatusBar;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTSuggestWidget;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTTabContainer;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTTablePanel;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTTableWidget;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTTextInput;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTTextLabelInput;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTTimeInput;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTTimeLabelInput;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTTimer;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTToggleNodeWidget;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTTreeWidget;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTVerticalPanel;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTWYSIWYGInput;
import rs.sol.zaldato.client.guiruntime.view.gwt.misc.MenuItemCommand;

/**
 * View factory. Makes widgets according to the description from the server side.
 * 
 */
public class GWTWidgetFactory extends WidgetFactory {

    /**
     * Form field name given to every upload input created by makeInputWidget and
     * makeAttributeEditorWidget, so all uploads reach the server under the same name.
     */
    private static String FILE_UPLOAD_NAME = "file"; // input element name for File Upload Widgets.
    
    /** Singleton pattern. */
    public static WidgetFactory Instance() {
        // Creates the factory on first call and stores it in the inherited instance field; every
        // later call returns that same object.
        if(instance == null) instance = new GWTWidgetFactory();
        return instance;
    }

    /** Singleton pattern. */
    protected GWTWidgetFactory() { }
    
    // True when the document is rendered in quirks mode.
    public static boolean QUIRKS_MODE = Document.get().getCompatMode().equals("BackCompat");    
    
    /**
     * Builds a panel whose GWT class is chosen by the runtime type of the PanelInfo layout. Cell
     * and table layouts also receive spacing, padding, pre-built cells, row and column formatting
     * and alignment from the descriptor. Every panel class created here must also implement
     * PanelWidget, because the result is cast to that type on return.
     */
    public PanelWidget makePanelWidget(Info info) {
        // First determine which layout panel we need.
        Panel panel = null;
        // The layout may be null; every instanceof test then fails and the final else produces a
        // flow panel.
        LayoutInfo layout = ((PanelInfo) info).layout;
        
        // Makes various layout panels, depending on the info object.
        if(layout instanceof VerticalLayoutInfo) {
            panel = new GWTVerticalPanel();
            // Spacing is optional, so a null value keeps the panel's default spacing.
            if(((CellLayoutInfo)layout).spacing != null) 
                ((GWTVerticalPanel)panel).setSpacing(((CellLayoutInfo)layout).spacing);
        } else if(layout instanceof HorizontalLayoutInfo) {
            panel = new GWTHorizontalPanel();
            if(((CellLayoutInfo)layout).spacing != null) 
                ((GWTHorizontalPanel)panel).setSpacing(((CellLayoutInfo)layout).spacing);            
        } else if(layout instanceof DockLayoutInfo) {
            // The dock panel takes its size unit at construction, converted from the descriptor's
            // unit string by Utilities.stringToUnits.
            panel = new GWTDockLayoutPanel(Utilities.stringToUnits(((DockLayoutInfo)layout).units));
        } else if(layout instanceof LayerLayoutInfo) {
            panel = new GWTLayerLayoutPanel();
        } else if(layout instanceof TableLayoutInfo) {
            panel = new GWTTablePanel();
            if(((CellLayoutInfo)layout).spacing != null) 
                ((GWTTablePanel)panel).setCellSpacing(((CellLayoutInfo)layout).spacing);            
            // Padding is held only by TableLayoutInfo, while spacing comes from the CellLayoutInfo
            // supertype.
            if(((TableLayoutInfo)layout).padding != null) 
                ((GWTTablePanel)panel).setCellPadding(((TableLayoutInfo)layout).padding);            
    
            // Creating the table.
            if(((TableLayoutInfo)layout).fixed) {
                // A fixed table is filled in advance with rows × columns empty cells; for example,
                // rows = 2 and columns = 3 inserts rows 0 and 1 with cells 0 to 2 in each, so six
                // cells in all. A table that is not fixed starts with no cells.
                for(int i = 0; i < ((TableLayoutInfo)layout).rows; i++) {
                    ((GWTTablePanel)panel).insertRow(i);
                    for(int j = 0; j < ((TableLayoutInfo)layout).columns; j++) {
                        ((GWTTablePanel)panel).insertCell(i, j);
                    }
                }
            }

            // Set row data if there is any.
            if(((TableLayoutInfo)layout).rowDatas != null) {
                // Each row entry names its target row by index. With a fixed table those rows
                // already exist from the loop above.
                for(TableRowDataInfo rowInfo : ((TableLayoutInfo)layout).rowDatas) {
                    if(rowInfo.styleName != null)
                        ((GWTTablePanel)panel).getRowFormatter().setStylePrimaryName(rowInfo.index, rowInfo.styleName);
                    VerticalAlignmentInfo verticalAlignment = rowInfo.verticalAlignment;
                    // Rows without a vertical alignment keep the style name set just above and
                    // skip only the alignment step.
                    if(verticalAlignment == null) continue;
                    switch(verticalAlignment) {
                    case TOP: ((GWTTablePanel)panel).getRowFormatter().setVerticalAlign(rowInfo.index, HasVerticalAlignment.ALIGN_TOP); break;
                    case BOTTOM: ((GWTTablePanel)panel).getRowFormatter().setVerticalAlign(rowInfo.index, HasVerticalAlignment.ALIGN_BOTTOM); break;
                    case MIDDLE: ((GWTTablePanel)panel).getRowFormatter().setVerticalAlign(rowInfo.index, HasVerticalAlignment.ALIGN_MIDDLE); break;
                    }
                }
            }
    
            // Set column data if there is any.
            if(((TableLayoutInfo)layout).columnDatas != null) {
                // Column entries can set a style name and a CSS width, each one only when it is
                // non-null.
                for(TableColumnDataInfo columnInfo : ((TableLayoutInfo)layout).columnDatas) {
                    if(columnInfo.styleName != null)
                        ((GWTTablePanel)panel).getColumnFormatter().setStylePrimaryName(columnInfo.index, columnInfo.styleName);
                    if(columnInfo.width != null)
                        ((GWTTablePanel)panel).getColumnFormatter().setWidth(columnInfo.index, columnInfo.width);
                }
            }
            
        } else if(layout instanceof XYLayoutInfo) {
            panel = new GWTAbsolutePanel();
        } else if(layout instanceof FlowLayoutInfo) {
            panel = new GWTFlowPanel();
        } else {
            // Layout kinds not matched above, and a null layout, all fall back to a flow panel.
            panel = new GWTFlowPanel();
        }
    
        // Add horizontal constraints for the layout if the layout is vertical or horizontal.
        if(layout instanceof VerticalLayoutInfo || layout instanceof HorizontalLayoutInfo) {
            // Set the horizontal alignment.
            HorizontalAlignmentInfo horizontalAlignment = ((CellLayoutInfo)layout).horizontalAlignment;
            // Only vertical and horizontal panels reach this code, so the casts to the GWT
            // alignment interfaces depend on those two panel classes implementing them.
            if(horizontalAlignment != null) {
                switch(horizontalAlignment) {
                case LEFT: ((HasHorizontalAlignment)panel).setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT); break;
                case RIGHT: ((HasHorizontalAlignment)panel).setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT); break;
                case CENTER: ((HasHorizontalAlignment)panel).setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER); break;
                }
            }
            
            // Set the vertical alignment.
            VerticalAlignmentInfo verticalAlignment = ((CellLayoutInfo)layout).verticalAlignment;
            if(verticalAlignment != null) {
                switch(verticalAlignment) {
                case TOP: ((HasVerticalAlignment)panel).setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP); break;
                case BOTTOM: ((HasVerticalAlignment)panel).setVerticalAlignment(HasVerticalAlignment.ALIGN_BOTTOM); break;
                case MIDDLE: ((HasVerticalAlignment)panel).setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE); break;
                }
            }
        }
        
        // Set style id and visibility.
        setNameOfStyleAndVisibility(panel, ((ComponentInfo)info).styleName, ((ComponentInfo)info).visible);        
        // The panel is built as a GWT Panel, so its class must also implement PanelWidget or this
        // cast fails.
        return (PanelWidget) panel;
    }
    
    /**
     * Builds an image from ImageInfo. A null or empty URL leaves the image without a source, gives
     * it the alt text "No image" and logs a warning.
     */
    public ImageWidget makeImageWidget(Info info) {
        GWTImage image = new GWTImage();
        // The null check comes first so that length() is only called on a non-null URL.
        if(((ImageInfo)info).url == null || ((ImageInfo)info).url.length() <= 0) {
            image.getElement().setAttribute("alt", "No image");
            ZaldaToApplication.log(Severity.WARNING, "Missing image url! Info: " + info.getClass().getName() + ".");
        } else {
            image.setUrl(((ImageInfo)info).url);
        }
        setNameOfStyleAndVisibility(image, ((ComponentInfo)info).styleName, ((ComponentInfo)info).visible);        
        image.setTitle(((ComponentInfo)info).tooltip);
        return image;
    }
    
    /**
     * Builds a text label. A null label text is logged and leaves the label empty, but the widget
     * is still returned.
     */
    public LabelWidget makeLabelWidget(Info info) {
        GWTLabel label = new GWTLabel();
        if(((LabelInfo)info).label != null)
            label.setText(((LabelInfo)info).label);
        else
            ZaldaToApplication.log(Severity.WARNING, "Missing label text! Info: " + info.getClass().getName() + ".");
        setNameOfStyleAndVisibility(label, ((ComponentInfo)info).styleName, ((ComponentInfo)info).visible);        
        label.setTitle(((ComponentInfo)info).tooltip);
        return label;
    }
    
    /**
     * Builds a deck container, which shows one child at a time, and applies only style and
     * visibility.
     */
    public DeckWidget makeDeckWidget(Info info) {
        Panel composite = new GWTDeckContainer();
        setNameOfStyleAndVisibility(composite, ((ComponentInfo)info).styleName, ((ComponentInfo)info).visible);        
        return (DeckWidget) composite;        
    }

    /**
     * Builds a tab container whose tab captions come from TabInfo.tabTexts.
     */
    public TabWidget makeTabWidget(Info info) {
        TabInfo tabInfo = (TabInfo) info;
        TabWidget tab = new GWTTabContainer();
        // The captions are appended to the container's tabNames list in the order given; a null
        // list is logged and leaves the list as the constructor created it.
        if(tabInfo.tabTexts != null) 
            ((GWTTabContainer)tab).tabNames.addAll(tabInfo.tabTexts);
        else
            ZaldaToApplication.log(Severity.WARNING, "Missing tab texts! Info: " + info.getClass().getName() + ".");
        setNameOfStyleAndVisibility((GWTTabContainer)tab, ((ComponentInfo) info).styleName, ((ComponentInfo) info).visible);
        ((Composite) tab).setTitle(((ComponentInfo) info).tooltip);
        return tab;
    }    
    
    /**
     * Builds an editable input for an ElementComponentInfo whose kind is InputKindInfo. The field
     * type picks the widget class, and the first initial value, if there is one, is converted and
     * shown. The widget then gets the enabled flag, the marker class "sol-InputWidget", the
     * descriptor's style and visibility, and the tooltip.
     */
    public InputWidget makeInputWidget(Info info) {
        ElementComponentInfo inputInfo = (ElementComponentInfo) info;                                  
        InputWidget inputWidget = null;

        FieldEditorInfo widgetInfo = (FieldEditorInfo)inputInfo.widget;
        InputKindInfo kindInfo = (InputKindInfo)inputInfo.kind;
        // Only the first entry of initialValues is used, and an empty list means no initial value.
        // The list itself must be non-null, because size() is called on it.
        Descr initialValue = kindInfo.initialValues.size() > 0 ? kindInfo.initialValues.get(0) : null;

        // A missing type is written back into the shared descriptor as TEXT, so later calls with
        // the same descriptor take the TEXT branch without logging again.
        if(widgetInfo.type == null) {
            widgetInfo.type = FieldTypeInfo.TEXT;
            ZaldaToApplication.log(Severity.WARNING, "Missing input type! Info: " + info.getClass().getName() + ".");
        }
        
        switch(widgetInfo.type) {
                
        // Text (simple/password/multiline).
        case TEXT:
            // Multiline is tested before password, so a field marked as both becomes a multiline
            // editor. Within multiline, isHTML selects the rich text editor.
            String initialStringValue = initialValue != null ? ((DataTypeInstanceDescr<String>)initialValue).value : null;
            // Multi line or password.
            if(widgetInfo.multiline) {
                if(widgetInfo.isHTML)
                    inputWidget = new GWTWYSIWYGInput();    
                else
                    inputWidget = new GWTMultiLineTextInput();
                if(initialStringValue != null) 
                    inputWidget.update(initialStringValue);
                inputWidget.enable(inputInfo.enabled);
            } else if(widgetInfo.isPassword) {
                // The password box is given its value and enabled state through setText and
                // setEnabled rather than through update and enable.
                inputWidget = new GWTPasswordTextInput();
                if(initialStringValue != null) 
                    ((GWTPasswordTextInput)inputWidget).setText(initialStringValue);
                ((GWTPasswordTextInput)inputWidget).setEnabled(inputInfo.enabled);
            } else {
                if(widgetInfo.isHTML) {
                    inputWidget = new GWTWYSIWYGInput();
                } else {
                    inputWidget = new GWTTextInput();
                    // The maximum length applies only to the plain single-line text box; zero or a
                    // negative value leaves it unlimited.
                    if(widgetInfo.maxLength > 0)
                        ((GWTTextInput)inputWidget).setMaxLength(widgetInfo.maxLength);
                }
                if(initialStringValue != null) 
                    inputWidget.update(initialStringValue);
                inputWidget.enable(inputInfo.enabled);
            }
            break;
            
        // Integer
        case INTEGER:
            inputWidget = new GWTTextInput();
            
            // Hardcoded decimal format.
            Integer initialIntegerValue = initialValue != null ? ((DataTypeInstanceDescr<Integer>)initialValue).value : null;
            if(initialIntegerValue != null) {
                // The integer is formatted with the locale's default decimal pattern; in an
                // English locale, for example, 1234567 is shown as "1,234,567".
                String formattedValue = NumberFormat.getDecimalFormat().format(initialIntegerValue);
                ((GWTTextInput)inputWidget).update(formattedValue);
            }
            
            ((GWTTextInput)inputWidget).setEnabled(inputInfo.enabled);            
            break;
            
        // Real
        case REAL:
            inputWidget = new GWTTextInput();

            // Hardcoded decimal format.
            Double initialDoubleValue = initialValue != null ? ((DataTypeInstanceDescr<Double>)initialValue).value : null;
            if(initialDoubleValue != null) {
                // The same locale decimal format applies to reals, which also limits the fraction
                // to three digits; in an English locale 1234.5678 becomes "1,234.568".
                String formattedValue = NumberFormat.getDecimalFormat().format(initialDoubleValue);
                ((GWTTextInput)inputWidget).update(formattedValue);
            }
        
            ((GWTTextInput)inputWidget).setEnabled(inputInfo.enabled);
            break;
            
        // Currency.
        case CURRENCY:
            inputWidget = new GWTTextInput();
            ClientCurrency initialCurrencyValue = initialValue != null ? ((DataTypeInstanceDescr<ClientCurrency>)initialValue).value : null;
            // A currency value is shown through its own toString, without NumberFormat.
            if(initialCurrencyValue != null) ((GWTTextInput)inputWidget).setText(initialCurrencyValue.toString());
            ((GWTTextInput)inputWidget).setEnabled(inputInfo.enabled);
            break;
            
        // Boolean.
        case BOOLEAN:
            // The checkbox caption comes from checkboxLabel, and the initial Boolean sets its
            // checked state.
            inputWidget = new GWTBoolInput();
            ((GWTBoolInput)inputWidget).setText(widgetInfo.checkboxLabel);
            Boolean initialBooleanValue = initialValue != null ? ((DataTypeInstanceDescr<Boolean>)initialValue).value : null;
            if(initialBooleanValue != null) ((GWTBoolInput)inputWidget).setValue(initialBooleanValue);
            ((GWTBoolInput)inputWidget).setEnabled(inputInfo.enabled);
            break;

        // Date.
        case DATE:
            // We need a date widget.
            if(widgetInfo.displayDateAsCalendar) {
                // displayDateAsCalendar chooses between a calendar picker and a plain date field.
                // Both receive the enabled flag through enable().
                inputWidget = new GWTDateCalendarInput();
                ((GWTDateCalendarInput)inputWidget).enable(inputInfo.enabled);
            } else {
                inputWidget = new GWTDateInput();
                ((GWTDateInput)inputWidget).enable(inputInfo.enabled);
            }
            ClientDate initialDateValue = initialValue != null ? ((DataTypeInstanceDescr<ClientDate>)initialValue).value : null;
            // The date is passed to update() as a ClientDate, unlike TIME and DATETIME below,
            // which set a java.util.Date through setValue().
            if(initialDateValue != null) inputWidget.update(initialDateValue);
            break;
            
        // Time.
        case TIME:
            inputWidget = new GWTTimeInput();
            // Time values arrive as java.util.Date descriptors.
            Date initialTimeValue = initialValue != null ? ((DataTypeInstanceDescr<Date>)initialValue).value : null;
            if(initialTimeValue != null) ((GWTTimeInput)inputWidget).setValue(initialTimeValue);
            ((GWTTimeInput)inputWidget).setEnabled(inputInfo.enabled);
            break;
    
        // Date and time.
        case DATETIME:
            inputWidget = new GWTDateTimeInput();
            Date initialDateTimeValue = initialValue != null ? ((DataTypeInstanceDescr<Date>)initialValue).value : null;
            if(initialDateTimeValue != null) ((GWTDateTimeInput)inputWidget).setValue(initialDateTimeValue);
            ((GWTDateTimeInput)inputWidget).setEnabled(inputInfo.enabled);
            break;
        
        // File.
        case FILE:
            // File input gets an upload input whose form field name is FILE_UPLOAD_NAME.
            inputWidget = new GWTFileInput(FILE_UPLOAD_NAME, widgetInfo.maxFileSize, widgetInfo.allowedExtensions);
            // File inputs get the shared field name together with the size and extension limits,
            // and never receive an initial value.
            inputWidget.enable(inputInfo.enabled);
            break;
            
        // Picture/color.
        case COLOR:
        // COLOR and PICTURE both get a colour input. No initial value is applied.
        case PICTURE:
            // COLOR and PICTURE share this branch.
            inputWidget = new GWTColorInput();
            inputWidget.enable(inputInfo.enabled);
            break;
        
        // Default.
        default:
            // Any other type gets a plain text box with no initial value.
            inputWidget = new GWTTextInput();
            ((GWTTextInput)inputWidget).setEnabled(inputInfo.enabled);
        }

        // Set style/visibility and tooltip.
        ((UIObject)inputWidget).addStyleName("sol-InputWidget");        
        // setNameOfStyleAndVisibility only adds class names, so the "sol-InputWidget" marker added
        // just above is kept alongside the descriptor's styles.
        setNameOfStyleAndVisibility((UIObject)inputWidget, ((ComponentInfo) info).styleName, ((ComponentInfo) info).visible);
        ((UIObject)inputWidget).setTitle(((ComponentInfo) info).tooltip);
        return inputWidget;
    }
    
    /**
     * Builds an HTML block from HTMLInfo, with style, visibility, markup and tooltip.
     */
    public HTMLWidget makeHTMLWidget(Info info) {
        GWTHTML html = new GWTHTML();
        setNameOfStyleAndVisibility(html, ((ComponentInfo) info).styleName, ((ComponentInfo) info).visible);
        // Null or empty markup is skipped, so the widget keeps whatever content its constructor
        // gives it.
        if(((HTMLInfo)info).html != null && ((HTMLInfo)info).html.length() > 0) 
            ((HTMLWidget)html).setHtmlCode(((HTMLInfo)info).html);
        html.setTitle(((ComponentInfo) info).tooltip);
        return (HTMLWidget) html;
    }

    /**
     * The application root only needs the flag saying whether it uses GWT layout panels, and it
     * gets no style or visibility here.
     */
    public ApplicationWidget makeApplicationWidget(Info info) {
        return (ApplicationWidget) new GWTApplicationWidget(((ApplicationInfo)info).usingLayoutPanels);        
    }

    /**
     * Builds a dialog with its auto-hide and modal flags fixed at construction, then sets its
     * caption and optional placement. A missing caption is logged but does not stop construction.
     */
    public DialogWidget makeDialogWidget(Info info) {
        GWTDialog dialog = new GWTDialog(((DialogInfo) info).autoHide, ((DialogInfo) info).modal);
        if(((DialogInfo) info).caption != null)
            dialog.setText(((DialogInfo) info).caption);
        else
            ZaldaToApplication.log(Severity.WARNING, "Missing dialog caption! Info: " + info.getClass().getName() + ".");
        if(((DialogInfo) info).layoutData != null) {
            // layoutData must be an XYLayoutDataInfo. x and y set the popup position, while width
            // and height are CSS strings applied only when non-null.
            int x = ((XYLayoutDataInfo) ((DialogInfo) info).layoutData).x;
            int y = ((XYLayoutDataInfo) ((DialogInfo) info).layoutData).y;
            dialog.setPopupPosition(x, y);
            String width = ((XYLayoutDataInfo) ((DialogInfo) info).layoutData).width;
            if(width != null) {
                dialog.setWidth(width);
            }
            String height = ((XYLayoutDataInfo) ((DialogInfo) info).layoutData).height;
            if(height != null) {
                dialog.setHeight(height);
            }
        }
        setNameOfStyleAndVisibility(dialog, ((ComponentInfo) info).styleName, ((ComponentInfo) info).visible);
        dialog.setTitle(((ComponentInfo) info).tooltip);
        return dialog;
    }

    
    /**
     * Builds either a link-styled button or a normal push button, depending on displayAsLink.
     */
    public ButtonWidget makeButtonWidget(Info info) {
        ButtonWidget button;
        if(((ButtonInfo) info).displayAsLink)
            button = new GWTLinkButton();
        else
            button = new GWTButton();
        if(((ButtonInfo) info).text != null && ((ButtonInfo) info).text.length() > 0) {
            button.setButtonText(((ButtonInfo) info).text);
        } else {
            // A null or empty text is replaced by this visible placeholder instead of being
            // logged.
            button.setButtonText("Missing button text!");
        }
        // enable(false) is only called for disabled buttons, so enabled buttons keep the state
        // their constructor gives them.
        if(!((ButtonInfo) info).enabled) button.enable(false);
        button.setTooltip(((ButtonInfo) info).tooltip);
        setNameOfStyleAndVisibility((UIObject)button, ((ComponentInfo) info).styleName, ((ComponentInfo) info).visible);
        return button;
    }

    /**
     * Builds a menu bar whose orientation is fixed at construction by MenuInfo.horizontal.
     */
    public MenuWidget makeMenuWidget(Info info) {
        GWTMenu menu = new GWTMenu(((MenuInfo)info).horizontal);
        setNameOfStyleAndVisibility(menu, ((ComponentInfo) info).styleName, ((ComponentInfo) info).visible);
        ((UIObject)menu).setTitle(((ComponentInfo) info).tooltip);
        return (MenuWidget)menu;        
    }

    /**
     * Builds a menu item bound to its own new MenuItemCommand. An empty or null text is logged,
     * but the item is still created with that text.
     */
    public MenuItemWidget makeMenuItemWidget(Info info) {
        // Each item gets a separate command object, so commands are not shared between items.
        MenuItemCommand cmd = new MenuItemCommand();
        if(((MenuItemInfo)info).text == null || ((MenuItemInfo)info).text.length() == 0)
            ZaldaToApplication.log(Severity.WARNING, "Missing menu item text! Info: " + info.getClass().getName() + ".");
        GWTMenuItem menuItem = new GWTMenuItem(((MenuItemInfo)info).text, cmd);
        setNameOfStyleAndVisibility(menuItem, ((ComponentInfo) info).styleName, ((ComponentInfo) info).visible);
        menuItem.enable(((MenuItemInfo)info).enabled);
        menuItem.setTitle(((MenuItemInfo)info).tooltip);
        return (MenuItemWidget) menuItem;
    }

    /**
     * Builds a widget for a model element from plain strings rather than an Info descriptor. It is
     * always made visible and is marked with "sol-GWTElementWidget".
     */
    public ElementWidget makeElementWidget(String url, String name, String separator, String description, String tooltip, String styleName) {
        GWTElementWidget elementWidget = new GWTElementWidget(url, name, separator, description, tooltip);
        // The primary name "sol-ElementWidget" is set before any other names are added, so the
        // descriptor's classes and the marker class are added beside it.
        elementWidget.setStylePrimaryName("sol-ElementWidget");
        setNameOfStyleAndVisibility(elementWidget, styleName, true);
        elementWidget.addStyleName("sol-GWTElementWidget");
        return (ElementWidget) elementWidget;
    }

    /**
     * Same as makeElementWidget, except that visibility is taken from the caller and the marker
     * class is "sol-GWTElementComponentWidget".
     */
    public ElementWidget makeElementComponentWidget(String url, String name, String separator, String description, String tooltip, String styleName, boolean visible) {
        GWTElementWidget elementComponentWidget = new GWTElementWidget(url, name, separator, description, tooltip);
        elementComponentWidget.setStylePrimaryName("sol-ElementWidget");
        setNameOfStyleAndVisibility(elementComponentWidget, styleName, visible);
        elementComponentWidget.addStyleName("sol-GWTElementComponentWidget");
        return (ElementWidget) elementComponentWidget;
    }

    /**
     * Builds the command variant of an element widget. It shares the "sol-ElementWidget" primary
     * name, is always visible, and has the marker "sol-GWTCommandElementWidget".
     */
    public ElementWidget makeCommandElementWidget(String url, String name, String separator, String description, String tooltip, String styleName) {
        GWTCommandElementWidget commandElementWidget = new GWTCommandElementWidget(url, name, separator, description, tooltip);
        commandElementWidget.setStylePrimaryName("sol-ElementWidget");
        setNameOfStyleAndVisibility(commandElementWidget, styleName, true);        
        commandElementWidget.addStyleName("sol-GWTCommandElementWidget");
        return commandElementWidget;
    }
    
    /**
     * Creates an empty tree node with no configuration.
     */
    public NodeWidget makeNodeWidget() {
        return new GWTNodeWidget();
    }

    /**
     * Creates a node that shows only the given text.
     */
    public NodeWidget makeDummyNodeWidget(String dummyText) {
        return new GWTDummyNodeWidget(dummyText);
    }
    
    /**
     * Builds an editor for a slot of an element (ElementComponentInfo with SlotEditorKindInfo),
     * without initial values. Read-only slots flagged displayAsLabel get label-style variants
     * where one exists. Every widget built here is then enabled exactly when the slot is not
     * read-only.
     */
    public InputWidget makeAttributeEditorWidget(Info info) {
        ElementComponentInfo attributeInfo = (ElementComponentInfo) info;
        InputWidget attributeWidget = null;

        FieldEditorInfo widgetInfo = (FieldEditorInfo)attributeInfo.widget;
        SlotEditorKindInfo kindInfo = (SlotEditorKindInfo)attributeInfo.kind;

        // As in makeInputWidget, a missing type is replaced by TEXT in the shared descriptor
        // itself.
        if(widgetInfo.type == null) {
            widgetInfo.type = FieldTypeInfo.TEXT;
            ZaldaToApplication.log(Severity.WARNING, "Missing attribute type! Info: " + info.getClass().getName() + ".");
        }
        
        switch(widgetInfo.type) {
            
        // Text (simple/password/multiline).
        case TEXT:
            if(widgetInfo.multiline) {
                // A label variant is chosen only when readOnly and displayAsLabel are both set. A
                // read-only slot without displayAsLabel gets an ordinary editor, which is disabled
                // at the end of the method.
                if(kindInfo.readOnly && kindInfo.displayAsLabel)
                    attributeWidget = new GWTMultiLineTextLabelInput();
                else 
                    if(widgetInfo.isHTML)
                        attributeWidget = new GWTWYSIWYGInput();
                    else
                        attributeWidget = new GWTMultiLineTextInput();
            } else {
                // For single-line text, the label variant takes priority over both the HTML editor
                // and the length limit.
                if(kindInfo.readOnly && kindInfo.displayAsLabel) {
                    attributeWidget = new GWTTextLabelInput();
                } else {
                    if(widgetInfo.isHTML) {
                        attributeWidget = new GWTWYSIWYGInput();
                    } else {
                        attributeWidget = new GWTTextInput();
                        if(widgetInfo.maxLength > 0)
                            ((GWTTextInput)attributeWidget).setMaxLength(widgetInfo.maxLength);
                    }
                }
            }
            break;
            
        // Integer
        case INTEGER:
            // Integer, real and currency share the same choice between a text label and a text
            // box, with no number formatting at this point.
            if(kindInfo.readOnly && kindInfo.displayAsLabel)
                attributeWidget = new GWTTextLabelInput();
            else
                attributeWidget = new GWTTextInput();
            break;
            
        // Real
        case REAL:
            if(kindInfo.readOnly && kindInfo.displayAsLabel)
                attributeWidget = new GWTTextLabelInput();
            else
                attributeWidget = new GWTTextInput();
            break;
            
        // Currency.
        case CURRENCY:
            if(kindInfo.readOnly && kindInfo.displayAsLabel)
                attributeWidget = new GWTTextLabelInput();
            else
                attributeWidget = new GWTTextInput();
            break;
            
        // Boolean.
        case BOOLEAN:
            // Boolean has no label variant; a read-only flag only disables the checkbox at the end
            // of the method.
            attributeWidget = new GWTBoolInput();
            ((GWTBoolInput)attributeWidget).setText(widgetInfo.checkboxLabel);
            break;
            
        // File.
        case FILE:
            // For files, readOnly alone decides: editable slots get an upload input, and read-only
            // slots get a display of the stored file whatever displayAsLabel says.
            if(!kindInfo.readOnly)
                attributeWidget = new GWTFileInput(FILE_UPLOAD_NAME, widgetInfo.maxFileSize, widgetInfo.allowedExtensions);
            else
                attributeWidget = new GWTFileValueInput();
            break;
            
        // Picture.
        case PICTURE:
            // Pictures follow the same rule as files, except that a read-only slot shows the
            // stored picture.
            if(!kindInfo.readOnly)
                attributeWidget = new GWTFileInput(FILE_UPLOAD_NAME, widgetInfo.maxFileSize, widgetInfo.allowedExtensions);
            else
                attributeWidget = new GWTPictureValueInput();
            break;
            
        // Color has no read-only variant; the colour input is only disabled below.
        case COLOR:
            attributeWidget = new GWTColorInput();
            break;
            
        // Date.
        case DATE:
            // We need a date widget.
            if(kindInfo.readOnly && kindInfo.displayAsLabel) {
                // Date, time and date-time each have their own label class for read-only label
                // display.
                attributeWidget = new GWTDateLabelInput();
            } else {
                if(widgetInfo.displayDateAsCalendar)
                    attributeWidget = new GWTDateCalendarInput();
                else
                    attributeWidget = new GWTDateInput();
            }
            break;
            
        // Time.
        case TIME:
            if(kindInfo.readOnly && kindInfo.displayAsLabel) {
                attributeWidget = new GWTTimeLabelInput();
            } else {
                attributeWidget = new GWTTimeInput();
            }
            break;
    
        // Date and time.
        case DATETIME:
            if(kindInfo.readOnly && kindInfo.displayAsLabel) {
                attributeWidget = new GWTDateTimeLabelInput();
            } else {
                attributeWidget = new GWTDateTimeInput();
            }
            break;
        
        // Default.
        default:
            // For an unhandled type the method logs an error and returns null before any styling,
            // so callers must be ready for a null result.
            ZaldaToApplication.log(Severity.ERROR, "Mising type for attribute editor widget!");
            return null;
        }
    
        // Set style/visibility and tooltip.
        ((UIObject)attributeWidget).addStyleName("sol-AttributeEditorWidget");
        setNameOfStyleAndVisibility((UIObject)attributeWidget, ((ComponentInfo) info).styleName, ((ComponentInfo) info).visible);
        // Enabling is done here once for every branch, in contrast to makeInputWidget, which
        // enables inside each case.
        attributeWidget.enable(!kindInfo.readOnly);
        ((UIObject)attributeWidget).setTitle(((ComponentInfo) info).tooltip);
        return attributeWidget;
    }


    /**
     * Builds a search-result table. Its counting behaviour comes from doCountResults, and only the
     * tooltip is applied here.
     */
    public TableWidget makeTableWidget(Info info) {
        GWTTableWidget tableWidget = new GWTTableWidget(((SearchResultInfo)info).doCountResults);
        tableWidget.setTitle(((ComponentInfo) info).tooltip);        
        return tableWidget;
    }
    
    /**
     * Returns a toggle-style node when isToggle is true, and a checkbox node otherwise.
     */
    public CheckableNodeWidget makeCheckableNodeWidget(boolean isToggle) {
        if(isToggle)
            return new GWTToggleNodeWidget();
        else
            return new GWTCheckableNodeWidget();
    }

    /**
     * Builds a tree used as a container of sub-nodes, with style, visibility and tooltip.
     */
    public SubnodesWidget makeTreeWidget(Info info) {
        GWTTreeWidget tree = new GWTTreeWidget();
        setNameOfStyleAndVisibility(tree, ((ComponentInfo) info).styleName, ((ComponentInfo) info).visible);
        tree.setTitle(((ComponentInfo) info).tooltip);
        return (SubnodesWidget) tree;
    }

    /**
     * Builds a popup at screen position x, y that lists the given widgets as context menu entries.
     */
    public ContextMenu makeContextMenu(List<Widget> contextMenuItems, int x, int y) {
        return (ContextMenu)new GWTCommandPopupPanel(contextMenuItems, x, y);
    }

    /**
     * Builds a disclosure panel whose header is the header text followed directly by
     * appendWhenClosed.
     */
    public DisclosurePanelWidget makeDisclosurePanelWidget(Info info) {
        GWTDisclosurePanel panel = new GWTDisclosurePanel();
        // The two strings are joined with no separator; for example, "Details" and " (3)" give the
        // header "Details (3)".
        panel.setHeaderText(((DisclosurePanelInfo)info).headerText + ((DisclosurePanelInfo)info).appendWhenClosed);
        setNameOfStyleAndVisibility(panel, ((ComponentInfo) info).styleName, ((ComponentInfo) info).visible);        
        panel.setTitle(((ComponentInfo) info).tooltip);
        return panel;
    }
    
    /**
     * Builds a drop-down. The label-style variant is used only when the descriptor is an
     * ElementComponentInfo whose kind is a read-only SlotEditorKindInfo with displayAsLabel set.
     * Every other descriptor gets an editable combo.
     */
    public ComboWidget makeComboWidget(Info info) {
        ComboWidget combo = null;
        
        // If the combobox needs to be displayed as a label, we let him know.
        if(info instanceof ElementComponentInfo && ((ElementComponentInfo)info).kind instanceof SlotEditorKindInfo) {
            SlotEditorKindInfo kind = (SlotEditorKindInfo)((ElementComponentInfo)info).kind;
            // Both flags must be set; a read-only combo without displayAsLabel still becomes an
            // editable combo widget.
            if(kind.readOnly && kind.displayAsLabel)
                combo = new GWTComboLabelWidget();
            else
                combo = new GWTComboWidget();
        } else {
            combo = new GWTComboWidget();
        }
        // Set the style id and visibility.        
        setNameOfStyleAndVisibility((UIObject)combo, ((ComponentInfo) info).styleName, ((ComponentInfo) info).visible);
        ((UIObject)combo).setTitle(((ComponentInfo) info).tooltip);
        return combo;
    }

    /**
     * Builds a link that reads its settings from the whole LinkInfo passed to its constructor,
     * then applies style, visibility and tooltip.
     */
    public LinkWidget makeLinkWidget(Info info) {
        LinkInfo linkInfo = (LinkInfo) info;
        GWTLink link = new GWTLink(linkInfo);
        setNameOfStyleAndVisibility(link, linkInfo.styleName, linkInfo.visible);
        link.setTitle(linkInfo.tooltip);
        return link;
    }

    /**
     * Builds a status bar with style, visibility and tooltip only.
     */
    public StatusBarWidget makeStatusBarWidget(Info info) {
        GWTStatusBar statusBar = new GWTStatusBar();
        setNameOfStyleAndVisibility(statusBar, ((ComponentInfo)info).styleName, ((ComponentInfo)info).visible);
        statusBar.setTitle(((ComponentInfo)info).tooltip);
        return statusBar;
    }

    /**
     * Builds a scroll container with style and visibility only; no tooltip is set.
     */
    public ScrollPanelWidget makeScrollPanelWidget(Info info) {
        GWTScrollPanel scrollPanel = new GWTScrollPanel();
        setNameOfStyleAndVisibility(scrollPanel, ((ComponentInfo)info).styleName, ((ComponentInfo)info).visible);
        return scrollPanel;
    }

    /**
     * Builds a timer display; reportOnEvery goes to the constructor, and the time string is shown
     * as its text.
     */
    public TimerWidget makeTimerWidget(Info info) {
        TimerInfo timerInfo = (TimerInfo) info;
        GWTTimer timer = new GWTTimer(timerInfo.reportOnEvery);
        if(timerInfo.time != null)
            timer.setText(timerInfo.time);
        else
            ZaldaToApplication.log(Severity.WARNING, "Missing time! Info: " + info.getClass().getName() + ".");
        setNameOfStyleAndVisibility(timer, ((ComponentInfo)info).styleName, ((ComponentInfo)info).visible);
        return timer;
    }

    /**
     * Builds an editable grid whose column headers and minimum row count come from the
     * TableWidgetInfo held in the descriptor's widget field.
     */
    public GridWidget makeGridWidget(Info info) {
        TableWidgetInfo tableWidgetInfo = (TableWidgetInfo) ((ElementComponentInfo)info).widget;
		GWTGridWidget grid = new GWTGridWidget(tableWidgetInfo.columnNames, tableWidgetInfo.minRows);
        setNameOfStyleAndVisibility(grid, ((ComponentInfo)info).styleName, ((ComponentInfo)info).visible);
        grid.setTitle(((ComponentInfo)info).tooltip);
		return grid;
    }

    /**
     * Splits styleName on single spaces and treats each token on its own. A token starting with
     * "#" sets the element's DOM id, and any other token is added as a CSS class. Visibility is
     * applied last and is set even when styleName is null or empty.
     */
    protected void setNameOfStyleAndVisibility(
			UIObject object, String styleName, boolean visible) {
		
    	if(styleName != null && styleName.length() > 0) {
	    	// If we have style indicated as #foo then make the style id as foo.
	    	String tokens[] = styleName.split(" ");
	    	// When several tokens start with "#", each one overwrites the id, so the last such
	    	// token decides it.
	    	for(String token : tokens) {
		    	// For example, "#main box wide" sets id "main" and adds classes "box" and "wide".
		    	// A lone "#" sets the id "missingId".
		    	if(token.startsWith("#")) {
	                DOM.setElementAttribute(
	                		object.getElement(), "id", (token.length() > 1 ? token.substring(1).trim() : "missingId"));
	            } else {
	                // addStyleName keeps any classes already present, such as a marker class added
	                // before this call.
	                object.addStyleName(token);
	            }
	    	}
    	}
    	
        // Set visibility.
        object.setVisible(visible);
	}   
    
    /**
     * Builds a suggest box typed as ComboWidget; showSuggestionsOnFocus decides whether
     * suggestions open as soon as the box gains focus.
     */
    public ComboWidget makeSuggestWidget(Info info) {    	
    	// Make the widget.
        SuggestWidgetInfo widgetInfo = (SuggestWidgetInfo) ((ElementComponentInfo)info).widget;
        GWTSuggestWidget suggest = new GWTSuggestWidget(widgetInfo.showSuggestionsOnFocus);

        // Set the style id and visibility.
        setNameOfStyleAndVisibility(suggest, ((ComponentInfo) info).styleName, ((ComponentInfo) info).visible);
        ((UIObject)suggest).setTitle(((ComponentInfo) info).tooltip);
        return suggest;
    }

}
