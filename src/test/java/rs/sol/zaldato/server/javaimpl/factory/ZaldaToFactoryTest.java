/*
 * Checks the values that the shared ZaldaToFactory builds from raw input for the model's data
 * types. It covers an enumeration literal named by text, the literal given when no input is
 * passed, a model Integer from text or from a stored number, Color and TimeInterval from number
 * columns, and object IDs built from an int and from a string. The data types are looked up in the
 * Repository, which configure fills once before the tests run.
 */
package rs.sol.zaldato.server.javaimpl.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Color;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.TimeInterval;
import rs.sol.zaldato.server.guiconfiguration.components.PerformImmediately;
import rs.sol.zaldato.server.server.ZaldatoConfiguration;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;

/**
 * Values of the model's data types as the mapper and the caches ask the factory for them; the
 * framework model is loaded from zaldato-config.xml (no database is touched).
 */
public class ZaldaToFactoryTest {

	/**
	 * Created when the class loads, which is before configure runs; the tests use it only after
	 * that.
	 */
	private static final ZaldaToFactory factory = ZaldaToFactory.instance();

	@BeforeClass
	public static void configure() throws Exception {
		// Loads the model whose data types Repository.getDataType returns in every test.
		ZaldatoConfiguration.getInstance().configure("zaldato-config.xml");
	}

	@Test
	public void enumerationValuesAreLiteralsByNameAndTheFirstByDefault() {
		IDataType type = Repository.getRepository().getDataType(PerformImmediately.FQ_TYPE_NAME);
		// assertSame: the factory must return the enumeration's own constant object, not an equal
		// copy.
		assertSame(PerformImmediately.EXECUTE_COMMAND, factory.createDataTypeInstance(type, "EXECUTE_COMMAND"));
		// With no input value the factory gives NOTHING.
		assertSame(PerformImmediately.NOTHING, factory.createDataTypeInstance(type));
	}

	@Test
	public void textFormAndStoredFormGiveTheSameValue() {
		IDataType type = Repository.getRepository().getDataType(Integer.FQ_TYPE_NAME);
		// Integer here is the model's built-in type imported above, so the JDK class has to be
		// written as java.lang.Integer.
		assertEquals(new Integer(42), factory.createDataTypeInstance(type, "42"));
		// The stored form, a java.lang.Integer as a column gives it, must equal the value parsed
		// from the text "42".
		assertEquals(new Integer(42), factory.createDataTypeInstance(type, java.lang.Integer.valueOf(42)));
	}

	/** Number-encoded columns (Color's int ARGB, TimeInterval's int or long milliseconds) as their handlers decode them. */
	@Test
	public void numberColumnsGiveTheValueTheirHandlerStored() {
		IDataType color = Repository.getRepository().getDataType(Color.FQ_TYPE_NAME);
		// The int's top byte is 0x78, followed by 0x12, 0x34 and 0x56; the constructor takes the
		// same four bytes with the top byte last.
		assertEquals(new Color(0x12, 0x34, 0x56, 0x78), factory.createDataTypeInstance(color, java.lang.Integer.valueOf(0x78123456)));
		IDataType interval = Repository.getRepository().getDataType(TimeInterval.FQ_TYPE_NAME);
		assertEquals(1500L, ((TimeInterval) factory.createDataTypeInstance(interval, java.lang.Integer.valueOf(1500))).toMilliseconds());
		// An int column and a long column holding 1500 both read back as 1500 milliseconds.
		assertEquals(1500L, ((TimeInterval) factory.createDataTypeInstance(interval, java.lang.Long.valueOf(1500))).toMilliseconds());
	}

	@Test
	public void objectIDsWithTheSameNumberAreOneKey() {
		Map<Object, String> map = new HashMap<Object, String>();
		// The ID made from the int 7 and the ID made from the text "7" must agree in equals and
		// hashCode, or the HashMap lookup returns null.
		map.put(factory.createObjectID(7), "seven");
		assertEquals("seven", map.get(factory.createObjectID("7")));
	}
}
