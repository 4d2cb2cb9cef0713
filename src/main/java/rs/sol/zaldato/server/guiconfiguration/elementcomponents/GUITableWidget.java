/*
 * Configures a deprecated table widget made of header names, a minimum row count, one GUI
 * component per column after the first, and an optional transformer command. validate requires one
 * more name than components and a minRows of at least 0. Through GUIWidget.createInfo,
 * createSpecificInfo supplies an empty TableWidgetInfo. fillInfo then adds the names, minRows,
 * each column component's info and the transformer's info. The create overloads build on each
 * other: names first, then components, then the transformer.
 */
package rs.sol.zaldato.server.guiconfiguration.elementcomponents;

import rs.sol.zaldato.client.common.info2.TableWidgetInfo;
import rs.sol.zaldato.client.common.info2.WidgetInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.components.GUICommandComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.IllegalComponentStateException;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

@Deprecated
public class GUITableWidget extends GUIMultipleElementWidget {
    @Deprecated
    public final IAttributeValue<Text> columnNames = new ZaldaToAttributeValue<Text>(FQPropertyNames.columnNames, this);
    
    @Deprecated
    public final IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer> minRows = new ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer>(FQPropertyNames.minRows, this);
    
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUITableWidget";
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
    public static final class FQPropertyNames {
        public static final String columnNames = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUITableWidget::columnNames";
        public static final String minRows = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUITableWidget::minRows";
        public static final String columnComponents = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUITableWidget::columnComponents";
        public static final String transformer = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUITableWidget::transformer";
        
        private FQPropertyNames() {
        }
    }
    public static final class PROPERTIES {
        public static final IProperty columnNames =  Repository.getRepository().getProperty(FQPropertyNames.columnNames);
        public static final IProperty minRows =  Repository.getRepository().getProperty(FQPropertyNames.minRows);
        public static final IProperty columnComponents = Repository.getRepository().getProperty(FQPropertyNames.columnComponents);
        public static final IProperty transformer = Repository.getRepository().getProperty(FQPropertyNames.transformer);
        
        private PROPERTIES() {
        }
    }
    
    @Deprecated
    protected GUITableWidget(IObjectID objID) {
        super(objID);
    }
    
    @Deprecated
    protected GUITableWidget(ZaldaToCreateInstanceRequest req) {
        super(req);
        // This default of 6 is set only for instances created through a request.
        minRows.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(6));
    }
    
    @Deprecated
    public GUITableWidget(){
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }
    
    @Deprecated
    public final IAssociationEndInstance<GUIComponent> columnComponents =
            new ZaldaToAssociationEndInstance<GUIComponent>(this, FQPropertyNames.columnComponents);
    
    @Deprecated
    public final IAssociationEndInstance<GUICommandComponent> transformer = 
            new ZaldaToAssociationEndInstance<GUICommandComponent>(this, FQPropertyNames.transformer);

    @Override
    public void validate() {
        // For example, three names with two components pass, while two names with two components
        // throw.
        if(columnNames.size() != columnComponents.size() + 1) {
            throw new IllegalComponentStateException(this, "The number of column names must be equal to the number of components plus one (for the first column).");
        }
        // This check reads minRows.val() directly, so it assumes the value is set, as the request
        // constructor does.
        if(minRows.val().toInt() < 0) {
            throw new IllegalComponentStateException(this, "minRows should be >= 0");
        }
    }
    
    @Override
    public TableWidgetInfo createSpecificInfo() {
        return new TableWidgetInfo();
    }
    
    @Override
    public void fillInfo(WidgetInfo widgetInfo){
        // The base fill runs first, so inherited fields are in place before the table-specific
        // ones.
        super.fillInfo(widgetInfo);
        
        // The cast relies on the info coming from createSpecificInfo; any other WidgetInfo subtype
        // raises ClassCastException.
        TableWidgetInfo info = (TableWidgetInfo)widgetInfo;
        
        info.columnNames = Text.stringValues(columnNames, true);
        
        info.minRows = rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValue(minRows.val());
        
        // Each column component contributes its own info, appended in the order read returns them.
        for(GUIComponent c : columnComponents.read()) {
            info.columnComponents.add(c.createInfo());
        }
        
        GUICommandComponent tableCommandComponent = transformer.val();
                if (tableCommandComponent != null) {
                    info.transformer = tableCommandComponent.createInfo();
                }
    }
    
    /**
     * Adds names only, so the widget passes validate only with exactly one name, for example
     * {"Name"} and no components.
     */
    public static GUITableWidget create(String[] columnNames){
        GUITableWidget gtw = new GUITableWidget();
        for(String s: columnNames) {
            gtw.columnNames.add(new Text(s));
        }
        return gtw;
    }
    
    public static GUITableWidget create(String[] columnNames, GUIComponent[] columnComponents){
        GUITableWidget gtw = create(columnNames);
        // Components are appended after the names are set, in array order.
        for(int i = 0; i < columnComponents.length; i++){
            gtw.columnComponents.add(columnComponents[i]);
        }
        return gtw;
    }
    
    public static GUITableWidget create(String[] columnNames, GUIComponent[] columnComponents, GUICommandComponent transformer){
        GUITableWidget gtw = create(columnNames, columnComponents);
        gtw.transformer.set(transformer);
        return gtw;
    }
    
    public static GUITableWidget getTableWidget(GUIElementComponent ec){        
        // Reads the component's widget end and returns it as this class through getIntegralPart.
        return ec.getIntegralPart(ec.widget, GUITableWidget.class);
    }
    
    public static GUIMultipleElementWidget get(GUIElementComponent component){
        // Returns the same widget typed as the multiple-element supertype.
        return getTableWidget(component);
    }
}
