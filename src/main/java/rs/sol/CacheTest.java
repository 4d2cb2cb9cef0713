/*
 * Loads the global Zaldato configuration, then builds a ThreadCache over the classic object ID
 * mapping and asks it for the cached object whose ID the factory creates from the string "12"; the
 * returned object is ignored.
 */
package rs.sol;

import rs.sol.zaldato.server.config.ConfigException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.threadcache.ThreadCache;
import rs.sol.zaldato.server.javaimpl.factory.ZaldaToFactory;
import rs.sol.zaldato.server.javaimpl.objectid.ClassicObjectIDMapping;
import rs.sol.zaldato.server.server.ZaldatoConfiguration;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

public class CacheTest {

	public static void main(String[] args) throws CoreActionExecutionFailedException, ConfigException {
		ZaldatoConfiguration.configure();
		ThreadCache tc = new ThreadCache(new ClassicObjectIDMapping());
        tc.getCachedObject(ZaldaToFactory.instance().createObjectID("12"));
	}
	
}
