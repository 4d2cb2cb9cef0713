/*
 * Checks that DBModelInitializer's main, run through TestModels.runMain on a shop model written
 * into a temporary folder, exits with status 0 and prints the expected table names.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rs.sol.TestModels;

public class DBModelInitializerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** main maps the given model and prints one table per class and association, root first. */
	@Test
	public void mainPrintsTheTablesOfTheModel() throws Exception {
		TestModels.writeShopModel(tmp.getRoot());
		StringBuilder out = new StringBuilder();
		int status = TestModels.runMain(tmp.getRoot(), out, DBModelInitializer.class.getName(), "shop.xmi");
		// The captured output is the assertion message, so a failing run shows what main printed.
		assertEquals(out.toString(), 0, status);
		// An underscore and digits just before a line break are dropped, so "s_cls_Customer_12\n"
		// compares as "s_cls_Customer\n"; trim then removes the final line break.
		String tables = out.toString().replaceAll("_\\d+\\n", "\n").trim();
		assertEquals(String.join("\n", Arrays.asList("s_cls_ObjectOfClass", "s_cls_Customer", "s_assoc_buys", "s_cls_Purchase",
				"", "======================================")), tables);
	}
}
