package rs.sol;

import org.junit.BeforeClass;
import org.junit.Test;

import rs.sol.zaldato.helpers.init.ResetDatabase;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ObjectNotFoundException;
import rs.sol.zaldato.server.server.ZaldatoConfiguration;

/**
 * CacheTest's main looks up object id 12 through a thread cache on MariaDB, here on the empty
 * schema that ResetDatabase makes.
 */
public class CacheTestMainTest {

	@BeforeClass
	public static void emptyDatabase() throws Exception {
		// Runs once for the class. The reset leaves the schema empty, so id 12 cannot be found.
		ZaldatoConfiguration.getInstance().configure("zaldato-config.xml");
		new ResetDatabase(true).init();
	}

	/**
	 * Passes only if main throws ObjectNotFoundException; any other exception fails the test.
	 */
	@Test(expected = ObjectNotFoundException.class)
	public void missingIdIsNotFound() throws Exception {
		CacheTest.main(new String[0]);
	}
}
