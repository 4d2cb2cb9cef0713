package rs.sol.zaldato.server.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import rs.sol.zaldato.helpers.init.ResetDatabase;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Color;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ColorDescriptor;
import rs.sol.zaldato.server.builtindomains.common.ObjectDescriptor;
import rs.sol.zaldato.server.i18n.XLSBundle;
import rs.sol.zaldato.server.javaimpl.factory.ZaldaToFactory;
import rs.sol.zaldato.server.javaimpl.reflection.ZaldaToProperty;
import rs.sol.zaldato.server.uml.actions.Action;
import rs.sol.zaldato.server.uml.actions.IllegalActionParamException;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.queries.AttributeTerm;
import rs.sol.zaldato.server.uml.queries.IQueryResult;
import rs.sol.zaldato.server.uml.queries.ITuple;
import rs.sol.zaldato.server.uml.queries.ObjectTerm;
import rs.sol.zaldato.server.uml.queries.Queries;
import rs.sol.zaldato.server.uml.queries.SimpleQueryDefinition;
import rs.sol.zaldato.server.uml.queries.expressions.Constant;
import rs.sol.zaldato.server.uml.queries.expressions.Equal;
import rs.sol.zaldato.server.uml.queries.expressions.Variable;

/**
 * Objects of framework classes kept in MariaDB: the server is started from the shipped
 * zaldato-config.xml, the schema is made by ResetDatabase, objects go through Action.
 */
public class PersistenceTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ZaldatoConfiguration.getInstance().configure("zaldato-config.xml");
		new ResetDatabase(true).init();
	}

	private static IObjectID id(long id) {
		return ZaldaToFactory.instance().createObjectID(id);
	}

	/** Starts a transaction that reads from the database, not from the shared cache. */
	private static void freshTransaction() throws Exception {
		ZaldatoConfiguration.getInstance().flushZaldaToCache();
		Action.openTransaction();
	}

	private static List<Long> findBundlesNamed(String name) throws Exception {
		ObjectTerm b = new ObjectTerm(Repository.getRepository().getUMLClass(XLSBundle.FQ_TYPE_NAME));
		AttributeTerm n = new AttributeTerm(b, XLSBundle.FQPropertyNames.name);
		SimpleQueryDefinition q = new SimpleQueryDefinition(b).select(b).from(b, n)
				.where(new Equal(new Variable(n), new Constant(new Text(name))));
		List<Long> ids = new ArrayList<Long>();
		for (ITuple t : Queries.execute(q)) {
			ids.add(t.getInstanceAt(0).getMyID());
		}
		return ids;
	}

	@Test
	public void createReadUpdateLinkUnlinkDestroy() throws Exception {
		Action.openTransaction();
		XLSBundle bundle = new XLSBundle();
		Action.setSlot(bundle.name, new Text("first"));
		ObjectDescriptor descriptor = new ObjectDescriptor();
		Action.addValueToSlot(descriptor.object, bundle);
		Action.commit();
		long bundleId = bundle.getMyID(), descriptorId = descriptor.getMyID();

		freshTransaction();
		bundle = (XLSBundle) Action.getClassInstance(id(bundleId));
		descriptor = (ObjectDescriptor) Action.getClassInstance(id(descriptorId));
		assertEquals("first", bundle.getName());
		assertEquals(bundleId, Action.readValueFromSlot(descriptor.object).getMyID());
		Action.setSlot(bundle.name, new Text("second"));
		Action.removeValueFromSlot(descriptor.object, bundle);
		Action.commit();

		freshTransaction();
		bundle = (XLSBundle) Action.getClassInstance(id(bundleId));
		descriptor = (ObjectDescriptor) Action.getClassInstance(id(descriptorId));
		assertEquals("second", bundle.getName());
		assertEquals(0, Action.readSlotSize(descriptor.object));
		assertEquals(java.util.Collections.singletonList(bundleId), findBundlesNamed("second"));
		assertTrue(findBundlesNamed("first").isEmpty());
		IQueryResult oql = Queries.executeOQL("SELECT b FROM XLSBundle b WHERE b.name = 'second'");
		assertEquals(bundleId, oql.iterator().next().getInstanceAt(0).getMyID());
		Action.destroyInstance(bundle);
		Action.commit();

		freshTransaction();
		assertFalse(Action.exists(id(bundleId)));
		assertTrue(Action.exists(id(descriptorId)));
		Action.commit();
	}

	/** A value is inserted first into a slot whose lower bound is 1; a null value is refused with its reason. */
	@Test
	public void insertFirstIntoSlotWithLowerBoundOne() throws Exception {
		ZaldaToProperty object = (ZaldaToProperty) ObjectDescriptor.PROPERTIES.object;
		object.setLowerBound(1);
		Action.openTransaction();
		try {
			XLSBundle bundle = new XLSBundle();
			ObjectDescriptor descriptor = new ObjectDescriptor();
			Action.addFirstValueToSlot(descriptor.object, bundle);
			assertEquals(bundle, Action.readValueFromSlot(descriptor.object));
			try {
				Action.addFirstValueToSlot(descriptor.object, null);
				fail();
			} catch (IllegalActionParamException e) {
				assertEquals("null parameter!", e.getMessage());
			}
		} finally {
			Action.rollback();
			object.setLowerBound(0);
		}
	}

	/** A Color is kept in an int column and read back through the shared cache as the same colour. */
	@Test
	public void colorIsReadBackAsWritten() throws Exception {
		Action.openTransaction();
		ColorDescriptor descriptor = new ColorDescriptor();
		Action.setSlot(descriptor.value, new Color(0x12, 0x34, 0x56, 0x78));
		Action.commit();

		freshTransaction();
		descriptor = (ColorDescriptor) Action.getClassInstance(id(descriptor.getMyID()));
		assertEquals(new Color(0x12, 0x34, 0x56, 0x78), Action.readValueFromSlot(descriptor.value));
		Action.commit();
	}

	@Test
	public void rollbackDiscardsTheTransaction() throws Exception {
		Action.openTransaction();
		XLSBundle bundle = new XLSBundle();
		Action.setSlot(bundle.name, new Text("discarded"));
		Action.rollback();

		freshTransaction();
		assertFalse(Action.exists(id(bundle.getMyID())));
		assertTrue(findBundlesNamed("discarded").isEmpty());
		Action.commit();
	}

	/** Run again on an unchanged schema, ResetDatabase keeps the tables and deletes the data. */
	@Test
	public void resetDatabasePurgesDataOnSecondRun() throws Exception {
		Action.openTransaction();
		XLSBundle bundle = new XLSBundle();
		Action.setSlot(bundle.name, new Text("purged"));
		Action.commit();

		new ResetDatabase(false).init();

		freshTransaction();
		assertFalse(Action.exists(id(bundle.getMyID())));
		assertTrue(findBundlesNamed("purged").isEmpty());
		Action.commit();
	}
}
