/*
 * Writes zaldato-config documents that hold only an rdbms element to temporary files, and checks
 * the exact ConfigException message Config gives for each bad setting.
 */
package rs.sol.zaldato.server.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Returns the message of the ConfigException that load must throw. The final return null is
	 * only there for the compiler: fail throws an AssertionError, which the catch does not take.
	 */
	private String load(String rdbms) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), ("<zaldato-config>" + rdbms + "</zaldato-config>").getBytes(StandardCharsets.UTF_8));
		try {
			Config.getInstance().load(f.getAbsolutePath());
			fail("ConfigException expected");
		} catch (ConfigException e) {
			return e.getMessage();
		}
		return null;
	}

	/** A wrong rdbms setting stops the start-up before anything else is read. */
	@Test
	public void wrongDatabaseSettingsGiveConfigException() throws Exception {
		// Three failures in turn: an unsupported rdbms name, mysql with no dbPropFile attribute,
		// and a dbPropFile that cannot be loaded.
		assertEquals("RDBMS db2 is not currently supported! Only (mysql, sybase_asa, oracle).",
				load("<rdbms dbPropFile=\"zaldato-db.properties\">db2</rdbms>"));
		assertEquals("Database properties file was not defined for [mysql].", load("<rdbms>mysql</rdbms>"));
		assertEquals("Could not load dabatase properties from file: missing.properties",
				load("<rdbms dbPropFile=\"missing.properties\">mysql</rdbms>"));
	}
}
