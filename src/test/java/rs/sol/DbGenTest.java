/*
 * Runs the DbGen tool in a separate JVM against a MariaDB server on localhost:3306, reached
 * through the MySQL JDBC URL with the zaldato account, and checks its exit status, its messages
 * and the tables it makes from the shop model that TestModels writes. Each test that creates a
 * database or a user drops it again in a finally block, so a failed assertion leaves no state
 * behind for the next run.
 */
package rs.sol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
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
 * dbgen as a user runs it against the local MariaDB.
 */
public class DbGenTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String SERVER_URL = "jdbc:mysql://localhost:3306/";

	/**
	 * Drops the named database through a server-level connection; IF EXISTS lets it run both
	 * before a test, to clear leftovers, and after it.
	 */
	private static void dropDatabase(String name) throws Exception {
		try (Connection con = DriverManager.getConnection(SERVER_URL, "zaldato", "zaldato");
				Statement st = con.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + name);
		}
	}

	@Test
	public void createsDatabaseWithItsTables() throws Exception {
		File dir = tmp.getRoot();
		TestModels.writeShopModel(dir);
		dropDatabase("dbgen_test");
		try {
			StringBuilder out = new StringBuilder();
			int status = TestModels.runMain(dir, out, "rs.sol.DbGen", "-m", "shop.xmi", "-u", "zaldato", "-p", "zaldato",
					"-h", "localhost", "-P", "3306", "--dbms", "mysql", "-n", "dbgen_test", "--with_indexes");
			assertEquals(out.toString(), 0, status);
			assertTrue(out.toString(), out.toString().contains("INFO The database 'dbgen_test' was created successfully."));

			Set<String> tables = new HashSet<String>();
			try (Connection con = DriverManager.getConnection(SERVER_URL + "dbgen_test", "zaldato", "zaldato")) {
				ResultSet rs = con.getMetaData().getTables("dbgen_test", null, null, new String[] { "TABLE" });
				while (rs.next()) {
					// Strips a trailing underscore and digits, e.g. s_cls_Customer_17 becomes
					// s_cls_Customer, so the comparison does not depend on the generated numbers.
					tables.add(rs.getString("TABLE_NAME").replaceAll("_\\d+$", ""));
				}
			}
			assertEquals(new HashSet<String>(java.util.Arrays.asList(
					"s_cls_ObjectOfClass", "s_cls_Customer", "s_cls_Purchase", "s_assoc_buys")), tables);

			// a second run finds the database there and stops with status 1
			out = new StringBuilder();
			status = TestModels.runMain(dir, out, "rs.sol.DbGen", "-m", "shop.xmi", "-u", "zaldato", "-p", "zaldato",
					"-P", "3306", "--dbms", "mysql", "-n", "dbgen_test");
			assertEquals(out.toString(), 1, status);
			assertTrue(out.toString(), out.toString().contains("ERROR The database 'dbgen_test' could not be created."));
		} finally {
			dropDatabase("dbgen_test");
		}
	}

	/** -p may be left out for an account without a password. */
	@Test
	public void connectsWithoutPassword() throws Exception {
		File dir = tmp.getRoot();
		TestModels.writeShopModel(dir);
		try (Connection con = DriverManager.getConnection(SERVER_URL, "zaldato", "zaldato");
				Statement st = con.createStatement()) {
			st.execute("CREATE USER IF NOT EXISTS 'dbgen_nopass'@'localhost'");
			st.execute("CREATE USER IF NOT EXISTS 'dbgen_nopass'@'127.0.0.1'");
			st.execute("GRANT ALL ON dbgen_nopass.* TO 'dbgen_nopass'@'localhost'");
			st.execute("GRANT ALL ON dbgen_nopass.* TO 'dbgen_nopass'@'127.0.0.1'");
		}
		try {
			StringBuilder out = new StringBuilder();
			// Neither -p nor -h is passed, so a zero status shows the tool connects without a
			// password using its default host.
			int status = TestModels.runMain(dir, out, "rs.sol.DbGen", "-m", "shop.xmi", "-u", "dbgen_nopass",
					"-P", "3306", "--dbms", "mysql", "-n", "dbgen_nopass");
			assertEquals(out.toString(), 0, status);
		} finally {
			dropDatabase("dbgen_nopass");
			try (Connection con = DriverManager.getConnection(SERVER_URL, "zaldato", "zaldato");
					Statement st = con.createStatement()) {
				// Both host entries are dropped in one statement, matching the two created above.
				st.execute("DROP USER IF EXISTS 'dbgen_nopass'@'localhost', 'dbgen_nopass'@'127.0.0.1'");
			}
		}
	}

	@Test
	public void missingUserIsReportedWithStatusOne() throws Exception {
		StringBuilder out = new StringBuilder();
		// No shop.xmi is written here and -u is left out; the test only expects the missing
		// username to be reported with status 1.
		int status = TestModels.runMain(tmp.getRoot(), out, "rs.sol.DbGen", "-m", "shop.xmi", "-P", "3306", "--dbms", "mysql");
		assertEquals(1, status);
		assertTrue(out.toString(), out.toString().contains("ERROR Username for the database must be specified."));
	}
}
