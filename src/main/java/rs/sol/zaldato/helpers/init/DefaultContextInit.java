/*
 * Builds the root GUI context and keeps it in a static field, so getRoot can find it later. Each
 * configure step creates a setting owned by the context and a feature owned by that setting. The
 * steps add a default name text feature, a tooltip text feature that reads the description
 * attribute, and optionally a default navigator feature. The two nested initializers only choose
 * whether that navigator is added. One of them, or create itself, must run before getRoot is
 * called.
 */
package rs.sol.zaldato.helpers.init;

import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.style.GUIClassifierSetting;
import rs.sol.zaldato.server.guiconfiguration.style.GUIContext;
import rs.sol.zaldato.server.guiconfiguration.style.GUIDefaultNavigatorFeature;
import rs.sol.zaldato.server.guiconfiguration.style.GUIDefaultTextFeature;
import rs.sol.zaldato.server.guiconfiguration.style.GUIElementSetting;
import rs.sol.zaldato.server.guiconfiguration.style.GUIObjectSetting;
import rs.sol.zaldato.server.guiconfiguration.style.GUITextFeature;

public class DefaultContextInit {

	public static final String DEFAULT_CONTEXT_NAME = "ZaldaTo Default Context";
	/**
	 * Null until create runs; each call to create replaces it with the new context.
	 */
	public static GUIContext rootGUIContext = null;

	public static class WithoutDefaultSubnodes implements Initializer {

		@Override
		public void init() throws InitializerFailedException {
			create(false);
		}
	}

	public static class WithDefaultSubnodes implements Initializer {

		@Override
		public void init() throws InitializerFailedException {
			create(true);
		}
	}

	public static GUIContext create(boolean configureSubnodes) {
		final GUIContext context = new GUIContext();
		// Stored before the configure steps run, so getRoot already returns this context while
		// they execute.
		rootGUIContext = context;
		
		context.name.set(new Text(DEFAULT_CONTEXT_NAME));
		configureDefaultName(context);
		configureDefaultTooltip(context);
		
		if(configureSubnodes) {
			configureDefaultSubnodes(context);
		}
		return context;
	}
		
	public static void configureDefaultName(final GUIContext context) {
		GUIElementSetting setting = new GUIElementSetting();
		setting.owner.set(context);
		GUIDefaultTextFeature tf = new GUIDefaultTextFeature();
		tf.ownerSetting.set(setting);
		tf.name.set(new Text("Name"));
	}

	public static void configureDefaultTooltip(final GUIContext context) {
		GUIObjectSetting setting = new GUIObjectSetting();
		setting.owner.set(context);
		GUITextFeature tf = new GUITextFeature();
		tf.ownerSetting.set(setting);
		tf.complain.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.FALSE);
		tf.name.set(new Text("Tooltip"));
		tf.attrName.set(new Text("description"));
	}
		
	public static void configureDefaultSubnodes(final GUIContext context) {
		GUIClassifierSetting setting = new GUIClassifierSetting();
		setting.owner.set(context);
		GUIDefaultNavigatorFeature nf = new GUIDefaultNavigatorFeature();
		nf.ownerSetting.set(setting);
		nf.name.set(new Text("Subnodes"));
	}
	
	public static GUIContext getRoot() { 
		// Throws instead of returning null when neither create nor one of the nested initializers
		// has run yet.
		if(rootGUIContext == null) { 
			throw new RuntimeException("Context was not initialized ..."); 
		}
		return rootGUIContext;
	}
}
