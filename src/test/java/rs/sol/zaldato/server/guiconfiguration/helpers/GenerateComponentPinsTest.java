/*
 * Runs the GenerateComponentPins main class through TestModels.runMain with a temporary folder as
 * its root. It then checks that the GUIComponentPins source written there declares the same String
 * constants, by name and value, as the project's own copy.
 */
package rs.sol.zaldato.server.guiconfiguration.helpers;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rs.sol.TestModels;

public class GenerateComponentPinsTest {

	private static final String PINS = "src/main/java/rs/sol/zaldato/client/common/GUIComponentPins.java";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Picks out each declaration shaped public static final String NAME = "value", where the value
	 * is word characters only; other lines are ignored. The TreeMap sorts by name, so a failed
	 * comparison prints both maps in the same order.
	 */
	private static Map<String, String> constants(File f) throws Exception {
		Matcher m = Pattern.compile("public static final String (\\w+) = \"(\\w+)\";")
				.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		Map<String, String> result = new TreeMap<String, String>();
		while (m.find()) {
			result.put(m.group(1), m.group(2));
		}
		return result;
	}

	/** Run from a copy of the project's layout, its output from the framework model has the existing constants. */
	@Test
	public void generatesTheExistingPinConstants() throws Exception {
		File out = new File(tmp.getRoot(), PINS);
		// The directories of the output path are created inside the temporary root before the
		// generator runs.
		out.getParentFile().mkdirs();
		StringBuilder log = new StringBuilder();
		int status = TestModels.runMain(tmp.getRoot(), log, GenerateComponentPins.class.getName());
		// A non-zero exit status fails the test, with the captured log as the message.
		assertEquals(log.toString(), 0, status);
		// new File(PINS) is resolved against the working directory, so the test must run from the
		// project root.
		assertEquals(constants(new File(PINS)), constants(out));
	}
}
