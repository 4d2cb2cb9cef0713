package rs.sol;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * The scratch main prints thread-group details and then the value of its -m option.
 */
public class DBGeneratorMainTest {

	@Test
	public void printsTheModelOption() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Autoflush, so everything main prints lands in the buffer.
		System.setOut(new PrintStream(out, true));
		try {
			DBGeneratorMain.main(new String[] { "-m", "x.xmi" });
		} finally {
			// Restores stdout even when main throws.
			System.setOut(stdout);
		}
		// "x.xmi" must be a whole line of output. \R matches any line break.
		assertTrue(out.toString(), Arrays.asList(out.toString().split("\\R")).contains("x.xmi"));
	}
}
