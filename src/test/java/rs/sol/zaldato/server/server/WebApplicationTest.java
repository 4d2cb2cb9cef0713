/*
 * Runs the web application in an embedded Jetty inside the test JVM and talks to it with
 * HttpURLConnection. Work on model objects goes through inTransaction in the same JVM. startJetty
 * writes the serialization policy and loads it into policy, fixes base from the chosen port, and
 * installs a process-wide CookieManager, so every later request shares one server session until a
 * test swaps the handler. The GWT-RPC bodies are built by payload and Encoder, which refer to
 * strings by index in a shared string table and need policy and base set first. upload, open,
 * bytes and body cover the plain HTTP jobs.
 */
package rs.sol.zaldato.server.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gwt.user.server.Base64Utils;
import com.google.gwt.user.server.rpc.SerializationPolicy;
import com.google.gwt.user.server.rpc.SerializationPolicyLoader;
import com.google.gwt.user.server.rpc.impl.SerializabilityUtil;

import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.common.ZaldatoService;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.requests.ExecuteQueryRequest;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.example.ExampleApplicationInit;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.guiconfiguration.components.GUIApplicationComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUISearchResultComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.i18n.CmdProcessXLSBundles;
import rs.sol.zaldato.server.i18n.I18NConfiguration;
import rs.sol.zaldato.server.i18n.XLSBundle;
import rs.sol.zaldato.server.uml.queries.QueryUtils;

/**
 * Deploys src/main/webapp (web.xml, host page) with the compiled classes in an embedded Jetty on
 * a free localhost port and runs the web application's jobs over HTTP against MariaDB, as the
 * browser does: initialise, open the application, the GWT-RPC service through ZaldaToFilter
 * (client log, search of a result table and its Excel export), upload and download of a
 * workbook, bundle processing, the OQL explorer's one-time download and, with collaboration on,
 * an upload's notifications reaching another session's collaborate call. GWT-RPC needs the
 * serialization policy the GWT compiler writes; the test writes an equivalent one (every
 * serializable client type) beside the webapp and encodes the calls in the client's format.
 */
public class WebApplicationTest {

	/**
	 * Both the policy file's base name and the permutation name sent with each call, so the server
	 * loads ZaldaTo/test.gwt.rpc.
	 */
	private static final String POLICY = "test";
	private static Server server;
	private static String base;
	/**
	 * Temporary folder layered over src/main/webapp that holds the generated policy; stopJetty
	 * deletes it.
	 */
	private static Path extraResources;
	/**
	 * The same policy parsed in the test JVM; Encoder takes type signatures and field lists from
	 * it.
	 */
	private static SerializationPolicy policy;
	/**
	 * init runs once per server start, so its answer is kept here for
	 * initialisationBuildsTheExampleAndRedirectsToIt.
	 */
	private static int initStatus;
	private static String initLocation;

	@BeforeClass
	public static void startJetty() throws Exception {
		extraResources = Files.createTempDirectory("zaldato-webapp");
		Files.createDirectories(extraResources.resolve("ZaldaTo"));
		// The server reads the bytes from disk and the test parses the same bytes, so both sides
		// use the same signatures.
		byte[] policyFile = policyFile().getBytes(StandardCharsets.UTF_8);
		Files.write(extraResources.resolve("ZaldaTo/" + POLICY + ".gwt.rpc"), policyFile);
		policy = SerializationPolicyLoader.loadFromStream(new ByteArrayInputStream(policyFile), null);

		// Port 0 lets the system pick a free port; the real port is read back from the connector
		// after start.
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		WebAppContext context = new WebAppContext();
		context.setContextPath("/zaldato");
		// The webapp sources come first, then the temporary folder, so the policy file is served
		// under ZaldaTo/ next to them.
		context.setBaseResource(new ResourceCollection(Resource.newResource("src/main/webapp"),
				Resource.newResource(extraResources.toFile())));
		// Parent-first class loading means the servlets and the test share one copy of each class
		// on the test classpath and its static state, so objects made in inTransaction are the
		// ones the server sees.
		context.setParentLoaderPriority(true);
		// JSP support for the host page, as the Jetty plugin gives it
		context.setAttribute("org.eclipse.jetty.containerInitializers",
				Arrays.asList(new ContainerInitializer(new JettyJasperInitializer(), null)));
		// Jasper looks up an InstanceManager in the context, and the starter runs the JSP
		// initializer when the context starts.
		context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
		context.addBean(new ServletContainerInitializersStarter(context), true);
		server.setHandler(context);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/zaldato/";
		// Keeps the session cookie of the first response, so every later connection belongs to the
		// same server session.
		CookieHandler.setDefault(new CookieManager());

		HttpURLConnection init = open("init");
		initStatus = init.getResponseCode();
		// Read before the host page is opened, since open does not follow the redirect.
		initLocation = init.getHeaderField("Location");
		// the host page opens the session that the service and the servlets work in
		assertEquals(200, open("app?name=" + ExampleApplicationInit.NAME).getResponseCode());
	}

	@AfterClass
	public static void stopJetty() throws Exception {
		CookieHandler.setDefault(null);
		server.stop();
		try (Stream<Path> files = Files.walk(extraResources)) {
			// Reverse path order visits children before their folders, so each folder is empty by
			// the time it is deleted.
			files.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
		}
	}

	@Test
	public void initialisationBuildsTheExampleAndRedirectsToIt() {
		assertEquals(302, initStatus);
		assertTrue(initLocation, initLocation.endsWith("/zaldato/app?name=example"));
		// The redirect must end on the example, and its component must really exist in the model.
		assertNotNull(inTransaction(() -> GUIApplicationComponent.findByName(ExampleApplicationInit.NAME)));
	}

	@Test
	public void hostPageLoadsTheModuleForTheNamedApplication() throws Exception {
		String page = body(open("app?name=" + ExampleApplicationInit.NAME));
		assertTrue(page, page.contains("<title>ZaldaTo Example</title>"));
		assertTrue(page, page.contains("var application = { name: \"example\" };"));
		assertTrue(page, page.contains("src=\"ZaldaTo/ZaldaTo.nocache.js\""));
	}

	@Test
	public void clientLogCallReachesTheServerLog() throws Exception {
		final List<String> messages = new ArrayList<String>();
		// Records the level and message of each event on the client logger.
		AppenderSkeleton appender = new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent event) {
				messages.add(event.getLevel() + " " + event.getMessage());
			}

			public boolean requiresLayout() {
				return false;
			}

			public void close() {
			}
		};
		// Attached only around the call and removed in finally, so later logging from other tests
		// is not collected.
		Logger.getLogger("rs.sol.zaldato.client").addAppender(appender);
		try {
			// log takes (Severity, String); //OK is the prefix of a successful GWT-RPC answer.
			String answer = rpc("log", new Class<?>[] { Severity.class, String.class }, Severity.WARNING, "from the browser");
			assertTrue(answer, answer.startsWith("//OK"));
		} finally {
			Logger.getLogger("rs.sol.zaldato.client").removeAppender(appender);
		}
		// Exactly one event, at WARN, with the message prefixed by [Client].
		assertEquals(Arrays.asList("WARN [Client] from the browser"), messages);
	}

	@Test
	public void searchTableSortsAndExportsItsResultToExcel() throws Exception {
		// Three bundles, created as b, c and a in one configuration, plus descriptors for the
		// application and the search table named bundles.
		ClassInstanceDescr[] descrs = inTransaction(() -> {
			I18NConfiguration config = new I18NConfiguration();
			for (String name : new String[] { "b", "c", "a" }) {
				XLSBundle bundle = new XLSBundle();
				bundle.name.set(new Text(name));
				config.xlsBundles.add(bundle);
			}
			return new ClassInstanceDescr[] { application(), DescrFactory.instance().createDescr(table("bundles")) };
		});
		// The request gives paging arguments 0 and 2 and the sort column name; the list is copied
		// into an ArrayList, a type that the policy lists.
		String answer = rpc("service", new Class<?>[] { ClassInstanceDescr.class, List.class }, descrs[0],
				new ArrayList<Request>(Arrays.asList(new ExecuteQueryRequest(descrs[1], 0, 2, "name", true,
						new HashMap<String, Serializable>(), "search", true))));
		assertTrue(answer, answer.startsWith("//OK"));

		// The export servlet finds the table by the id of its descriptor; the name column is the
		// third cell of each row.
		HttpURLConnection export = open("export?id=" + descrs[1].id);
		assertEquals(200, export.getResponseCode());
		HSSFSheet sheet = new HSSFWorkbook(export.getInputStream()).getSheetAt(0);
		assertEquals("name", sheet.getRow(0).getCell(2).getStringCellValue().trim());
		List<String> names = new ArrayList<String>();
		// Row 0 is the header, so data rows start at 1 and run to getLastRowNum inclusive.
		for (int r = 1; r <= sheet.getLastRowNum(); r++) {
			names.add(sheet.getRow(r).getCell(2).getStringCellValue().trim());
		}
		// the whole result, not only the page, sorted by the column the client asked for
		assertTrue(names.toString(), names.containsAll(Arrays.asList("a", "b", "c")));
		List<String> sorted = new ArrayList<String>(names);
		sorted.sort(java.util.Collections.reverseOrder());
		// Reverse-sorting a copy must leave it equal to the export's own order, so the names
		// arrive in descending order, for example c, b, a.
		assertEquals(sorted, names);
	}

	@Test
	public void uploadedWorkbookIsStoredInTheSlotDownloadedAndProcessed() throws Exception {
		final byte[] workbook = workbook();
		Object[] created = inTransaction(() -> {
			I18NConfiguration config = new I18NConfiguration();
			XLSBundle bundle = new XLSBundle();
			bundle.name.set(new Text("webtest"));
			config.xlsBundles.add(bundle);
			// The application descriptor, a descriptor of the bundle's file slot, the bundle and
			// its configuration, all made in one transaction.
			return new Object[] { application(), DescrFactory.instance().createDescr(bundle.file), bundle, config };
		});
		HttpURLConnection upload = upload(created[0], created[1], workbook);
		assertEquals(200, upload.getResponseCode());
		// Reads the response through to its end before the bundle is inspected.
		body(upload);

		final XLSBundle bundle = (XLSBundle) created[2];
		// null when no file was set; otherwise the file's path relative to the file repository,
		// which the download link uses.
		String path = inTransaction(() -> bundle.getFile() == null ? null : rs.sol.zaldato.server.builtindomains.builtindatatypes.File
				.stringPathRelativeToBase(bundle.getFile().toFile(), rs.sol.zaldato.server.config.Config.getInstance().getFileRepository()));
		assertNotNull("the upload set the bundle's file", path);
		// the link FileService.makeURL gives the file
		assertArrayEquals(workbook, bytes(open("_fileDownload/file/" + path)));

		inTransaction(() -> {
			CmdProcessXLSBundles.execute((I18NConfiguration) created[3]);
			return null;
		});
		// Processing writes one properties file per language column of the workbook into the file
		// repository, here webtest_sr and webtest_en, each with the key hello.
		assertEquals("Zdravo", properties("webtest_sr").get("hello"));
		assertEquals("Hello", properties("webtest_en").get("hello"));
	}

	@Test
	public void withCollaborationAnUploadReachesTheCollaborateCallOfAnotherSession() throws Exception {
		Field collaboration = Config.class.getDeclaredField("collaboration");
		collaboration.setAccessible(true);
		// Turns collaboration on through the private field for this test only; finally turns it
		// off again.
		collaboration.set(Config.getInstance(), true);
		// The current default handler holds session A's cookie; changing the default decides which
		// session a new connection belongs to.
		CookieHandler sessionA = CookieHandler.getDefault();
		try {
			// session B, opened while collaboration is on, so that the session listener registers it
			CookieHandler.setDefault(new CookieManager());
			assertEquals(200, open("app?name=" + ExampleApplicationInit.NAME).getResponseCode());
			// The poll connection is opened while session B's handler is the default; the default
			// then goes back to A for the upload.
			final HttpURLConnection poll = open("ZaldaTo/zaldato");
			CookieHandler.setDefault(sessionA);
			poll.setReadTimeout(30000);
			FutureTask<String> delivered = new FutureTask<String>(() -> rpc(poll, "collaborate", new Class<?>[0]));
			// The collaborate call runs on its own thread so the upload can go ahead meanwhile;
			// the read timeout and get each wait at most 30 seconds.
			new Thread(delivered).start();

			Object[] created = inTransaction(() -> {
				XLSBundle bundle = new XLSBundle();
				return new Object[] { application(), DescrFactory.instance().createDescr(bundle.file), bundle };
			});
			body(upload(created[0], created[1], workbook()));
			// The name of the stored file, which the notification must carry.
			String file = inTransaction(() -> ((XLSBundle) created[2]).getFile().toFile().getName());
			String answer = delivered.get(30, TimeUnit.SECONDS);
			assertTrue(answer, answer.startsWith("//OK"));
			// The answer B receives must succeed and name A's uploaded file.
			assertTrue(answer, answer.contains(file));
		} finally {
			CookieHandler.setDefault(sessionA);
			collaboration.set(Config.getInstance(), false);
		}
	}

	@Test
	public void oqlExportIsDownloadedOnceThroughItsReceipt() throws Exception {
		HttpURLConnection oql = open("oql?f=xls&q=" + URLEncoder.encode("SELECT c FROM I18NConfiguration c", "UTF-8"));
		assertEquals(302, oql.getResponseCode());
		// The export answers with a redirect to a receipt instead of the workbook itself.
		String receipt = oql.getHeaderField("Location");
		assertTrue(receipt, receipt.contains("oneTimeDownload?receipt="));
		// Keeps the path from oneTimeDownload on, because open puts base in front of it.
		receipt = receipt.substring(receipt.indexOf("oneTimeDownload"));

		HttpURLConnection first = open(receipt);
		assertEquals(200, first.getResponseCode());
		assertNotNull(new HSSFWorkbook(first.getInputStream()).getSheetAt(0).getRow(0));
		// The same receipt used a second time gives 404.
		assertEquals(404, open(receipt).getResponseCode());
	}

	// ---------------------------------------------------------------------------------------------

	private interface Work<T> {
		/**
		 * A body for inTransaction that may throw any exception.
		 */
		T run() throws Exception;
	}

	/**
	 * Runs work through TransactionRunner and returns its result; the tests create and read model
	 * objects only through this helper.
	 */
	private static <T> T inTransaction(final Work<T> work) {
		return new TransactionRunner<T>() {
			@Override
			protected T run() throws Exception {
				return work.run();
			}
		}.execute();
	}

	/**
	 * Called only inside inTransaction; gives the descriptor of the example application, which the
	 * RPC and upload calls name.
	 */
	private static ClassInstanceDescr application() {
		return DescrFactory.instance().createDescr(GUIApplicationComponent.findByName(ExampleApplicationInit.NAME));
	}

	/**
	 * The single search-result component whose name property equals the given text.
	 */
	private static GUISearchResultComponent table(String name) {
		return (GUISearchResultComponent) QueryUtils.findSingleInstanceBy(GUISearchResultComponent.CLASSIFIER,
				GUIComponent.PROPERTIES.name, new Text(name));
	}

	private static HttpURLConnection open(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		// Redirects are not followed, so tests can check a 302 and its Location themselves.
		c.setInstanceFollowRedirects(false);
		return c;
	}

	private static byte[] bytes(HttpURLConnection c) throws Exception {
		// Statuses of 400 and above are read from the error stream, since getInputStream throws
		// for them.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the stream, which stops the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}

	private static String body(HttpURLConnection c) throws Exception {
		return new String(bytes(c), StandardCharsets.UTF_8);
	}

	private static Map<Object, Object> properties(String name) throws Exception {
		java.util.Properties p = new java.util.Properties();
		try (InputStream in = new java.io.FileInputStream(new File(rs.sol.zaldato.server.config.Config.getInstance().getFileRepository(),
				name + ".properties"))) {
			// Decoded as UTF-8 so that non-ASCII values compare as written.
			p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
		}
		return p;
	}

	/** A workbook posted to the file slot (its descriptor given) as the file component sends it. */
	private static HttpURLConnection upload(Object application, Object slot, byte[] workbook) throws Exception {
		// The slot parameter is a bare-values payload holding the application and slot
		// descriptors, URL-encoded.
		HttpURLConnection upload = open("_fileUpload?slot=" + URLEncoder.encode(payload(null, null, application, slot), "UTF-8"));
		upload.setDoOutput(true);
		// One multipart part named file, opened by --XyZ and closed by --XyZ--, with CRLF line
		// ends as multipart requires.
		upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		try (OutputStream out = upload.getOutputStream()) {
			out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"webtest.xls\"\r\n"
					+ "Content-Type: application/vnd.ms-excel\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			out.write(workbook);
			out.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.US_ASCII));
		}
		return upload;
	}

	private static byte[] workbook() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("default");
		// A header row of key, en and sr, and one data row; processing turns these into the hello
		// entries of webtest_en and webtest_sr.
		String[][] rows = { { "key", "en", "sr" }, { "hello", "Hello", "Zdravo" } };
		for (int r = 0; r < rows.length; r++) {
			org.apache.poi.hssf.usermodel.HSSFRow row = sheet.createRow(r);
			for (int c = 0; c < rows[r].length; c++) {
				row.createCell(c).setCellValue(rows[r][c]);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		return out.toByteArray();
	}

	// GWT-RPC in the client's format ----------------------------------------------------------

	/** The policy the GWT compiler would write: every serializable client type and the JRE's. */
	private static String policyFile() throws Exception {
		// Reads compiled client classes from target/classes, so they must be compiled before the
		// test runs.
		Path classes = Paths.get("target/classes");
		List<String> lines = new ArrayList<String>();
		try (Stream<Path> files = Files.walk(classes.resolve("rs/sol/zaldato/client"))) {
			for (Path p : files.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList())) {
				// Turns rs/sol/zaldato/client/X.class into the class name rs.sol.zaldato.client.X;
				// nested classes keep their $.
				String name = classes.relativize(p).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
				// Loaded without running static initialisers.
				Class<?> cls = Class.forName(name, false, WebApplicationTest.class.getClassLoader());
				if (Serializable.class.isAssignableFrom(cls) && !cls.isInterface()) {
					// Interfaces are skipped, and the flag after the name is false only for
					// abstract classes.
					lines.add(name + ", " + !Modifier.isAbstract(cls.getModifiers()));
				}
			}
		}
		// JRE types that the client's calls carry: boxed values, collections, dates, exceptions
		// and arrays, each flagged true.
		for (Class<?> cls : new Class<?>[] { String.class, Integer.class, Long.class, Boolean.class, Double.class, Float.class,
				Short.class, Byte.class, Character.class, ArrayList.class, java.util.LinkedList.class, HashMap.class,
				java.util.LinkedHashMap.class, java.util.TreeMap.class, java.util.HashSet.class, java.util.LinkedHashSet.class,
				java.util.Date.class, java.sql.Date.class, java.sql.Timestamp.class, java.util.Collections.emptyList().getClass(),
				Arrays.asList().getClass(), Throwable.class, Exception.class, RuntimeException.class, StackTraceElement.class,
				int[].class, long[].class, String[].class }) {
			lines.add(cls.getName() + ", true");
		}
		return String.join("\n", lines) + "\n";
	}

	/**
	 * Each call opens a fresh connection to the service at ZaldaTo/zaldato.
	 */
	private static String rpc(String method, Class<?>[] types, Object... args) throws Exception {
		return rpc(open("ZaldaTo/zaldato"), method, types, args);
	}

	private static String rpc(HttpURLConnection c, String method, Class<?>[] types, Object... args) throws Exception {
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "text/x-gwt-rpc; charset=utf-8");
		// The server finds the policy from the module base and the permutation name, so both must
		// point at the written file.
		c.setRequestProperty("X-GWT-Permutation", POLICY);
		c.setRequestProperty("X-GWT-Module-Base", base + "ZaldaTo/");
		try (OutputStream out = c.getOutputStream()) {
			out.write(payload(method, types, args).getBytes(StandardCharsets.UTF_8));
		}
		// Any status other than 200 fails the test before the body is read.
		assertEquals(200, c.getResponseCode());
		return body(c);
	}

	/**
	 * A call (method and its parameter types given) or, without a method, bare values as the
	 * client writes them into a URL.
	 */
	private static String payload(String method, Class<?>[] types, Object... args) throws Exception {
		final List<String> strings = new ArrayList<String>();
		final List<String> tokens = new ArrayList<String>();
		Encoder e = new Encoder(strings, tokens);
		// The first two tokens are always the module base and the policy name, even for bare
		// values.
		tokens.add(e.string(base + "ZaldaTo/"));
		tokens.add(e.string(POLICY));
		if (method != null) {
			tokens.add(e.string(ZaldatoService.class.getName()));
			tokens.add(e.string(method));
			// Parameter count, then each declared type: interfaces by name alone, classes with
			// their serialization signature.
			tokens.add(String.valueOf(types.length));
			for (Class<?> t : types) {
				tokens.add(e.string(t.isInterface() ? t.getName() : e.typeName(t)));
			}
			for (int i = 0; i < args.length; i++) {
				// Arguments are encoded by their declared type, so a primitive is sent without a
				// type token.
				e.value(types[i], args[i]);
			}
		} else {
			for (Object o : args) {
				// Bare values are each encoded as an object with its type, as the client writes
				// them into a URL.
				e.object(o);
			}
		}
		// Version 7 and flags 0, then the string-table size, the escaped strings and the tokens,
		// each ending in |; for example strings [a, b] and tokens [1, 2] give 7|0|2|a|b|1|2|.
		StringBuilder b = new StringBuilder("7|0|").append(strings.size()).append('|');
		for (String s : strings) {
			// Backslashes are escaped before | is turned into \!, so the backslash of \! is not
			// doubled.
			b.append(s.replace("\\", "\\\\").replace("|", "\\!")).append('|');
		}
		for (String t : tokens) {
			b.append(t).append('|');
		}
		return b.toString();
	}

	/**
	 * Appends tokens in the order the server reads them back, into the two lists that payload
	 * assembles.
	 */
	private static class Encoder {
		private final List<String> strings;
		private final List<String> tokens;

		Encoder(List<String> strings, List<String> tokens) {
			this.strings = strings;
			this.tokens = tokens;
		}

		/**
		 * 0 stands for null, and a string seen before reuses its index: "x", "y", "x" give 1, 2,
		 * 1.
		 */
		String string(String s) {
			if (s == null) {
				return "0";
			}
			int i = strings.indexOf(s);
			if (i < 0) {
				strings.add(s);
				i = strings.size() - 1;
			}
			return String.valueOf(i + 1);
		}

		String typeName(Class<?> t) {
			// The class name, a slash and the signature computed from the loaded policy, which the
			// server compares with its own.
			return t.getName() + "/" + SerializabilityUtil.getSerializationSignature(t, policy);
		}

		void value(Class<?> type, Object v) throws Exception {
			if (type == long.class) {
				// A long is sent in the client's base-64 form, not as decimal text.
				tokens.add(Base64Utils.toBase64((Long) v));
			} else if (type == boolean.class) {
				tokens.add((Boolean) v ? "1" : "0");
			} else if (type.isPrimitive()) {
				tokens.add(String.valueOf(v));
			} else if (type == String.class) {
				tokens.add(string((String) v));
			} else {
				object(v);
			}
		}

		/**
		 * null is the token 0; otherwise the type token comes first, then the content.
		 */
		void object(Object o) throws Exception {
			if (o == null) {
				tokens.add("0");
				return;
			}
			Class<?> cls = o.getClass();
			tokens.add(string(typeName(cls)));
			if (o instanceof String) {
				tokens.add(string((String) o));
			} else if (o instanceof Integer || o instanceof Boolean) {
				value(o instanceof Integer ? int.class : boolean.class, o);
			} else if (o instanceof Long) {
				value(long.class, o);
			} else if (o instanceof Enum) {
				// Enums are sent by ordinal, so the order of constants must match on both sides.
				tokens.add(String.valueOf(((Enum<?>) o).ordinal()));
			} else if (o instanceof Collection) {
				// Collections and maps give their size, then each element, or each key and value,
				// in iteration order.
				tokens.add(String.valueOf(((Collection<?>) o).size()));
				for (Object e : (Collection<?>) o) {
					object(e);
				}
			} else if (o instanceof Map) {
				tokens.add(String.valueOf(((Map<?, ?>) o).size()));
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
					object(e.getKey());
					object(e.getValue());
				}
			} else {
				// Other objects give their own class's fields and then each superclass's, for as
				// long as the policy says to deserialize that class's fields.
				for (Class<?> c = cls; c != null && policy.shouldDeserializeFields(c); c = c.getSuperclass()) {
					// The field list and its order come from SerializabilityUtil and the policy,
					// the same source the server reads them by.
					for (Field f : SerializabilityUtil.applyFieldSerializationPolicy(c, policy)) {
						f.setAccessible(true);
						value(f.getType(), f.get(o));
					}
				}
			}
		}
	}
}
