/*
 * Runs the ScriptGenerator tool in a separate JVM and checks the four SQL scripts it writes: one
 * creating the database, one creating the tables and indexes, one dropping the database and one
 * dropping the tables. The create scripts are then run on the local MariaDB server and the tables
 * found are compared with the model's classes and association. A second test checks that a model
 * that is not given, or cannot be found, ends with status 1 and a message.
 */
package rs.sol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * scgen as a user runs it: the four scripts for a model with a class, an attribute and an
 * association, with indexes, and MariaDB accepts the create scripts.
 */
public class ScriptGeneratorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * allowMultiQueries lets a single execute call run a whole script holding many statements
	 * separated by semicolons.
	 */
	private static final String SERVER_URL = "jdbc:mysql://localhost:3306/?allowMultiQueries=true";

	private static String read(File dir, String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void writesFourScriptsThatMariaDBAccepts() throws Exception {
		File dir = tmp.getRoot();
		TestModels.writeShopModel(dir);
		StringBuilder out = new StringBuilder();
		int status = TestModels.runMain(dir, out, "rs.sol.ScriptGenerator", "-m", "shop.xmi", "-n", "scgen_test",
				"--cd_script", "cd.sql", "--cs_script", "cs.sql", "--dd_script", "dd.sql", "--ds_script", "ds.sql",
				"--with_indexes");
		assertEquals(out.toString(), 0, status);

		assertTrue(read(dir, "cd.sql").contains("CREATE DATABASE `scgen_test`"));
		String cs = read(dir, "cs.sql");
		// The patterns use (?s) so that . crosses line breaks, and accept any numeric suffix on
		// table names; together they check the id column first, the Text attribute as VARCHAR, the
		// foreign key from the buyer end to the Customer table and a BTREE index on name.
		assertTrue(cs, cs.matches("(?s).*CREATE TABLE `s_cls_Customer_\\d+` \\(\\s+`id`\\s+BIGINT,\\s+`name`\\s+VARCHAR.*"));
		assertTrue(cs, cs.matches("(?s).*CREATE TABLE `s_assoc_buys_\\d+`.*FOREIGN KEY \\(`ae_buyer`\\) REFERENCES `s_cls_Customer_\\d+`.*"));
		assertTrue(cs, cs.matches("(?s).*CREATE INDEX \\w+ USING BTREE ON `s_cls_Customer_\\d+`\\(`name`\\);.*"));
		assertTrue(read(dir, "dd.sql").contains("DROP DATABASE `scgen_test`"));
		assertTrue(read(dir, "ds.sql").matches("(?s).*DROP TABLE IF EXISTS s_cls_Customer_\\d+;.*"));

		try (Connection con = DriverManager.getConnection(SERVER_URL, "zaldato", "zaldato");
				Statement st = con.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS scgen_test");
			// The create-database script runs first, then USE switches to that database so the
			// unqualified CREATE TABLE statements in cs land in it.
			st.execute(read(dir, "cd.sql"));
			try {
				st.execute("USE scgen_test");
				st.execute(cs);
				Set<String> tables = new HashSet<String>();
				ResultSet rs = st.executeQuery("SHOW TABLES");
				while (rs.next()) {
					tables.add(rs.getString(1).replaceAll("_\\d+$", ""));
				}
				assertEquals(new HashSet<String>(java.util.Arrays.asList(
						"s_cls_ObjectOfClass", "s_cls_Customer", "s_cls_Purchase", "s_assoc_buys")), tables);
			} finally {
				// Dropped again in finally, so a failed assertion leaves no database behind.
				st.execute("DROP DATABASE IF EXISTS scgen_test");
			}
		}
	}

	@Test
	public void missingModelIsReportedWithStatusOne() throws Exception {
		StringBuilder out = new StringBuilder();
		int status = TestModels.runMain(tmp.getRoot(), out, "rs.sol.ScriptGenerator", "--cd_script", "cd.sql");
		assertEquals(1, status);
		assertTrue(out.toString(), out.toString().contains("ERROR Model file must be specified!"));

		out = new StringBuilder();
		status = TestModels.runMain(tmp.getRoot(), out, "rs.sol.ScriptGenerator", "-m", "nosuch.xmi", "--cd_script", "cd.sql");
		assertEquals(1, status);
		assertTrue(out.toString(), out.toString().contains("Model file could not be found. Check its path: nosuch.xmi"));
	}
}
