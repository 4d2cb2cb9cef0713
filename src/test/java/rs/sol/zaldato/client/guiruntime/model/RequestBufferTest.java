package rs.sol.zaldato.client.guiruntime.model;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import rs.sol.zaldato.client.common.DummyResponse;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.common.requests.dummy.DummyRequest;
import rs.sol.zaldato.client.guiruntime.controller.ComponentController;
import rs.sol.zaldato.client.guiruntime.controller.rpc.ServiceConsumer;

public class RequestBufferTest {

	/**
	 * The console harness runs all its batching cases in turn without an argument, only the named
	 * case with one, outside the browser.
	 */
	@Test
	public void mainRunsAllCases() {
		// main prints a "*** test case N:" header per case; with no argument it runs cases 1 to 7
		// in order, with "5" only case 5.
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7), casesRun());
		assertEquals(Arrays.asList(5), casesRun("5"));
	}

	/** The numbers of the cases whose headers main prints. */
	private static List<Integer> casesRun(String... args) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Autoflush sends every header to the buffer; the finally restores the console even if
		// main throws, so later tests keep it.
		System.setOut(new PrintStream(out, true));
		try {
			RequestBuffer.main(args);
		} finally {
			System.setOut(stdout);
		}
		List<Integer> cases = new ArrayList<Integer>();
		Matcher m = Pattern.compile("\\*+ test case (\\d+):").matcher(out.toString());
		while (m.find())
			cases.add(Integer.valueOf(m.group(1)));
		return cases;
	}

	/**
	 * Bulks are served in call order: a bulk that arrives early waits for the earlier ones, and a
	 * failed bulk fails each of its requests.
	 */
	@Test
	public void responsesAreServedInCallOrder() {
		final List<String> served = new ArrayList<String>();
		ServiceConsumer client = new ServiceConsumer() {
			public void serviceSuccessCallback(Request request, int requestIndex, Serializable result) {
				served.add(requestIndex + ":" + result);
			}

			public void serviceFailureCallback(Request request, int requestIndex) {
				served.add(requestIndex + ":failed");
			}

			public ComponentController getComponentController() {
				return null;
			}
		};
		// The three requests are bulks 0, 1 and 2 in call order; 10 to 12 are the request indices
		// handed back to the consumer.
		RequestBuffer rb = new RequestBuffer(1);
		rb.addRequest(new DummyRequest(), client, 10);
		rb.addRequest(new DummyRequest(), client, 11);
		rb.addRequest(new DummyRequest(), client, 12);

		// Bulk 2 arrives first and is held. Failing bulk 0 serves only 10, since bulk 1 is still
		// pending; bulk 1's arrival then releases 11 and the held 12.
		rb.addResponse(response("c"), 2);
		assertEquals(0, served.size());
		rb.failedResponse(0);
		assertEquals(Arrays.asList("10:failed"), served);
		rb.addResponse(response("b"), 1);
		assertEquals(Arrays.asList("10:failed", "11:b", "12:c"), served);
	}

	private static DummyResponse response(String result) {
		DummyResponse response = new DummyResponse();
		response.responses.add(result);
		return response;
	}
}
