package rs.sol.zaldato.client.common.descr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * The server keeps transformations in a map keyed by TransformedDescr and the client keeps
 * deleted objects in sets of Descr, so equal descriptors made apart must meet as keys.
 */
public class DescrEqualityTest {

	private static ClassInstanceDescr object(long id, Integer classifierCode) {
		ClassInstanceDescr d = new ClassInstanceDescr();
		d.id = id;
		if (classifierCode != null) {
			d.classifier = new ClassifierDescr();
			// fqName holds an int code here.
			d.classifier.fqName = classifierCode;
		}
		return d;
	}

	private static TransformedDescr transformed(Descr descr, ClassInstanceDescr transformer) {
		TransformedDescr t = new TransformedDescr();
		t.descr = descr;
		t.transformer = transformer;
		return t;
	}

	@Test
	public void transformationIsFoundAgainByAnEqualDescriptor() {
		Map<TransformedDescr, String> transformations = new HashMap<TransformedDescr, String>();
		// The key is made with classifiers.
		transformations.put(transformed(new SlotDescr(object(7, 1), 42), object(9, 2)), "done");

		// the client sends the same descriptors again, without classifiers
		assertEquals("done", transformations.get(transformed(new SlotDescr(object(7, null), 42), object(9, null))));
		// Only the slot number differs, 43 instead of 42.
		assertNull(transformations.get(transformed(new SlotDescr(object(7, 1), 43), object(9, 2))));
		// Only the transformer's id differs, 8 instead of 9.
		assertNull(transformations.get(transformed(new SlotDescr(object(7, 1), 42), object(8, 2))));
	}

	@Test
	public void objectsAreEqualByIdAndValuesByValue() {
		Set<Descr> deleted = new HashSet<Descr>();
		deleted.add(object(5, 1));
		// Objects compare by id alone.
		assertTrue(deleted.contains(object(5, null)));
		assertFalse(deleted.contains(object(6, 1)));

		// a value made on the client equals the same value read from the server
		DataTypeInstanceDescr<Boolean> fromServer = new DataTypeInstanceDescr<Boolean>(Boolean.TRUE);
		fromServer.classifier = new ClassifierDescr();
		fromServer.classifier.fqName = 3;
		// Values compare by value alone, whatever their classifier.
		assertEquals(fromServer, new DataTypeInstanceDescr<Boolean>(Boolean.TRUE));
		assertFalse(fromServer.equals(new DataTypeInstanceDescr<Boolean>(Boolean.FALSE)));
		// A value of 5 does not equal an object with id 5.
		assertFalse(new DataTypeInstanceDescr<Integer>(Integer.valueOf(5)).equals(object(5, null)));
	}

}
