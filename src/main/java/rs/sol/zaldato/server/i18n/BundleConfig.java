package rs.sol.zaldato.server.i18n;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.config.ConfigException;

/**
 * Provides information about bundles from the configuration file.
 */
public class BundleConfig {

	/**
	 * Single shared instance; the private constructor keeps it the only one, so bundle lists
	 * accumulate across calls to configure.
	 */
	public static final BundleConfig INSTANCE = new BundleConfig();

	private BundleConfig() {
		// no outside instantiation
	}

	private List<String> bundleNames = new ArrayList<>();
	private List<String> clientBundleNames = new ArrayList<>();
	private String defaultBundleName;

	/**
	 * Returns the list of names of bundles for the client
	 */
	public List<String> getClientBundleNames() {
		return clientBundleNames;
	}

	/**
	 * Reads the translation bundles from the configuration and registers them.
	 */
	public synchronized void configure() throws ConfigException {
		// Bundles are registered in configuration order, which decides the fallback default below.
		List<Config.BundleConf> bundles = Config.getInstance().getTranslationBundles();
		for (Config.BundleConf bConf : bundles) {
			visitBundleElement(bConf);
		}
		if (!bundleNames.isEmpty()) {
			// at least one bundle has been registered
			// add the dummy bundle in order to always find the key in the bundle
			bundleNames.add("dummy");
		}
		// An explicitly marked default bundle wins; otherwise the first configured bundle becomes
		// the default.
		if (defaultBundleName == null && !bundleNames.isEmpty()) {
			// use the first one as default
			defaultBundleName = bundleNames.get(0);
		}
	}

	/**
	 * Registers one bundle: client bundles also go to the client list, and a later default flag
	 * overrides an earlier one.
	 */
	private void visitBundleElement(Config.BundleConf bundle) throws ConfigException {
		String name = bundle.getName();
		boolean client = bundle.isClient();
		if (client) {
			clientBundleNames.add(name);
		}
		boolean def = bundle.isDefault();
		if (def) {
			defaultBundleName = name;
		}
		bundleNames.add(name);
	}
	
	private void visitBundleElement(Element element) throws ConfigException {
		String name = element.attributeValue("name");
		boolean client = "true".equalsIgnoreCase(element.attributeValue("client"));
		if (client) {
			clientBundleNames.add(name);
		}
		boolean def = "true".equalsIgnoreCase(element.attributeValue("default"));
		if (def) {
			defaultBundleName = name;
		}
		bundleNames.add(name);
	}

	/**
	 * Exports the default bundle name
	 */
	public String getDefaultBundleName() {
		return defaultBundleName;
	}

}
