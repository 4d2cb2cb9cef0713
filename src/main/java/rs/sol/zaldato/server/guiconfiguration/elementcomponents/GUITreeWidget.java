/*
 * Configures a deprecated tree widget that carries one Text attribute, parent. createSpecificInfo
 * returns a fresh TreeWidgetInfo, and this class does not override fillInfo. getTreeWidget casts
 * the component's widget value directly, with no getIntegralPart lookup.
 */
package rs.sol.zaldato.server.guiconfiguration.elementcomponents;

import rs.sol.zaldato.client.common.info2.TreeWidgetInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

@Deprecated
public class GUITreeWidget extends GUIMultipleElementWidget {
    @Deprecated
    public IAttributeValue<Text> parent = new ZaldaToAttributeValue<Text>(FQPropertyNames.parent, this);

    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUITreeWidget";
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
    
    public static final class FQPropertyNames {
        public static final String parent =  "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUITreeWidget::parent";
        
        private FQPropertyNames() {
        }
    }
    public static final class PROPERTIES {
        public static final IProperty parent =  Repository.getRepository().getProperty(FQPropertyNames.parent);
        
        private PROPERTIES() {
        }
    }
    

    @Deprecated
    protected GUITreeWidget(IObjectID objID) {
        super(objID);
    }
    
    @Deprecated
    protected GUITreeWidget(ZaldaToCreateInstanceRequest req) {
        super(req);
    }
    
    @Deprecated
    public GUITreeWidget(){
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    @Override
    public TreeWidgetInfo createSpecificInfo() {
        return new TreeWidgetInfo();
    }
    
    public static GUITreeWidget getTreeWidget(GUIElementComponent c){
        // Direct cast of the widget value: a widget of another type raises ClassCastException, and
        // a null value is returned as null.
        return (GUITreeWidget)c.widget.val();
    }
    
    public static GUIMultipleElementWidget get(GUIElementComponent component){
        // Returns the tree widget typed as the multiple-element supertype.
        return getTreeWidget(component);
    }
    
    
}
