/*
 * Provides an item setting that applies only to data type instances and rates how closely an
 * element matches its optional target, which may be one specific instance, a data type, or nothing
 * at all. The rate feeds the GUI context's lookups, where lower non-negative rates win.
 */
package rs.sol.zaldato.server.guiconfiguration.style;

import rs.sol.zaldato.server.builtindomains.common.ElementDescriptor;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class GUIDataTypeInstanceSetting extends GUIItemSetting
{
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIDataTypeInstanceSetting";
    public static final IClass CLASSIFIER =
    	    rs.sol.zaldato.modelreader.Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
    public static final class FQPropertyNames
    {
        public static final String specificElement = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIDataTypeInstanceSetting::specificElement";
        private FQPropertyNames(){}
    }
    public static final class PROPERTIES
    {
        public static final IProperty specificElement =
            rs.sol.zaldato.modelreader.Repository.getRepository().getProperty(FQPropertyNames.specificElement);
        private PROPERTIES(){}
    }
    @Deprecated
    protected GUIDataTypeInstanceSetting(IObjectID objID){ super(objID); }
    @Deprecated
    protected GUIDataTypeInstanceSetting(ZaldaToCreateInstanceRequest req)
    {
        super(req);
    }
    public GUIDataTypeInstanceSetting()
    {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }
    @Override
    @Deprecated
    public void constructor()
    {
        super.constructor();
    }

    @Override
    @Deprecated
	public int getMatchingRate(IElement el)
	{
    	// Any element that is not a data type instance, including null, gets -1, meaning the
    	// setting does not apply.
    	if (el == null || !(el instanceof IDataTypeInstance)) return -1;
		IDataTypeInstance instance = (IDataTypeInstance)el;
        
		IElement specificElement = getSpecificElement();
        // Three tiers, lower meaning closer: 0 for the very instance, 1 plus the type distance for
        // a data type, and 32768 when no target is set. For example, a getDistance result of 2
        // gives a rate of 3, which beats the untargeted 32768 but loses to an exact instance
        // match.
        if (specificElement instanceof IDataTypeInstance)
        {
            if (instance.equals(specificElement))
                return 0;
        }
        else if (specificElement instanceof IDataType)
        {
        	int distance = GUIObjectSetting.getDistance(instance.getClassifier(), (IClassifier)specificElement);
            // A distance of -1 from getDistance falls through to the final return of -1.
            if (distance != -1) return 1 + distance;
        }
        else if (specificElement == null)
        	return 32768; // weakest match: applies to any data type instance
        
        return -1; // do not apply
	}

	@Deprecated
	public IAssociationEndInstance<ElementDescriptor> specificElement = new ZaldaToAssociationEndInstance<>(this, FQPropertyNames.specificElement);

	/**
	 * A missing descriptor yields null, which getMatchingRate treats as the match-anything case.
	 */
	private IElement getSpecificElement()
	{
		return this.specificElement.val() != null ? this.specificElement.val().getElement() : null;
	}

	public static GUIDataTypeInstanceSetting create(GUIContext context, IElement specificElement)
    {
		// Null is allowed and creates an untargeted setting; anything other than a data type
		// instance or data type is rejected before any object is created. The new setting is
		// attached to the context through its owner end.
		if (specificElement != null && !(specificElement instanceof IDataTypeInstance) && !(specificElement instanceof IDataType))
			throw new IllegalArgumentException();
		
		GUIDataTypeInstanceSetting result = new GUIDataTypeInstanceSetting();
		result.owner.set(context);
    	result.specificElement.set(ElementDescriptor.create(specificElement));
        return result;
    }
}
