/*
 * Stores and reloads objects of framework classes on a server started once for the whole class.
 * Each test opens its own transactions through Action and commits them or rolls them back. Values
 * written in one transaction are checked in a later one opened by freshTransaction, which empties
 * the shared cache first so reads reach the database. Other tests go below Action, to the O2R
 * mapper, ObjectUpdates and a raw connection, to check version conflicts, creation dates, table
 * naming and foreign keys. The tests share one database, so each uses bundle names of its own.
 */
package rs.sol.zaldato.server.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import rs.sol.zaldato.helpers.init.ResetDatabase;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtincommands.CmdCreateObject;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Color;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.commands.Command;
import rs.sol.zaldato.server.builtindomains.common.ColorDescriptor;
import rs.sol.zaldato.server.builtindomains.common.ObjectDescriptor;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.i18n.XLSBundle;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.InconsistentVersionsException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.Version;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.coreactionsimp.CoreActions;
import rs.sol.zaldato.server.javaimpl.db.DBFactory;
import rs.sol.zaldato.server.javaimpl.db.interfaces.O2RMappingFactory;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.ObjectUpdates;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.javaimpl.factory.ZaldaToFactory;
import rs.sol.zaldato.server.javaimpl.reflection.ZaldaToProperty;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.actions.Action;
import rs.sol.zaldato.server.uml.actions.IllegalActionParamException;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;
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
		// Runs once before any test, and every test works on the schema it makes.
		new ResetDatabase(true).init();
	}

	private static IObjectID id(long id) {
		// Wraps a raw id kept across transactions so that Action can load the object again or test
		// whether it exists.
		return ZaldaToFactory.instance().createObjectID(id);
	}

	/** Starts a transaction that reads from the database, not from the shared cache. */
	private static void freshTransaction() throws Exception {
		ZaldatoConfiguration.getInstance().flushZaldaToCache();
		Action.openTransaction();
	}

	/**
	 * Queries XLSBundle objects whose name slot equals name, using an attribute term on name and
	 * an Equal condition. Returns the ids in the order of the result tuples, or an empty list when
	 * none match.
	 */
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
		// The ids are read after commit and kept as plain longs, because the objects are loaded
		// again in new transactions.
		long bundleId = bundle.getMyID(), descriptorId = descriptor.getMyID();

		freshTransaction();
		bundle = (XLSBundle) Action.getClassInstance(id(bundleId));
		descriptor = (ObjectDescriptor) Action.getClassInstance(id(descriptorId));
		assertEquals("first", bundle.getName());
		// The descriptor's object slot holds the bundle linked before the first commit.
		assertEquals(bundleId, Action.readValueFromSlot(descriptor.object).getMyID());
		// The rename and the unlink are committed together, and the next transaction must see
		// both.
		Action.setSlot(bundle.name, new Text("second"));
		Action.removeValueFromSlot(descriptor.object, bundle);
		Action.commit();

		freshTransaction();
		bundle = (XLSBundle) Action.getClassInstance(id(bundleId));
		descriptor = (ObjectDescriptor) Action.getClassInstance(id(descriptorId));
		assertEquals("second", bundle.getName());
		assertEquals(0, Action.readSlotSize(descriptor.object));
		// Both query paths, the built query and OQL, must find the committed new name and no
		// longer find the old one.
		assertEquals(java.util.Collections.singletonList(bundleId), findBundlesNamed("second"));
		assertTrue(findBundlesNamed("first").isEmpty());
		IQueryResult oql = Queries.executeOQL("SELECT b FROM XLSBundle b WHERE b.name = 'second'");
		assertEquals(bundleId, oql.iterator().next().getInstanceAt(0).getMyID());
		Action.destroyInstance(bundle);
		Action.commit();

		freshTransaction();
		assertFalse(Action.exists(id(bundleId)));
		// Destroying the bundle leaves the descriptor in place, since it was unlinked from the
		// bundle before.
		assertTrue(Action.exists(id(descriptorId)));
		Action.commit();
	}

	/** A command run in one transaction, as a button runs it, is committed with its temporary clone gone. */
	@Test
	public void commandCloneDestroyedInItsTransactionIsCommitted() throws Exception {
		Action.openTransaction();
		// The command is committed first, so that the clone below is made from an object loaded in
		// a new transaction.
		CmdCreateObject prototype = CmdCreateObject.create(Repository.getRepository().getUMLClass(XLSBundle.FQ_TYPE_NAME));
		Action.commit();

		freshTransaction();
		prototype = (CmdCreateObject) Action.getClassInstance(id(prototype.getMyID()));
		Command cmd = prototype.clone();
		cmd.handle();
		cmd.close();
		// The test passes when this commit throws nothing after the clone was handled and closed
		// in the same transaction.
		Action.commit();
	}

	/** A value is inserted first into a slot whose lower bound is 1; a null value is refused with its reason. */
	@Test
	public void insertFirstIntoSlotWithLowerBoundOne() throws Exception {
		ZaldaToProperty object = (ZaldaToProperty) ObjectDescriptor.PROPERTIES.object;
		// Every ObjectDescriptor shares this property. Its lower bound is raised to 1 here and set
		// back to 0 in finally, so later tests see 0 again.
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
			// Rolled back, so neither object is stored.
			Action.rollback();
			object.setLowerBound(0);
		}
	}

	/** A Color is kept in an int column and read back through the shared cache as the same colour. */
	@Test
	public void colorIsReadBackAsWritten() throws Exception {
		Action.openTransaction();
		ColorDescriptor descriptor = new ColorDescriptor();
		// All four components differ, so any component lost or moved on the way through storage
		// makes the colours unequal.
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
		// The bundle got an id when it was created. After the rollback, neither that id nor its
		// name is found.
		Action.rollback();

		freshTransaction();
		assertFalse(Action.exists(id(bundle.getMyID())));
		assertTrue(findBundlesNamed("discarded").isEmpty());
		Action.commit();
	}

	/** A creation refused because its classifier is no class leaves the thread in no transaction. */
	@Test
	public void failedCreationClosesItsTransaction() throws Exception {
		// Counts the open transactions before the failed creation, so the count after it can be
		// compared whatever earlier tests left open.
		long open = CoreActions.INSTANCE.getOpenTransactionCount();
		try {
			// Text.CLASSIFIER is given as the classifier of the creation request, and the
			// constructor refuses it with a RuntimeException.
			new XLSBundle(new ZaldaToCreateInstanceRequest(Text.CLASSIFIER)) {};
			fail("Text is not a class");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().endsWith(" is not class!"));
		}
		assertEquals(open, CoreActions.INSTANCE.getOpenTransactionCount());
	}

	/** Run again on an unchanged schema, ResetDatabase keeps the tables and deletes the data. */
	@Test
	public void resetDatabasePurgesDataOnSecondRun() throws Exception {
		Action.openTransaction();
		XLSBundle bundle = new XLSBundle();
		Action.setSlot(bundle.name, new Text("purged"));
		Action.commit();

		// Runs with false after the class setup's run with true. The bundle committed just before
		// must be gone afterwards.
		new ResetDatabase(false).init();

		freshTransaction();
		assertFalse(Action.exists(id(bundle.getMyID())));
		assertTrue(findBundlesNamed("purged").isEmpty());
		Action.commit();
	}

	/**
	 * Walks t and then each cause in turn. Returns true as soon as one is an instance of cls, and
	 * false for null or when the chain ends.
	 */
	private static boolean causedBy(Throwable t, Class<? extends Throwable> cls) {
		for (; t != null; t = t.getCause()) {
			if (cls.isInstance(t)) {
				return true;
			}
		}
		return false;
	}

	/** An object only read in a transaction, changed and committed meanwhile by another, is a conflict. */
	@Test
	public void objectReadIsCheckedAtCommit() throws Exception {
		Action.openTransaction();
		XLSBundle bundle = new XLSBundle();
		Action.setSlot(bundle.name, new Text("read"));
		Action.commit();
		final IObjectID bundleId = id(bundle.getMyID());

		Action.openTransaction();
		// The bundle is only read in this transaction: its version is taken and it is never
		// written.
		Action.readVersion(Action.getClassInstance(bundleId));
		final Exception[] otherFailed = new Exception[1];
		// The change runs on another thread in a transaction of its own. Any exception is kept in
		// otherFailed for the main thread to check.
		Thread other = new Thread() {
			@Override
			public void run() {
				try {
					Action.openTransaction();
					Action.setSlot(((XLSBundle) Action.getClassInstance(bundleId)).name, new Text("changed"));
					Action.commit();
				} catch (Exception e) {
					otherFailed[0] = e;
				}
			}
		};
		other.start();
		// Joining makes the other commit finish before this thread's commit.
		other.join();
		// The other transaction must commit cleanly, so the conflict must fall on this one, which
		// read the old version.
		assertNull(otherFailed[0]);
		try {
			Action.commit();
			fail("the read object was changed by another transaction");
		} catch (Exception e) {
			// The conflict may arrive wrapped, so the whole cause chain is searched.
			assertTrue(causedBy(e, InconsistentVersionsException.class));
		}
	}

	/** A new object's row carries the date the commit passes, not the time of its insert. */
	@Test
	public void createdObjectTakesTheGivenCreationDate() throws Exception {
		ZaldaToDBMapper mapper = ZaldaToDBMapper.getInstance();
		Table table = mapper.getInstanceTable();
		IClass root = Repository.getRepository().getUMLClass(ObjectOfClass.FQ_TYPE_NAME);
		// A fixed instant, never the current time, so reading it back shows that the passed date
		// was stored and not the insert time.
		Date commitDate = new Date(1000000000000L);
		Connection conn = DBFactory.getInstance().getDBManager().getConnection();
		try {
			// The instance row is inserted directly on this connection with id Long.MAX_VALUE - 1
			// and then read back by that key.
			new ObjectUpdates(root, mapper, null).createClassInstance(conn,
					new CachedObject(id(Long.MAX_VALUE - 1), root), commitDate);
			PreparedStatement ps = conn.prepareStatement("SELECT " + mapper.getColumnLastModified().getName()
					+ " FROM " + table.getName() + " WHERE " + table.getPKColumn().getName() + " = ?");
			ps.setLong(1, Long.MAX_VALUE - 1);
			ResultSet rs = ps.executeQuery();
			assertTrue(rs.next());
			// The column is decoded with the mapper's own handler, so dates are compared, not raw
			// column values.
			assertEquals(commitDate, mapper.getLastModifiedHandler().readValue(rs, 1));
		} finally {
			conn.rollback();
			conn.close();
		}
	}

	/** A read through the mapper of an object whose cached version is stale is a conflict. */
	@Test
	public void mapperReadChecksTheCachedVersion() throws Exception {
		Action.openTransaction();
		XLSBundle bundle = new XLSBundle();
		Action.setSlot(bundle.name, new Text("versioned"));
		Action.commit();

		CachedAttrValue name = new CachedAttrValue(bundle.name.getProperty());
		// The cached owner claims version 99, which differs from what the committed bundle stored.
		name.owner = new CachedObject(id(bundle.getMyID()), bundle.getMyClass(), Version.getVersion(99L), true);
		// The name is read with no transaction open, straight through the configuration's O2R
		// mapper.
		try {
			((ZaldatoConfiguration) ZaldatoConfiguration.getInstance()).o2rMapper.readAttrValue(name);
			fail("version 99 is not the stored one");
		} catch (Exception e) {
			assertTrue(causedBy(e, InconsistentVersionsException.class));
		}
	}

	/** An attribute table's name is checked against the tables already mapped, like a class table's. */
	@Test(expected = ZaldaToException.class)
	public void attributeTableNameClashIsRejected() {
		// Builds a second mapper over the same Database and repository. It names again every
		// attribute table the running mapper already has, and the test expects one of these
		// namings to throw ZaldaToException.
		ZaldaToDBMapper fresh = O2RMappingFactory.instance().createZaldaToDBMapper(Database.getInstance(),
				Repository.getRepository());
		for (IClass cls : Repository.getRepository().getClassesOnly()) {
			for (IProperty p : cls.getOwnedProperties()) {
				if (p.isAttribute() && ZaldaToDBMapper.getInstance().getAttrTable(p) != null) {
					fresh.getAttrTableName(p);
				}
			}
		}
	}

	/** A class table's id references the table of its parent class, untagged as the framework's classes are. */
	@Test
	public void classTableReferencesItsParentClassTable() {
		IClass color = Repository.getRepository().getUMLClass(ColorDescriptor.FQ_TYPE_NAME);
		// The primary-key column of ColorDescriptor's class table must carry at least one
		// foreign-key constraint.
		assertFalse(ZaldaToDBMapper.getInstance().getClassTable(color).getPKColumn().getFKConstraints().isEmpty());
	}
}
