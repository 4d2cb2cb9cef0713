/*
 * Configures a deprecated suggest widget with two boolean model attributes: allowFreeText and
 * showSuggestionsOnFocus. New instances created through a request get defaults of false and true.
 * createSpecificInfo first calls the static createInfo with the owning component. That method adds
 * a null-element entry when the component's kind has multiplicity 0..1. The method then copies
 * showSuggestionsOnFocus into the info.
 */
package rs.sol.zaldato.server.guiconfiguration.elementcomponents;

import rs.sol.zaldato.client.common.info2.SuggestWidgetInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.guiconfiguration.construction.IElementPresentationProvider;
import rs.sol.zaldato.server.guiconfiguration.helpers.ElementInfoFactory;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

@Deprecated
public class GUISuggestWidget extends GUIHasElementInputWidget {
    /**
     * Boolean model attribute stored under FQPropertyNames.allowFreeText; the request constructor
     * starts it at FALSE.
     */
    @Deprecated
    public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> allowFreeText = new ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean>(FQPropertyNames.allowFreeText, this);
    
    /**
     * Boolean model attribute stored under FQPropertyNames.showSuggestionsOnFocus; the request
     * constructor starts it at TRUE.
     */
    @Deprecated
    public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> showSuggestionsOnFocus = new ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean>(FQPropertyNames.showSuggestionsOnFocus, this);

    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISuggestWidget";
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
    
    public static final class FQPropertyNames {
        public static final String allowFreeText =  "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISuggestWidget::allowFreeText";
        public static final String showSuggestionsOnFocus = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISuggestWidget::showSuggestionsOnFocus";
        
        private FQPropertyNames() {
        }
    }
    public static final class PROPERTIES {
        public static final IProperty allowFreeText =  Repository.getRepository().getProperty(FQPropertyNames.allowFreeText);
        public static final IProperty showSuggestionsOnFocus = Repository.getRepository().getProperty(FQPropertyNames.showSuggestionsOnFocus);
        
        private PROPERTIES() {
        }
    }
    

    @Deprecated
    protected GUISuggestWidget(IObjectID objID) {
        super(objID);
    }
    
    @Deprecated
    protected GUISuggestWidget(ZaldaToCreateInstanceRequest req) {
        super(req);
        
        // Defaults are applied only on the request path, so instances built from an object ID keep
        // whatever values they already have.
        allowFreeText.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.FALSE);
        showSuggestionsOnFocus.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.TRUE);
    }
    
    @Deprecated
    public GUISuggestWidget(){
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }
    
    /**
     * Depends only on the component's kind and on the component as a presentation provider, not on
     * any widget attribute.
     */
    public static SuggestWidgetInfo createInfo(GUIElementComponent component){
        SuggestWidgetInfo info = new SuggestWidgetInfo();
        // Only a lower bound of 0 combined with an upper bound of 1 qualifies: kind 0..1 gives
        // true, 1..1 gives false, and any upper bound other than 1 gives false.
        boolean needsNull = component.kind.val().getLowerBound() == 0 &&
                component.kind.val().getUpperBound() == 1;
        if(needsNull){
            // Builds element info for a null element, using the component cast to
            // IElementPresentationProvider; that cast fails if the component does not implement
            // it.
            info.nullElement = ElementInfoFactory.instance().getAndFill(
                    (IElement)null,
                    (IElementPresentationProvider)component
            );
        }
        return info;
    }

    @Override
    public SuggestWidgetInfo createSpecificInfo() {
        // Needs an owner: with no owner linked, createInfo dereferences a null component and
        // throws NullPointerException.
        SuggestWidgetInfo info = createInfo(getOwner());
        // Converts the attribute's model Boolean into a Java boolean for the client info.
        info.showSuggestionsOnFocus = rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValue(showSuggestionsOnFocus);
        return info;
    }
    
    public static GUISuggestWidget get(GUIElementComponent ec){
        // Reads the component's widget end and returns it as this class through getIntegralPart.
        return ec.getIntegralPart(ec.widget, GUISuggestWidget.class);
    }
    
}
