/*
 * Drives OQLServlet.service directly, with the request, response and session built as dynamic
 * proxies. Before any test, the server is configured, the database reset, and one XLSBundle
 * committed. page turns name/value pairs into request parameters and returns the text the servlet
 * wrote. The tests then look for text in that page: results and SQL, a prompt for missing
 * parameters, compile and multiplicity errors, help, describe and class listings, and objects
 * shown by id.
 */
package rs.sol.zaldato.server.server;

import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

import rs.sol.zaldato.helpers.init.ResetDatabase;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.i18n.XLSBundle;
import rs.sol.zaldato.server.uml.actions.Action;

/**
 * The OQL explorer answering GET requests, with the server started from the shipped
 * zaldato-config.xml on an empty MariaDB schema that holds one XLSBundle named "explorer".
 */
public class OQLServletTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Configuration comes first so that ResetDatabase and the actions work on the loaded
		// model; the bundle is created, named and committed in one transaction so the queries can
		// find it.
		ZaldatoConfiguration.getInstance().configure("zaldato-config.xml");
		new ResetDatabase(true).init();
		Action.openTransaction();
		XLSBundle bundle = new XLSBundle();
		Action.setSlot(bundle.name, new Text("explorer"));
		Action.commit();
	}

	/**
	 * One map shared by every request of every test, so attributes the servlet stores in the
	 * session in one call are still there in the next.
	 */
	private static final Map<String, Object> session = new HashMap<String, Object>();

	/** The page the explorer answers with for the request parameters q (and f). */
	private static String page(String... nameValues) throws Exception {
		final Map<String, String> parameters = new HashMap<String, String>();
		// nameValues alternates name and value; an odd count throws ArrayIndexOutOfBoundsException
		// when the last value is read.
		for (int i = 0; i < nameValues.length; i += 2)
			parameters.put(nameValues[i], nameValues[i + 1]);
		final Map<String, Object> attributes = new HashMap<String, Object>();
		final HttpSession httpSession = (HttpSession) Proxy.newProxyInstance(OQLServletTest.class.getClassLoader(),
				new Class<?>[] { HttpSession.class }, (proxy, method, args) -> {
					// The session answers only getAttribute, setAttribute and getId; every other
					// method returns null.
					switch (method.getName()) {
						case "getAttribute": return session.get(args[0]);
						case "setAttribute": session.put((String) args[0], args[1]); return null;
						case "getId": return "session";
						default: return null;
					}
				});
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(OQLServletTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
					// Every request is a GET on /oql with an empty context path; its attributes
					// last only for this one call, unlike the session's.
					switch (method.getName()) {
						case "getMethod": return "GET";
						case "getParameter": return parameters.get(args[0]);
						case "getRequestURI": return "/oql";
						case "getContextPath": return "";
						case "getSession": return httpSession;
						case "setAttribute": attributes.put((String) args[0], args[1]); return null;
						case "getAttribute": return attributes.get(args[0]);
						default: return null;
					}
				});
		final StringWriter text = new StringWriter();
		final PrintWriter writer = new PrintWriter(text);
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(OQLServletTest.class.getClassLoader(),
				new Class<?>[] { HttpServletResponse.class },
				(proxy, method, args) -> method.getName().equals("getWriter") ? writer : null);
		new OQLServlet().service(request, response);
		writer.flush();
		return text.toString();
	}

	@Test
	public void queryRunsAgainstTheDatabase() throws Exception {
		// The query ends in a semicolon and must still run; the page shows the matched name and
		// the SQL that was generated.
		String page = page("q", "SELECT b.name AS bundle FROM XLSBundle b WHERE b.name LIKE 'expl%';");
		assertTrue(page, page.contains("Success."));
		assertTrue(page, page.contains("explorer"));
		assertTrue(page, page.contains("SQL:"));
	}

	@Test
	public void queryAsksForItsParameters() throws Exception {
		String page = page("q", "SELECT b FROM XLSBundle b WHERE b.name = #name#");
		// Without a value for #name# the servlet asks for it, and the same query run again with
		// name=explorer succeeds.
		assertTrue(page, page.contains("Please, provide parameter values."));
		page = page("q", "SELECT b FROM XLSBundle b WHERE b.name = #name#", "name", "explorer");
		assertTrue(page, page.contains("Success."));
	}

	@Test
	public void compileErrorIsShownWithTheQuery() throws Exception {
		String page = page("q", "SELECT b FROM XLSBundle b WHERE b.name = = 1");
		// Same trace as the compiler test: the second = is at position 41.
		assertTrue(page, page.contains("Illegal token = at position 41"));
		page = page("q", "SELECT b FROM XLSBundles b");
		assertTrue(page, page.contains("Undefined symbol: XLSBundles"));
		// For the unknown name XLSBundles, the page must also contain the existing name XLSBundle.
		assertTrue(page, page.contains("XLSBundle"));
	}

	@Test
	public void toManyProjectionIsRefusedWithItsReason() throws Exception {
		String page = page("q", "SELECT c.locales FROM I18NConfiguration c");
		// Selecting a property with more than one value as the first column is refused, and the
		// message names column 0.
		assertTrue(page, page.contains("Multiplicity at column 0 of SELECT clause is greater than 1"));
	}

	@Test
	public void helpDescribeAndShowClasses() throws Exception {
		// help, desc and show classes are commands answered instead of compiled queries.
		assertTrue(page("q", "help").contains("SELECT [DISTINCT] expression"));
		String page = page("q", "desc XLSBundle");
		assertTrue(page, page.contains("Found 1 element(s) named XLSBundle"));
		page = page("q", "show classes");
		assertTrue(page, page.contains("Class hierarchy:"));
		assertTrue(page, page.contains("XLSBundle"));
	}

	@Test
	public void showObjectsById() throws Exception {
		String ids = page("q", "SELECT b FROM XLSBundle b");
		// (?s) lets .* cross line breaks, and the greedy leading .* picks the last "XLSBundle
		// [digits]"; if nothing matches, the whole page is kept and the asserts below fail.
		String id = ids.replaceAll("(?s).*XLSBundle \\[(\\d+)\\].*", "$1");
		String page = page("q", "show " + id);
		assertTrue(page, page.contains("explorer"));
		assertTrue(page, page.contains(id));
		// A list with a non-number in it is refused with "Cannot parse ids".
		assertTrue(page("q", "show 1, x").contains("Cannot parse ids"));
	}
}
