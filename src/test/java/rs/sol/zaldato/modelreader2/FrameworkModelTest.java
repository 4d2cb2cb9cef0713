/*
 * Reads the framework's XMI model into the Repository once, collects the compiled server classes
 * that declare their own FQ_TYPE_NAME, and checks the model and the Java classes against each
 * other. readModel fills the static rep and modelClasses before any test, and the tests only read
 * them afterwards. The checks cover classifier kinds, enumeration literal counts, parents,
 * property names, owners, attribute or association kinds and value types. They also cover the
 * two-ended shape of associations, the pin stereotypes the client relies on, slot conformance, and
 * whether the mapper gives a table to each class and association.
 */
package rs.sol.zaldato.modelreader2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import rs.sol.zaldato.client.common.GUIComponentPins;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.InstanceOfEnumeration;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.InstanceOfPrimitiveType;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.config.SupportedDatabase;
import rs.sol.zaldato.server.javaimpl.db.mapping.DBModelInitializer;
import rs.sol.zaldato.server.javaimpl.db.mapping.DataTypeHandlerMapping;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.mapping.names.ClassicNames;
import rs.sol.zaldato.server.javaimpl.db.mapping.strategies.ClassicMElementMappingStrategies;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.objectid.ClassicObjectIDMapping;
import rs.sol.zaldato.server.javaimpl.reflection.ZaldaToClass;
import rs.sol.zaldato.server.javaimpl.sql.SQLDialectFactory;
import rs.sol.zaldato.server.uml.commonimplementation.reflection._Property;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;

/**
 * The framework's model file (rs/sol/zaldato/server/zaldato-domains.xmi) read the way the server
 * reads it, against the Java classes bound to it by FQ_TYPE_NAME.
 */
public class FrameworkModelTest {

	private static final String MODEL = "rs/sol/zaldato/server/zaldato-domains.xmi";
	private static Repository rep;
	/**
	 * Filled once by collect. Each entry is a top-level class under rs.sol.zaldato.server that
	 * declares a field named FQ_TYPE_NAME itself.
	 */
	private static List<Class<?>> modelClasses = new ArrayList<Class<?>>();

	@BeforeClass
	public static void readModel() throws Exception {
		// Get, purge, then get again: rep is the repository obtained after the purge, and the
		// model is read into that one.
		Repository.getRepository();
		Repository.purgeRepository();
		rep = Repository.getRepository();
		new ModelReader(rep).read(Thread.currentThread().getContextClassLoader().getResource(MODEL));
		// every class with its own FQ_TYPE_NAME, found among the compiled classes
		File root = new File(ObjectOfClass.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		// The location that holds the compiled ObjectOfClass is the root of the scan. That
		// location must be a directory, because collect lists its entries. The scan starts at
		// rs/sol/zaldato/server with the matching package prefix, so each file path maps to a
		// class name.
		collect(new File(root, "rs/sol/zaldato/server"), "rs.sol.zaldato.server.");
	}

	/**
	 * Each subdirectory adds its name to the package prefix. For example, directories uml then
	 * concepts give rs.sol.zaldato.server.uml.concepts.
	 */
	private static void collect(File dir, String pkg) throws Exception {
		for (File f : dir.listFiles()) {
			String n = f.getName();
			if (f.isDirectory()) {
				collect(f, pkg + n + ".");
			} else if (n.endsWith(".class") && !n.contains("$")
					&& new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1).contains("FQ_TYPE_NAME")) {
				// Removing the six characters of .class gives the simple name. Passing false means
				// no static initializer runs during the scan.
				Class<?> c = Class.forName(pkg + n.substring(0, n.length() - 6), false, FrameworkModelTest.class.getClassLoader());
				// A file can contain the text without declaring the field, so only classes that
				// declare a field of that name are kept.
				for (Field fld : c.getDeclaredFields()) {
					if (fld.getName().equals("FQ_TYPE_NAME")) {
						modelClasses.add(c);
					}
				}
			}
		}
	}

	/**
	 * getDeclaredField looks only at c itself, so callers use this on a superclass only after they
	 * have seen the field declared there.
	 */
	private static String fqTypeName(Class<?> c) throws Exception {
		return (String) c.getDeclaredField("FQ_TYPE_NAME").get(null);
	}

	@Test
	public void readerFindsTheFrameworkDomains() {
		assertNotNull(rep.getPackage("rs::sol::ZaldaTo::server::BuiltInDomains"));
		assertNotNull(rep.getPackage("rs::sol::ZaldaTo::server::GUIConfiguration"));
		assertNotNull(rep.getPackage("rs::sol::ZaldaTo::server::I18N"));
		assertTrue(rep.getClassifier("rs::sol::ZaldaTo::server::BuiltInDomains::Common::ObjectOfClass").getDirectParents().isEmpty());
		assertNotNull(rep.getClassifier("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::InstanceOfDataType"));
		// A lower bound on the scan, so a scan that finds few or no classes fails here instead of
		// letting the loop tests pass with nothing to check.
		assertTrue(modelClasses.size() > 150);
	}

	/** Each class loads (its CLASSIFIER, PROPERTIES and literals come from the model) and matches its classifier. */
	@Test
	public void everyModelClassResolvesItsClassifierAndProperties() throws Exception {
		for (Class<?> c : modelClasses) {
			String fq = fqTypeName(c);
			IClassifier cls = rep.getClassifier(fq);
			assertNotNull("no classifier " + fq, cls);
			// The enumeration and primitive-type branches come before the ObjectOfClass branch.
			// The two base classes skip their own branch, and a class that matches none of the
			// three gets no kind check.
			if (InstanceOfEnumeration.class.isAssignableFrom(c) && c != InstanceOfEnumeration.class) {
				assertTrue(fq, cls instanceof IEnumeration);
				int literals = 0;
				for (Field f : c.getDeclaredFields()) {
					// A literal is counted as a static field whose type is exactly the enumeration
					// class. For example, two such constants must match two owned literals in the
					// model.
					if (f.getType() == c && Modifier.isStatic(f.getModifiers())) {
						literals++;
					}
				}
				assertEquals(fq, literals, ((IEnumeration) cls).getOwnedLiterals().size());
			} else if (InstanceOfPrimitiveType.class.isAssignableFrom(c) && c != InstanceOfPrimitiveType.class) {
				assertTrue(fq, cls instanceof IPrimitiveType);
			} else if (ObjectOfClass.class.isAssignableFrom(c)) {
				assertTrue(fq, cls instanceof IClass);
				// Java abstractness must match the classifier's. The Java class bound to the
				// classifier must be c itself, and the cast takes each IClass here to be a
				// ZaldaToClass.
				assertEquals(fq, Modifier.isAbstract(c.getModifiers()), cls.isAbstract());
				assertEquals(fq, c, ((ZaldaToClass) cls).getJavaClass());
			}
			// A direct superclass is required among the classifier's direct parents only if it
			// declares its own FQ_TYPE_NAME; other superclasses are not checked.
			for (Field f : c.getSuperclass().getDeclaredFields()) {
				if (f.getName().equals("FQ_TYPE_NAME")) {
					assertTrue(fq, cls.getDirectParents().contains(rep.getClassifier(fqTypeName(c.getSuperclass()))));
				}
			}
			// In the nested FQPropertyNames class, each static field is named after a property's
			// unqualified name, and its value is the property's qualified name.
			for (Class<?> inner : c.getDeclaredClasses()) {
				if (inner.getSimpleName().equals("FQPropertyNames")) {
					for (Field f : inner.getDeclaredFields()) {
						checkProperty(c, cls, f.getName(), (String) f.get(null));
					}
				}
			}
		}
	}

	/**
	 * Checks one property in the model: it exists, its unqualified name equals the Java field
	 * name, cls owns it, and c declares a field with that name.
	 */
	private void checkProperty(Class<?> c, IClassifier cls, String name, String fq) throws Exception {
		IProperty p = rep.getProperty(fq);
		assertNotNull("no property " + fq, p);
		assertEquals(fq, name, p.getUQName());
		assertEquals(fq, cls, p.getUMLClass());
		Field slot = c.getDeclaredField(name);
		// A slot whose declared type implements IAttributeValue counts as an attribute. Any other
		// slot must be an association end with an opposite, and cls must conform to that
		// opposite's type.
		boolean attribute = IAttributeValue.class.isAssignableFrom(slot.getType());
		assertEquals(fq, attribute, p.isAttribute());
		if (!attribute) {
			IProperty opposite = p.getOpposite();
			assertNotNull(fq, opposite);
			assertTrue(fq, cls.conformsTo(opposite.getType()));
		}
		// For a generic slot type, the first type argument is the value class, and its
		// FQ_TYPE_NAME must equal the FQ name of the property's type.
		if (slot.getGenericType() instanceof ParameterizedType) {
			Class<?> valueClass = (Class<?>) ((ParameterizedType) slot.getGenericType()).getActualTypeArguments()[0];
			assertEquals(fq, fqTypeName(valueClass), p.getType().getFQName());
		}
	}

	/** Every end of every association has an opposite, and parts have at most one whole. */
	@Test
	public void associationsAreBinaryWithOneCompositeWhole() {
		for (IAssociation a : rep.getAssociations()) {
			// Requiring two member ends means getOpposite below refers to the other end of the
			// same association.
			assertEquals(2, a.getMemberEnds().size());
			for (IProperty end : a.getMemberEnds()) {
				assertFalse(end.isAttribute());
				if (end.isComposite()) {
					assertTrue(end.toString(), end.getUpperBound() == 1);
					assertFalse(end.toString(), end.getOpposite().isComposite());
				}
			}
		}
	}

	/**
	 * Bindings find pins by the property stereotype: the GUI pins are those the client knows
	 * (GUIComponentPins, suffix _I, _O, _IO, _R).
	 */
	@Test
	public void guiPinsAreStereotypedAsTheClientExpects() throws Exception {
		// Inverts GUIComponentPins: each public String constant's value maps to the constant's
		// field name, so a pin name from PIN_NAMES can be traced back to its constant.
		Map<String, String> constants = new HashMap<String, String>();
		for (Field f : GUIComponentPins.class.getFields()) {
			if (f.getType() == String.class) {
				constants.put((String) f.get(null), f.getName());
			}
		}
		Map<String, String> stereotypes = new HashMap<String, String>();
		// Maps the suffix of a constant name to the stereotype text the model property must carry.
		stereotypes.put("I", "input");
		stereotypes.put("O", "output");
		stereotypes.put("IO", "inputOutput");
		stereotypes.put("R", "relay");
		for (Map.Entry<String, String> pin : GUIComponentPins.PIN_NAMES.entrySet()) {
			// PIN_NAMES keys are qualified property names, and dropping the last ::segment gives
			// the owner. For example, A::B::label gives A::B. Pins whose owner is not in this
			// model are skipped.
			String owner = pin.getKey().substring(0, pin.getKey().lastIndexOf("::"));
			if (rep.getClassifier(owner) != null) {
				// The text after the constant's last underscore selects the expected stereotype.
				// For example, a constant ending in _IO requires inputOutput.
				String constant = constants.get(pin.getValue());
				assertEquals(pin.getKey(), stereotypes.get(constant.substring(constant.lastIndexOf('_') + 1)),
						rep.getProperty(pin.getKey()).getStereotypeAsText());
			}
		}
	}

	/** A many-valued (0..*) slot does not conform to a single-valued (0..1) one. */
	@Test
	public void manyValuedDoesNotConformToSingleValued() throws Exception {
		// conformsTo with a property argument is called through the _Property implementation
		// class, which is why the cast is here.
		_Property locales = (_Property) rep.getProperty("rs::sol::ZaldaTo::server::I18N::I18NConfiguration::locales");
		assertFalse(locales.conformsTo(rep.getProperty("rs::sol::ZaldaTo::server::BuiltInDomains::Common::ObjectDescriptor::object")));
	}

	@Test
	public void mapperMapsTheWholeModelToTables() {
		// Gets, purges and gets the Database singleton again, so the mapper builds into a fresh
		// instance. The dialect is set to MySQL before the mapper is created.
		Database.getInstance();
		Database.purgeInstance();
		SQLDialectFactory.instance().init(SupportedDatabase.MYSQL);
		ZaldaToDBMapper mapper = new ZaldaToDBMapper(Database.getInstance(), rep, new ClassicMElementMappingStrategies(),
				new ClassicNames(), new ClassicObjectIDMapping(), DataTypeHandlerMapping.createInstance());
		// After the initializer has run, each class-only classifier must have a class table and
		// each association must have an association table.
		new DBModelInitializer(mapper).run();
		for (IClass cls : rep.getClassesOnly()) {
			assertNotNull(cls.getFQName(), mapper.getClassTable(cls));
		}
		for (IAssociation a : rep.getAssociations()) {
			assertNotNull(a.getFQName(), mapper.getAssocTable(a));
		}
	}
}
