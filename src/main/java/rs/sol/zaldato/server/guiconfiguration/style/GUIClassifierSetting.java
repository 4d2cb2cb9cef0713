/*
 * Scores how well this setting fits a model element by comparing the element with the classifier
 * named through the specificElement association end; a lower score means a closer fit. The
 * distance comes from GUIObjectSetting.getDistance, the same inheritance distance used for object
 * settings.
 */
package rs.sol.zaldato.server.guiconfiguration.style;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.common.MElementDescriptor;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * Setting for classifiers (the model's classes and data types shown as elements), e.g. for the
 * subnodes of a class.
 */
public class GUIClassifierSetting extends GUIItemSetting {
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIClassifierSetting";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	public static final class FQPropertyNames {
		public static final String specificElement = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIClassifierSetting::specificElement";

		private FQPropertyNames() {}
	}

	public static final class PROPERTIES {
		public static final IProperty specificElement = Repository.getRepository()
				.getProperty(FQPropertyNames.specificElement);

		private PROPERTIES() {}
	}

	@Deprecated
	protected GUIClassifierSetting(IObjectID objID) {
		super(objID);
	}
	
	@Deprecated
	protected GUIClassifierSetting(ZaldaToCreateInstanceRequest req) {
		super(req);
	}
	
	public GUIClassifierSetting() {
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
	 * Lower is more specific: 0 for the very classifier, 1 + inheritance distance for a
	 * descendant of it, 32768 with no specific element, -1 for no match or for an element that is
	 * not a classifier.
	 */
	@Override
	@Deprecated
	public int getMatchingRate(IElement el) {
		// Null and elements that are not classifiers are rejected here, before the cast on the
		// next line.
		if (el == null || !(el instanceof IClassifier))
			return -1;
		
		IClassifier classifier = (IClassifier)el;
		INamedElement specificElement = getSpecificElement();
		
		// With no element named, the setting matches every classifier. 32768 is larger than any
		// rate 1 + distance for distances below 32767, so a setting that names an ancestor wins.
		if (specificElement == null)
			return 32768;
		if (specificElement instanceof IClassifier) {
			// Example: if getDistance reports 2 for a grandchild of the named classifier, the rate
			// is 3. A reported -1 (the two are unrelated) falls through to the final -1.
			int distance = GUIObjectSetting.getDistance(classifier, (IClassifier)specificElement);
			if (distance == 0)
				return 0;
			if (distance != -1)
				return 1 + distance;
		}
		
		// Also reached when the named element is not a classifier.
		return -1;
	}
	
	@Deprecated
	public IAssociationEndInstance<MElementDescriptor> specificElement = new ZaldaToAssociationEndInstance<MElementDescriptor>(this, 
			 FQPropertyNames.specificElement);
	
	public INamedElement getSpecificElement() {
		// Null when the end holds no descriptor; otherwise the element that the MElementDescriptor
		// resolves to.
		return this.specificElement.val() != null ? 
				this.specificElement.val().getElement() : 
				null;
	}
}
