/*
 * Looks up a Bundle by name in the bundles map held by the root controller's application info.
 */
package rs.sol.zaldato.client.i18n;

import java.util.MissingResourceException;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.common.info.ApplicationInfo;

/**
 * A factory for looking up Bundle objects by name.
 * 
 */
public class ClientBundleFactory {

	public static Bundle getBundle(String name) {
		Bundle bundle = ((ApplicationInfo) ZaldaToApplication.rootController.myInfo).bundles.get(name);
		// A missing name throws MissingResourceException, so getBundle never returns null.
		if (bundle == null) {
			throw new MissingResourceException("Can't find bundle", name, null);
		}
		return bundle;
	}

}
