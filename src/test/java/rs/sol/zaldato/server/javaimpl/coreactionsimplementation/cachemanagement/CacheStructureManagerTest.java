/*
 * Checks how isolateCachedObjectsFromGraph walks a linked graph of cached objects. Five objects
 * with IDs 2 to 6 are linked through association end slots that all use one model property. The
 * graph has a back link and two routes to the same object. The test collects the visited objects
 * into a list and compares their ID order with the expected depth-first order.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.factory.ObjectID;
import rs.sol.zaldato.server.server.ZaldatoConfiguration;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

public class CacheStructureManagerTest {
	// Slots are keyed by their property, so they need one from the model: any association end.
	private static IProperty end;

	/**
	 * Loads the configured model once, because the slots need a real property from the repository.
	 */
	@BeforeClass
	public static void loadModel() throws Exception {
		ZaldatoConfiguration.getInstance().configure("zaldato-config.xml");
		end = Repository.getRepository().getProperty(GUIComponent.FQPropertyNames.outputBindings);
	}

	@Test
	public void testIsolation() {
		CachedObject a = new CachedObject(new ObjectID(2));
		CachedObject b = new CachedObject(new ObjectID(3));
		CachedObject c = new CachedObject(new ObjectID(4));
		CachedObject d = new CachedObject(new ObjectID(5));
		CachedObject e = new CachedObject(new ObjectID(6));
		CachedAssocEndInstance ca = new CachedAssocEndInstance(end);
		a.addSlot(ca);
		ca.addLinkedObjectAt(b, 0);
		ca.addLinkedObjectAt(c, 1);
		CachedAssocEndInstance cb = new CachedAssocEndInstance(end);
		b.addSlot(cb);
		cb.addLinkedObjectAt(d, 0);
		cb.addLinkedObjectAt(a, 1);
		cb.addLinkedObjectAt(e, 2);
		CachedAssocEndInstance cc = new CachedAssocEndInstance(end);
		c.addSlot(cc);
		cc.addLinkedObjectAt(e, 0);
		List<CachedObject> objs = new ArrayList<CachedObject>();
		// The manager is built with two null arguments, so this walk uses neither of them.
		new CacheStructureManager(null, null).isolateCachedObjectsFromGraph(a, objs);
		// depth first from a, each object once although b links back to a and e is reached twice
		List<Long> ids = new ArrayList<Long>();
		for(CachedObject co : objs) {
			ids.add(co.myID.getValue());
		}
		// Trace: a(2), then its first link b(3), then b's links d(5), a (already seen) and e(6).
		// Back at a, its second link is c(4), whose only link e is already seen. That gives 2, 3,
		// 5, 6, 4.
		assertEquals(Arrays.asList(2L, 3L, 5L, 6L, 4L), ids);
	}
	
	
}
