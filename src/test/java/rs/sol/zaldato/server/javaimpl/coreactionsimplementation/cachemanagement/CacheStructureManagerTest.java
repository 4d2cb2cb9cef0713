package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cachemanagement;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.factory.ObjectID;

public class CacheStructureManagerTest {
	@Test
	public void testIsolation() {
		CachedObject a = new CachedObject(new ObjectID(2));
		CachedObject b = new CachedObject(new ObjectID(3));
		CachedObject c = new CachedObject(new ObjectID(4));
		CachedObject d = new CachedObject(new ObjectID(5));
		CachedObject e = new CachedObject(new ObjectID(6));
		CachedAssocEndInstance ca = new CachedAssocEndInstance();
		a.addSlot(ca);
		ca.addLinkedObjectAt(b, 0);
		ca.addLinkedObjectAt(c, 1);
		CachedAssocEndInstance cb = new CachedAssocEndInstance();
		b.addSlot(cb);
		cb.addLinkedObjectAt(d, 0);
		cb.addLinkedObjectAt(a, 1);
		cb.addLinkedObjectAt(e, 2);
		CachedAssocEndInstance cc = new CachedAssocEndInstance();
		c.addSlot(cc);
		cc.addLinkedObjectAt(e, 0);
		List<CachedObject> objs = new ArrayList<CachedObject>();
		// Both constructor arguments are null, so isolation has to run using only the graph
		// itself.
		new CacheStructureManager(null, null).isolateCachedObjectsFromGraph(a, objs);
		for(CachedObject co : objs) {
			System.out.println(co.myID.getValue());
		}
	}
	
	
}
