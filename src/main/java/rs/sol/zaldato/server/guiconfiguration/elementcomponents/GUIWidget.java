/*
 * Serves as the abstract base for deprecated widget configurations. It holds two Text attributes,
 * focusLost and enterPressed, and an owner association end that links the widget to its
 * GUIElementComponent. createInfo is a fixed sequence: the subclass builds its specific info
 * object, fillInfo populates it, and the result is returned. Subclasses override validate to throw
 * on bad state and fillInfo to add their own fields; overrides call super.fillInfo first, as the
 * table widget does.
 */
package rs.sol.zaldato.server.guiconfiguration.elementcomponents;

import rs.sol.zaldato.client.common.info2.WidgetInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

@Deprecated
public abstract class GUIWidget extends ObjectOfClass {
    @Deprecated
    public IAttributeValue<Text> focusLost = new ZaldaToAttributeValue<Text>(FQPropertyNames.focusLost, this);
    
    @Deprecated
    public IAttributeValue<Text> enterPressed = new ZaldaToAttributeValue<Text>(FQPropertyNames.enterPressed, this);
    
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIWidget";
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
    public static final class FQPropertyNames {
        public static final String focusLost =  "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIWidget::focusLost";
        public static final String enterPressed = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIWidget::enterPressed";
        public static final String owner = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIWidget::owner";
        
        private FQPropertyNames() {
        }
    }
    public static final class PROPERTIES {
        public static final IProperty focusLost =  Repository.getRepository().getProperty(FQPropertyNames.focusLost);
        public static final IProperty enterPressed = Repository.getRepository().getProperty(FQPropertyNames.enterPressed);
        public static final IProperty owner = Repository.getRepository().getProperty(FQPropertyNames.owner);
        
        private PROPERTIES() {
        }
    }
    

    @Deprecated
    protected GUIWidget(IObjectID objID) {
        super(objID);
    }
    
    @Deprecated
    protected GUIWidget(ZaldaToCreateInstanceRequest req) {
        super(req);
    }
    
    @Deprecated
    public GUIWidget(){
        // The request uses this class's FQ_TYPE_NAME; subclasses here use their own request
        // constructor so that their own type name is used.
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }
    
    /**
     * Validation rules.
     */
    public void validate() {
        
    }
    
    @Deprecated
    public IAssociationEndInstance<GUIElementComponent> owner =
            new ZaldaToAssociationEndInstance<GUIElementComponent>(this, FQPropertyNames.owner);
    
    public GUIElementComponent getOwner() {
        return owner.val();
    }
    
    /**
     * Final, so the order of createSpecificInfo followed by fillInfo cannot be changed by
     * subclasses.
     */
    public final WidgetInfo createInfo(){
        WidgetInfo info = createSpecificInfo();
        fillInfo(info);
        return info;
    }
    
    public abstract WidgetInfo createSpecificInfo();
    
    /**
     * Empty by default; overrides receive the object returned by createSpecificInfo.
     */
    public void fillInfo(WidgetInfo widgetInfo){
    }
}
