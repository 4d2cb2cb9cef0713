/*
 * Computes the information object that a GUI setting feature yields for an element and
 * presentation provider, caches it per thread, and copies it into an ElementInfo under the
 * provider's context descriptor. Lookups by name go from the provider to its GUIContext, from the
 * context to the named feature, and then to the cache keyed by element, feature and provider.
 * clear discards the thread's factory and cache.
 */
package rs.sol.zaldato.server.guiconfiguration.helpers;

import java.util.HashMap;
import java.util.Map;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.IElementPresentationProvider;
import rs.sol.zaldato.server.guiconfiguration.style.GUIContext;
import rs.sol.zaldato.server.guiconfiguration.style.GUISettingFeature;
import rs.sol.zaldato.server.server.DescrFactory;
import rs.sol.zaldato.server.uml.concepts.IElement;

@Deprecated
public class FeatureInfoFactory {

	private static final ThreadLocal<FeatureInfoFactory> instance = new ThreadLocal<FeatureInfoFactory>() {
		@Override
		protected FeatureInfoFactory initialValue() {
			return new FeatureInfoFactory();
		}
	};

	private FeatureInfoFactory() {
		// no creation from outside
	}

	public static FeatureInfoFactory instance() {
		return instance.get();
	}

	public static void clear() {
		instance.remove();
	}

	private Map<Key, Object> cache = new HashMap<>();

	public Object get(IElement el, GUISettingFeature feature, IElementPresentationProvider epp) {
		// Features that are not element specific are created and cached with a null element, so
		// all elements share one entry per feature and provider.
		if (!feature.isElementSpecific()) {
			el = null;
		}
		Key key = new Key(el, feature, epp);
		Object result = cache.get(key);
		// A null from createInfo is stored but reads back as a miss, so such a feature is asked
		// again on each call.
		if (result == null) {
			result = feature.createInfo(el, epp);
			cache.put(key, result);
		}
		return result;
	}

	public Object get(IElement el, GUIContext context, String name, IElementPresentationProvider epp) {
		if (context == null) {
			return null;
		}
		GUISettingFeature feature = context.getFeature(el, name);
		if (feature == null) {
			return null;
		}
		return get(el, feature, epp);
	}
	
	private GUIContext getContext(IElementPresentationProvider epp) {
		// A component answers through its context; any other provider is cast to GUIContext, which
		// throws ClassCastException if it is neither.
		if (epp instanceof GUIComponent) {
			return ((GUIComponent) epp).getContext();
		}
		return (GUIContext) epp;
	}

	public Object get(IElement el, IElementPresentationProvider epp, String name) {
		return get(el, getContext(epp), name, epp);
	}

	public void putFeatureInfo(IElement el, ElementInfo info, IElementPresentationProvider epp, String name) {
		GUIContext context = getContext(epp);
		if (context == null) {
			return;
		}
		Descr contextDescr = DescrFactory.instance().createDescr(context);
		// An existing entry for this context and name is kept, so the first value put into an
		// element info wins.
		if (info.contains(contextDescr, name)) {
			// already contains provided information
			return;
		}
		Object featureInfo = instance().get(el, epp, name);
		if (featureInfo != null) {
			info.put(contextDescr, name, featureInfo);
		}
	}

	/**
	 * Equality and hash cover element, provider and feature, each compared null-safely, so the
	 * null element used for shared features is a valid key part.
	 */
	private static class Key {
		IElement el;
		GUISettingFeature feature;
		IElementPresentationProvider epp;

		public Key(IElement el, GUISettingFeature feature, IElementPresentationProvider epp) {
			super();
			this.el = el;
			this.feature = feature;
			this.epp = epp;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((el == null) ? 0 : el.hashCode());
			result = prime * result + ((epp == null) ? 0 : epp.hashCode());
			result = prime * result + ((feature == null) ? 0 : feature.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Key other = (Key) obj;
			if (el == null) {
				if (other.el != null)
					return false;
			} else if (!el.equals(other.el))
				return false;
			if (epp == null) {
				if (other.epp != null)
					return false;
			} else if (!epp.equals(other.epp))
				return false;
			if (feature == null) {
				if (other.feature != null)
					return false;
			} else if (!feature.equals(other.feature))
				return false;
			return true;
		}

	}
}
