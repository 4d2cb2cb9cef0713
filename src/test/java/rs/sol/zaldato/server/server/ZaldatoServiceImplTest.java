/*
 * Runs requests through ZaldatoServiceImpl end to end against a real database. One-time setup
 * resets the database, creates an application, a label handler, a bundle object and three command
 * prototypes inside transactions, and binds a servlet request with a session into RequestResponse.
 * Each test sends one request per service call through call, which clears DescrFactory afterwards.
 * The database is reset only once, so objects and values written by one test stay visible to the
 * others.
 */
package rs.sol.zaldato.server.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import rs.sol.zaldato.client.common.BulkResponse;
import rs.sol.zaldato.client.common.CommandPreconditionsException;
import rs.sol.zaldato.client.common.SlotNotFoundException;
import rs.sol.zaldato.client.common.UserSessionExpiredException;
import rs.sol.zaldato.client.common.ValuesAsDescrResult;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.DataTypeInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.descr.SlotDescr;
import rs.sol.zaldato.client.common.requests.CommandExecutionResult;
import rs.sol.zaldato.client.common.requests.ExecuteCommandRequest;
import rs.sol.zaldato.client.common.requests.ReadSlotRequest;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.common.requests.SetSlotRequest;
import rs.sol.zaldato.helpers.init.ResetDatabase;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtincommands.CmdCloneObject;
import rs.sol.zaldato.server.builtindomains.builtincommands.CmdCreateObjectOfClass;
import rs.sol.zaldato.server.builtindomains.builtincommands.CmdDestroyObject;
import rs.sol.zaldato.server.guiconfiguration.components.GUIApplicationComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUILabelComponent;
import rs.sol.zaldato.server.i18n.ServerBundleFactory;
import rs.sol.zaldato.server.i18n.XLSBundle;

/**
 * Sends read-slot and set-slot requests through the service as the RPC servlet calls it, on
 * MariaDB (settings in zaldato-config.xml): a label component handles the requests on the slot
 * "name" of an XLS bundle object; built-in command prototypes create, clone and destroy such objects.
 */
public class ZaldatoServiceImplTest {

	/**
	 * Passed as the first argument of every service call.
	 */
	private static ClassInstanceDescr application;
	/**
	 * Given as the handling component of every slot and command request.
	 */
	private static ClassInstanceDescr handler;
	private static ClassInstanceDescr bundle;
	/**
	 * Repository code of the bundle's fully qualified "name" property; a SlotDescr pairs it with
	 * an object to address one slot.
	 */
	private static Integer nameProperty;
	/**
	 * Command prototypes: createBundle is bound to the XLSBundle UML class, while destroyObject
	 * and cloneObject act on the object passed as the request's second argument.
	 */
	private static ClassInstanceDescr createBundle;
	private static ClassInstanceDescr destroyObject;
	private static ClassInstanceDescr cloneObject;

	@BeforeClass
	public static void startServerWithObjects() throws Exception {
		// Configuration is loaded first so the transaction runners below can reach the database.
		ZaldatoConfiguration.configure();
		// The reset runs and commits in a transaction of its own before the second transaction
		// creates objects.
		new TransactionRunner<Void>() {
			@Override
			protected Void run() throws Exception {
				new ResetDatabase(true).init();
				return null;
			}
		}.execute();
		new TransactionRunner<Void>() {
			@Override
			protected Void run() throws Exception {
				// Each object is turned into a descriptor inside the transaction that creates it;
				// tests reach the objects only through these descriptors.
				application = DescrFactory.instance().createDescr(new GUIApplicationComponent());
				handler = DescrFactory.instance().createDescr(new GUILabelComponent());
				bundle = DescrFactory.instance().createDescr(new XLSBundle());
				createBundle = DescrFactory.instance().createDescr(
						CmdCreateObjectOfClass.create(Repository.getRepository().getUMLClass(XLSBundle.FQ_TYPE_NAME)));
				destroyObject = DescrFactory.instance().createDescr(new CmdDestroyObject());
				cloneObject = DescrFactory.instance().createDescr(new CmdCloneObject());
				return null;
			}
		}.execute();
		// Cleared here and after every service call, so each call starts without descriptors
		// cached from an earlier transaction.
		DescrFactory.clear();
		nameProperty = Repository.getRepository().getFQNameCode(XLSBundle.FQPropertyNames.name);
		// The RPC servlet binds the HTTP request of the call; requests are served within a session.
		bindRequest((HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
				new Class<?>[] { HttpSession.class }, (proxy, method, args) -> null));
	}

	/**
	 * The request proxy returns the given session from getSession whatever its argument, and null
	 * from every other method; passing null therefore simulates a request with no session.
	 */
	private static void bindRequest(final HttpSession session) {
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class },
				(proxy, method, args) -> method.getName().equals("getSession") ? session : null);
		RequestResponse.set(request, null);
	}

	/**
	 * Removes the request binding once all tests have run.
	 */
	@AfterClass
	public static void unbind() {
		RequestResponse.clear();
	}

	/**
	 * Wraps one request in a bulk call and checks that the bulk did not fail and holds one answer;
	 * per-request errors such as SlotNotFoundException still arrive as that answer, not as a
	 * failed bulk.
	 */
	private static BulkResponse call(Request request) {
		BulkResponse response = new ZaldatoServiceImpl().service(application, Arrays.asList(request));
		DescrFactory.clear();
		assertFalse(response.isFailed);
		assertEquals(1, response.responses.size());
		return response;
	}

	@Test
	public void setSlotIsCommittedAndReadBack() {
		SlotDescr name = new SlotDescr(bundle, nameProperty);
		call(new SetSlotRequest(handler, name,
				Arrays.<Serializable>asList(new DataTypeInstanceDescr<String>("Monthly report"))));

		Serializable result = call(new ReadSlotRequest(handler, name, false)).responses.get(0);
		assertTrue(result instanceof ValuesAsDescrResult);
		ValuesAsDescrResult values = (ValuesAsDescrResult) result;
		assertEquals(Collections.singletonList(new DataTypeInstanceDescr<String>("Monthly report")), values.values);
		// Only a non-negative version is required; its exact value is not checked.
		assertTrue(values.version >= 0);

		// Setting an empty list removes every value, so the following read returns none.
		call(new SetSlotRequest(handler, name, Collections.<Serializable>emptyList()));
		assertTrue(((ValuesAsDescrResult) call(new ReadSlotRequest(handler, name, false)).responses.get(0)).values.isEmpty());
	}

	@Test
	public void readingASlotTheObjectDoesNotHaveAnswersSlotNotFound() {
		// This property belongs to GUILabelComponent, not to the bundle, so the read below targets
		// a slot the bundle lacks.
		Integer labelProperty = Repository.getRepository().getFQNameCode(
				"rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUILabelComponent::label");
		Serializable result = call(new ReadSlotRequest(handler, new SlotDescr(bundle, labelProperty), false)).responses.get(0);
		assertTrue(result instanceof SlotNotFoundException);
	}

	@Test
	public void builtInCommandsCreateCloneAndDestroyObjects() {
		// The create command needs no input object; its favoriteResult holds exactly one element,
		// the new bundle.
		Serializable created = call(new ExecuteCommandRequest(createBundle, null, null, null)).responses.get(0);
		assertTrue(created instanceof CommandExecutionResult);
		List<Descr> output = ((CommandExecutionResult) created).favoriteResult;
		assertEquals(1, output.size());
		ClassInstanceDescr newBundle = (ClassInstanceDescr) output.get(0);
		SlotDescr name = new SlotDescr(newBundle, nameProperty);
		// A freshly created bundle has no name value.
		assertTrue(((ValuesAsDescrResult) call(new ReadSlotRequest(handler, name, false)).responses.get(0)).values.isEmpty());

		call(new SetSlotRequest(handler, name, Arrays.<Serializable>asList(new DataTypeInstanceDescr<String>("Copied"))));
		// The clone is a distinct object, yet it carries the "Copied" value set just before.
		Serializable cloned = call(new ExecuteCommandRequest(cloneObject, newBundle, null, null)).responses.get(0);
		ClassInstanceDescr copy = (ClassInstanceDescr) ((CommandExecutionResult) cloned).favoriteResult.get(0);
		assertFalse(copy.equals(newBundle));
		assertEquals(Collections.singletonList(new DataTypeInstanceDescr<String>("Copied")),
				((ValuesAsDescrResult) call(new ReadSlotRequest(handler, new SlotDescr(copy, nameProperty), false)).responses.get(0)).values);

		// without its input the command is refused with the server bundle's message
		Serializable refused = call(new ExecuteCommandRequest(destroyObject, null, null, null)).responses.get(0);
		assertTrue(refused instanceof CommandPreconditionsException);
		// The refusal's message must equal the text under key "Command.1" in the ZaldatoServer
		// bundle.
		assertEquals(ServerBundleFactory.getBundle("ZaldatoServer").getString("Command.1"), ((CommandPreconditionsException) refused).getMessage());

		// Given the object as input, the same command succeeds.
		assertTrue(call(new ExecuteCommandRequest(destroyObject, newBundle, null, null)).responses.get(0) instanceof CommandExecutionResult);
		// Called directly rather than through call, so the response is inspected without call's
		// checks.
		BulkResponse afterDestroy = new ZaldatoServiceImpl().service(application,
				Arrays.<Request>asList(new ReadSlotRequest(handler, name, false)));
		DescrFactory.clear();
		// reading a slot of the destroyed object reports the object as deleted
		assertEquals(Collections.singleton(newBundle), afterDestroy.deletedObjects);
		// The read of the destroyed object's slot leaves a null answer.
		assertNull(afterDestroy.responses.get(0));
	}

	@Test
	public void withoutASessionNothingIsChanged() {
		SlotDescr name = new SlotDescr(bundle, nameProperty);
		// The current session is kept so the finally block can rebind it, even if the assertion
		// fails, leaving a session for later tests.
		HttpSession session = RequestResponse.getRequest().getSession(false);
		bindRequest(null);
		try {
			Serializable result = call(new SetSlotRequest(handler, name,
					Arrays.<Serializable>asList(new DataTypeInstanceDescr<String>("Unseen")))).responses.get(0);
			assertTrue(result instanceof UserSessionExpiredException);
		} finally {
			bindRequest(session);
		}
		// With the session restored, reading the slot shows the value sent without a session was
		// never stored.
		assertFalse(((ValuesAsDescrResult) call(new ReadSlotRequest(handler, name, false)).responses.get(0)).values
				.contains(new DataTypeInstanceDescr<String>("Unseen")));
	}

}
