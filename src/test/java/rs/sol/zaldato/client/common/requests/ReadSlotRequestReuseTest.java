/*
 * Tests when a ReadSlotRequest may take the response of an earlier request, and that a
 * SetSlotRequest never can. The helpers build descriptors by id and read requests issued by a stub
 * controller with a fixed context. Each assertion changes one of these things against the original
 * request: issuer context, slot owner, property, asInfo flag, or whether the issuer is destroyed.
 */
package rs.sol.zaldato.client.common.requests;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.descr.SlotDescr;
import rs.sol.zaldato.client.common.info.ComponentBindingInfo;
import rs.sol.zaldato.client.guiruntime.controller.ComponentController;
import rs.sol.zaldato.client.guiruntime.view.Widget;

/**
 * The request buffer sends a read-slot request only once when an earlier one in the batch may
 * answer it.
 */
public class ReadSlotRequestReuseTest {

	/**
	 * A controller stub whose only state is its context descriptor; markDestroyed sets the
	 * inherited destroyed flag so the test can destroy an issuer.
	 */
	private static class Issuer extends ComponentController {
		private final Descr context;

		Issuer(Descr context) {
			this.context = context;
		}

		void markDestroyed() {
			destroyed = true;
		}

		@Override
		public Descr getContextDescriptor() {
			return context;
		}

		@Override
		protected Widget createRepresentative() {
			return null;
		}

		@Override
		protected List<ComponentBindingInfo> getBindingInfo() {
			return null;
		}
	}

	private static ClassInstanceDescr object(long id) {
		ClassInstanceDescr d = new ClassInstanceDescr();
		d.id = id;
		return d;
	}

	private static ReadSlotRequest read(Issuer issuer, long owner, int property, boolean asInfo) {
		// Every request reads from object 100, so only owner, property, asInfo and issuer differ
		// between two requests.
		ReadSlotRequest r = new ReadSlotRequest(object(100), new SlotDescr(object(owner), property), asInfo);
		r.issuedBy = issuer;
		return r;
	}

	@Test
	public void sameSlotInSameContextReusesTheEarlierResponse() {
		Issuer first = new Issuer(object(1));
		Issuer second = new Issuer(object(1));
		ReadSlotRequest original = read(first, 7, 42, true);

		assertTrue(original.reusePossibility());
		// Context id 1, owner 7, property 42 and asInfo true all match, so the response is
		// reusable; the next four lines change one of these and are refused.
		assertTrue(read(second, 7, 42, true).isResponseReusableBy(original));
		assertFalse(read(second, 7, 43, true).isResponseReusableBy(original));
		assertFalse(read(second, 7, 42, false).isResponseReusableBy(original));
		assertFalse(read(new Issuer(object(2)), 7, 42, true).isResponseReusableBy(original));
		assertFalse(read(new Issuer(null), 7, 42, true).isResponseReusableBy(original));
		// Two null contexts match each other, although a null context does not match context 1.
		assertTrue(read(new Issuer(null), 7, 42, true).isResponseReusableBy(read(new Issuer(null), 7, 42, true)));

		// The original's issuer is destroyed, so even a request that matches in every way may no
		// longer reuse its response.
		first.markDestroyed();
		assertFalse(read(second, 7, 42, true).isResponseReusableBy(original));
	}

	@Test
	public void editsAreNeverReusedAndReportTheirDeletedValues() {
		SetSlotRequest set = new SetSlotRequest(object(100), new SlotDescr(object(7), 42),
				Arrays.<Serializable>asList(object(8), object(9)));
		assertTrue(set.edit());
		assertFalse(set.reusePossibility());

		Set<Descr> deleted = new HashSet<Descr>();
		// Id 9 is one of the set's values and 7 is the slot owner; the check uses a fresh
		// object(9), so it relies on descriptors with equal ids comparing equal.
		set.handleObjectNotFoundException(deleted, 9);
		assertTrue(deleted.contains(object(9)) && deleted.size() == 1);
		set.handleObjectNotFoundException(deleted, 7);
		assertTrue(deleted.contains(object(7)) && deleted.size() == 2);
	}

}
