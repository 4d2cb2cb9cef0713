/*
 * Holds the client message bundle that init loads by name through ClientBundleFactory. get reads
 * keys from it, so init must run first.
 */
package rs.sol.zaldato.client;

import rs.sol.zaldato.client.i18n.Bundle;
import rs.sol.zaldato.client.i18n.ClientBundleFactory;

public class ZaldatoClientMessages {

    public static final String BUNDLE_NAME = "ZaldatoClient";
    
    private static Bundle bundle;
    
    public static void init() {
        bundle = ClientBundleFactory.getBundle(BUNDLE_NAME);
    }
    
    public static String get(String key) {
        return bundle.get(key);        
    }
    
}
