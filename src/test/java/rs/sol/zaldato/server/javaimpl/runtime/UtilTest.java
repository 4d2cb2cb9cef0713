/*
 * Checks the compareByClass comparators of runtime.Util and utils.Util on proxy instances whose
 * only answer is a framework classifier looked up in the repository. Each comparator must be
 * antisymmetric over every pair of three such instances, and must put the second instance strictly
 * before the third.
 */
package rs.sol.zaldato.server.javaimpl.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.common.ColorDescriptor;
import rs.sol.zaldato.server.builtindomains.common.PrimitiveTypeInstanceDescriptor;
import rs.sol.zaldato.server.i18n.XLSBundle;
import rs.sol.zaldato.server.server.ZaldatoConfiguration;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;

/**
 * The by-classifier comparators of runtime.Util and utils.Util on instances of framework classes;
 * the model is loaded from zaldato-config.xml (no database is touched).
 */
public class UtilTest {

	@BeforeClass
	public static void configure() throws Exception {
		ZaldatoConfiguration.getInstance().configure("zaldato-config.xml");
	}

	/**
	 * Builds an IClassifierInstance as a dynamic proxy. getClassifier returns the repository's
	 * classifier for fqName, and any other call throws UnsupportedOperationException, so a
	 * comparator that needs more than the classifier fails the test.
	 */
	private static IClassifierInstance instanceOf(String fqName) {
		final IClassifier classifier = Repository.getRepository().getClassifier(fqName);
		return (IClassifierInstance) Proxy.newProxyInstance(UtilTest.class.getClassLoader(),
				new Class<?>[] { IClassifierInstance.class }, (proxy, method, args) -> {
					if (method.getName().equals("getClassifier")) {
						return classifier;
					}
					throw new UnsupportedOperationException(method.getName());
				});
	}

	/** Unrelated classes get one order both ways; a subclass still sorts before its superclass. */
	@Test
	public void compareByClassOrdersUnrelatedClassesOneWay() {
		List<IClassifierInstance> instances = Arrays.asList(instanceOf(XLSBundle.FQ_TYPE_NAME),
				instanceOf(ColorDescriptor.FQ_TYPE_NAME), instanceOf(PrimitiveTypeInstanceDescriptor.FQ_TYPE_NAME));
		for (Comparator<IClassifierInstance> c : Arrays.asList(Util.<IClassifierInstance>compareByClass(),
				rs.sol.zaldato.server.javaimpl.utils.Util.<IClassifierInstance>compareByClass())) {
			for (IClassifierInstance a : instances) {
				for (IClassifierInstance b : instances) {
					// This compares signs. When a and b are the same instance, it forces compare
					// to return 0, since 0 is the only value equal to its own negation.
					assertEquals(Integer.signum(c.compare(a, b)), -Integer.signum(c.compare(b, a)));
				}
			}
			// Index 1 is the ColorDescriptor instance and index 2 is the
			// PrimitiveTypeInstanceDescriptor instance.
			assertTrue(c.compare(instances.get(1), instances.get(2)) < 0);
		}
	}
}
