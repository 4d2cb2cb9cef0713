/*
 * Holds one element reference as a deprecated, model-backed input and turns it into a
 * SubnodesInputInfo for the client. The element is stored through an ElementDescriptor association
 * end, and getElement reads through that descriptor. When asked, createInfo fetches the "Subnodes"
 * feature info for that element in the owner's context. Instances come from the public constructor
 * or the create factories. create(el, showRoot) picks between a collection input that holds only
 * the element and a subnodes input for it.
 */
package rs.sol.zaldato.server.guiconfiguration.elementcomponents;

import java.util.Arrays;

import rs.sol.zaldato.client.common.info.element.SubnodesInfo;
import rs.sol.zaldato.client.common.info2.ElementInputInfo;
import rs.sol.zaldato.client.common.info2.SubnodesInputInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.common.ElementDescriptor;
import rs.sol.zaldato.server.guiconfiguration.helpers.FeatureInfoFactory;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

@Deprecated
public class GUISubnodesInput extends GUIElementInput {
    /**
     * Fully qualified model type name; CLASSIFIER is looked up in the repository with this exact
     * string when the class loads.
     */
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISubnodesInput";
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
    
    public static final class FQPropertyNames {
        public static final String element = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUISubnodesInput::element";
        
        private FQPropertyNames() {
        }
    }
    public static final class PROPERTIES {
        public static final IProperty element = Repository.getRepository().getProperty(FQPropertyNames.element);
        
        private PROPERTIES() {
        }
    }
    

    @Deprecated
    protected GUISubnodesInput(IObjectID objID) {
        super(objID);
    }
    
    @Deprecated
    protected GUISubnodesInput(ZaldaToCreateInstanceRequest req) {
        super(req);
    }
    
    @Deprecated
    public GUISubnodesInput(){
        // New instances go through the request-based constructor, then constructor() and
        // completeRequest() in that order.
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }
    
    @Deprecated
    public IAssociationEndInstance<ElementDescriptor> element =
        new ZaldaToAssociationEndInstance<ElementDescriptor>(this,FQPropertyNames.element);
    
    public static GUISubnodesInput get(GUIElementComponent ec)
    {
        // Reads the component's input end and returns it as this class through getIntegralPart.
        return ec.getIntegralPart(ec.input, GUISubnodesInput.class);
    }
    
    public IElement getElement() {
        // Yields null when no descriptor is linked; otherwise yields the element the descriptor
        // wraps.
        return element.val() != null ? element.val().getElement() : null;
    }
    
    @Override
    public ElementInputInfo createInfo() {
        SubnodesInputInfo info = new SubnodesInputInfo();
        // Without an element, the info is returned with subnodes left unset.
        if(getElement() != null){
            // The factory is asked for the feature named "Subnodes" and its result is cast to
            // SubnodesInfo, so any other returned type raises ClassCastException.
            info.subnodes = (SubnodesInfo) FeatureInfoFactory.instance().get(getElement(),getOwner().getContext(), "Subnodes");
        }
        return info;
    }
    
    public static GUISubnodesInput create(IElement el) {
        GUISubnodesInput input = new GUISubnodesInput();
        // The descriptor is set only after the constructor has completed the create request.
        input.element.set(ElementDescriptor.create(el));
        return input;
    }
    
    public static GUIElementInput create(IElement el, boolean showRoot) {
        // With showRoot true, the element becomes the single item of a collection input; with
        // false, a subnodes input is built for it. This is why the return type is the common
        // supertype.
        if(showRoot){   
            return GUICollectionInput.create(Arrays.asList(el));
        }
        else{
            return create(el);
        }
    }

    @Override
    public void updateInfo(Object info) {
        throw new RuntimeException("Update info should be implemented!");
    }
}
