/*
 * Builds ElementInfo objects for model elements and fills them from presentation providers, GUI
 * components or GUI contexts. Each thread gets its own factory, whose cache maps an element to a
 * single info. Every get, getAndFill and recursive fill for the same element on that thread
 * therefore works on the same object, and fills accumulate on it. clear drops the thread's factory
 * together with its cache, and the next instance() call creates a fresh one.
 */
package rs.sol.zaldato.server.guiconfiguration.helpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.server.builtindomains.common.ElementDescriptor;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.IElementPresentationProvider;
import rs.sol.zaldato.server.guiconfiguration.style.GUIContext;
import rs.sol.zaldato.server.server.AuthorizationService;
import rs.sol.zaldato.server.server.DescrFactory;
import rs.sol.zaldato.server.server.ISpecificElementInfo;
import rs.sol.zaldato.server.uml.concepts.IElement;

/**
 * 
 * This class provides a convenient way to get and fill element information. It
 * retains a per-thread cache and so must be cleared when an iteration is
 * finished.
 * 
 * 
 */
@Deprecated
public class ElementInfoFactory {

	private static final ThreadLocal<ElementInfoFactory> instance = new ThreadLocal<ElementInfoFactory>() {
		@Override
		protected ElementInfoFactory initialValue() {
			return new ElementInfoFactory();
		}
	};

	private ElementInfoFactory() {
		// no creation from outside
	}

	public static ElementInfoFactory instance() {
		return instance.get();
	}

	public static void clear() {
		instance.remove();
	}

	private Map<IElement, ElementInfo> cache = new HashMap<>();

	/**
	 * The info is created once per element: elements implementing ISpecificElementInfo supply
	 * their own subtype and others get a plain ElementInfo. Both receive the element's primary
	 * descriptor before being cached.
	 */
	public ElementInfo get(IElement el) {
		ElementInfo result = cache.get(el);
		if (result == null) {
			if (el instanceof ISpecificElementInfo) {
				result = ((ISpecificElementInfo) el).createInfo();
			} else {
				result = new ElementInfo();
			}
			result.primaryDescr = DescrFactory.instance().createDescr(el);
			cache.put(el, result);
		}
		return result;
	}

	public List<ElementInfo> get(List<IElement> elements) {
		List<ElementInfo> result = new ArrayList<>();
		for (IElement e : elements) {
			result.add(get(e));
		}
		return result;
	}

	/**
	 * A descriptor is replaced by the element it describes only when the provider asks for it; the
	 * cache key stays the untranslated element.
	 */
	private IElement translate(IElement el, IElementPresentationProvider epp) {
		if (epp.toTranslateDescriptors() && el instanceof ElementDescriptor) {
			return ((ElementDescriptor) el).getElement();
		} else {
			return el;
		}
	}

	public ElementInfo getAndFill(IElement el, IElementPresentationProvider epp) {
		ElementInfo result = get(el);
		epp.fillElementInfo(translate(el, epp), result);
		return result;
	}

	public List<ElementInfo> getAndFill(List<? extends IElement> elements, IElementPresentationProvider epp) {
		List<ElementInfo> result = new ArrayList<>();
		for (IElement e : elements) {
			result.add(getAndFill(e, epp));
		}
		return result;
	}
	
	public ElementInfo getAndFillRecursive(IElement el, GUIComponent component) {
		ElementInfo result = get(el);
		visitComponent(el, result, component);
		return result;
	}
	
	/**
	 * Fills from the component first and then descends depth first into its parts; a part the
	 * current user is not authorized for is skipped together with all of its own parts.
	 */
	private void visitComponent(IElement el, ElementInfo info, GUIComponent component) {
		component.fillElementInfo(translate(el, component), info);
		for (GUIComponent c : component.getParts()) {
			if (AuthorizationService.isAuthorizedFor(c)) {
				visitComponent(el, info, c);
			}
		}
	}
	
	public ElementInfo getAndFillRecursive(IElement el, GUIContext context) {
		ElementInfo result = get(el);
		visitContext(el, result, context);
		return result;
	}

	private void visitContext(IElement el, ElementInfo info, GUIContext context) {
		context.fillElementInfo(translate(el, context), info);
		for (GUIContext c : context.subcontexts.read()) {
			if (AuthorizationService.isAuthorizedFor(c)) {
				visitContext(el, info, c);
			}
		}
	}


}
