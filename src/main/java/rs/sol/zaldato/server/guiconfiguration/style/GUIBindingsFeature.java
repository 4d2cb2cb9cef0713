/*
 * Holds one bindings feature of a setting. Three Text attribute values act as the click,
 * double-click and right-click output pins, and an association end lists the GUIComponentBinding
 * objects that start from them. Each field is tied to its model property by the matching
 * FQPropertyNames string, and PROPERTIES and CLASSIFIER resolve those strings through the
 * Repository when the class loads. At display time createInfo walks the bindings and keeps each
 * one whose destination component passes AuthorizationService, turning it into a
 * ComponentBindingInfo.
 */
package rs.sol.zaldato.server.guiconfiguration.style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rs.sol.zaldato.client.common.info.ComponentBindingInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponentBinding;
import rs.sol.zaldato.server.guiconfiguration.construction.IElementPresentationProvider;
import rs.sol.zaldato.server.guiconfiguration.helpers.GUIInternalUtils;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.server.AuthorizationService;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

/**
 * Feature "Bindings": the click, double click and right click on an element shown in the context
 * are output pins, and the bindings owned by this feature carry the element from them to the
 * input pins of components.
 */
public class GUIBindingsFeature extends GUISettingFeature
{
	// output pins
	@Deprecated
	public IAttributeValue<Text>	click	= new ZaldaToAttributeValue<Text>(FQPropertyNames.click, this);
	@Deprecated
	public IAttributeValue<Text>	doubleClick	= new ZaldaToAttributeValue<Text>(FQPropertyNames.doubleClick, this);
	@Deprecated
	public IAttributeValue<Text>	rightClick	= new ZaldaToAttributeValue<Text>(FQPropertyNames.rightClick, this);
	
	// Metadata
	public static final class FQPropertyNames
	{
		/**
		 * Each string is used both by the field that stores the property and by its Repository
		 * lookup in PROPERTIES, so the two always refer to the same model property.
		 */
		public static final String	click = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIBindingsFeature::click";
		public static final String	doubleClick = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIBindingsFeature::doubleClick";
		public static final String	rightClick = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIBindingsFeature::rightClick";
		public static final String	bindings = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIBindingsFeature::bindings";
		private FQPropertyNames() {}
	}
	public static final class PROPERTIES
	{
		public static final IProperty	click = Repository.getRepository().getProperty(FQPropertyNames.click);
		public static final IProperty	doubleClick = Repository.getRepository().getProperty(FQPropertyNames.doubleClick);
		public static final IProperty	rightClick = Repository.getRepository().getProperty(FQPropertyNames.rightClick);
		public static final IProperty	bindings = Repository.getRepository().getProperty(FQPropertyNames.bindings);
		private PROPERTIES() {}
	}
	
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIBindingsFeature";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
	
	// Constructors
	@Deprecated
	protected GUIBindingsFeature(IObjectID objID) { super(objID); }
	@Deprecated
	protected GUIBindingsFeature(ZaldaToCreateInstanceRequest req) { super(req); }
	/**
	 * Creates a new object in three steps: it first builds the creation request for this type,
	 * then constructor() runs the initialisation up through the superclass chain, and
	 * completeRequest() is called last.
	 */
	public GUIBindingsFeature() {
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}
	@Override
	@Deprecated
	public void constructor() {
		super.constructor();
	}
	
	/**
	 * The bindings whose source pins are the pins of this feature.
	 */
	@Deprecated
	public IAssociationEndInstance<GUIComponentBinding>	bindings	= new ZaldaToAssociationEndInstance<GUIComponentBinding>(this, FQPropertyNames.bindings);
	
	@Deprecated
	public ISlot getOutputPin(String name) {
		// Searches only this feature for a pin with that name. It reuses the lookup that
		// GUIInternalUtils applies to a list of candidates.
		return GUIInternalUtils.getOutputPin(name, Collections.singletonList(this));
	}
	
	/**
	 * The infos of the bindings whose destination the current user may use, as
	 * GUIComponent.fillBindings gives them for a component.
	 */
	@Override
	public List<ComponentBindingInfo> createInfo(IElement el, IElementPresentationProvider epp) {
		List<ComponentBindingInfo> result = new ArrayList<ComponentBindingInfo>();
		// Bindings are visited in the order the association end returns them. A binding whose
		// destination is not authorized is dropped on its own, and a feature with no bindings
		// gives an empty list, never null.
		for (GUIComponentBinding b : bindings.read())
			if (AuthorizationService.isAuthorizedFor(b.destComponent.val()))
				result.add(b.createInfo());
		return result;
	}
}
