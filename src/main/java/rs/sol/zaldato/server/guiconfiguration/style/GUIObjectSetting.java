/*
 * Decides how well a GUI setting applies to an object by matching a class instance against an
 * optional specific element, which is either one object or a class. getMatchingRate grades the
 * match: 0 for the exact object, 1 plus the generalization distance for a class, 32768 when no
 * element is set, and -1 for no match. getDistance computes that distance by a breadth-first walk
 * up the parent classes. The create factories make the context the new setting's owner and, when a
 * class is given, store it wrapped in a ClassDescriptor.
 */
package rs.sol.zaldato.server.guiconfiguration.style;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import rs.sol.zaldato.modelreader.ReflectionUtils;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.common.ClassDescriptor;
import rs.sol.zaldato.server.builtindomains.common.ElementDescriptor;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class GUIObjectSetting extends GUIItemSetting {
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIObjectSetting";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	public static final class FQPropertyNames {
		public static final String specificElement = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIObjectSetting::specificElement";

		private FQPropertyNames() {}
	}

	public static final class PROPERTIES {
		public static final IProperty specificElement = Repository.getRepository()
				.getProperty(FQPropertyNames.specificElement);

		private PROPERTIES() {}
	}

	
	@Deprecated
	protected GUIObjectSetting(IObjectID objID) {
		super(objID);
	}
	
	@Deprecated
	protected GUIObjectSetting(ZaldaToCreateInstanceRequest req) {
		super(req);
	}
	
	public GUIObjectSetting() {
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}
	
	@Override
	@Deprecated
	public void constructor() {
		super.constructor();
	}
	
	@Override
	@Deprecated
	public int getMatchingRate(IElement el) {
		// Null elements and elements that are not class instances never match.
		if (el == null || !(el instanceof IClassInstance))
			return -1;
		
		IClassInstance instance = (IClassInstance)el;
		IElement specificElement = this.getSpecificElement();
		
		if (specificElement instanceof ObjectOfClass) {
			if (instance.equals(specificElement))
				return 0;
		} else if (specificElement instanceof IClass) {
			// Example: an instance of class C whose direct parent is the setting's class gives
			// distance 1 and rate 2, while a setting on C itself gets the lower rate 1.
			int distance = getDistance(instance.getClassifier(), (IClassifier)specificElement);
			if (distance != -1)
				return 1 + distance;
		} else if (specificElement == null) { 
			// a setting without a specific element matches any instance, with the weakest rate
			return 32768;
		}
		
		return -1;
	}
	
	@Deprecated
	public IAssociationEndInstance<ElementDescriptor> specificElement = new ZaldaToAssociationEndInstance<ElementDescriptor>(this, 
			 FQPropertyNames.specificElement);
	

	/**
	 * Compares classifiers by identity; the source itself is at distance 0, and -1 means goal was
	 * never reached among source's parents. Example: with C extends B extends A, getDistance(C, A)
	 * dequeues C at 0, B at 1, then A at 2, and returns 2.
	 */
	public static int getDistance(IClassifier source, IClassifier goal) {
		Queue<IClassifier> queue = new ArrayDeque<IClassifier>();
		Map<IClassifier, Integer> distance = new HashMap<IClassifier, Integer>();
		
		queue.add(source);
		distance.put(source, 0);
		while (!queue.isEmpty()) {
			IClassifier cls = queue.remove();
			int d = distance.get(cls);
			
			if (cls == goal) {
				return d;
			}
			
			queue.addAll(cls.getDirectParents());
			for (IClassifier n: cls.getDirectParents()) {
				distance.put(n, d + 1);
			}
		}
		
		return -1;
	}
	
	public IElement getSpecificElement() {
		// The association stores a descriptor, so the element is unwrapped from it; null means no
		// specific element was set.
		return this.specificElement.val() != null ? 
				this.specificElement.val().getElement() : 
				null;
	}
	
	public static GUIObjectSetting create(GUIContext context) {
		// The cast selects the IClass overload; the result has no specific element and so matches
		// any class instance at rate 32768.
		return create(context, (IClass)null);
	}
	
	public static GUIObjectSetting create(GUIContext context, IClass cls) {
		GUIObjectSetting result = new GUIObjectSetting();
		
		result.owner.set(context);
		if (cls != null)
			result.specificElement.set(new ClassDescriptor(cls));
		return result;
	}
	
	@Deprecated
	public static GUIObjectSetting create(GUIContext context, String classFQName) {
		return create(context, ReflectionUtils.getMElement(classFQName, IClass.class));
	}
}
