/*
 * Static helpers over the model repository: typed lookup of model elements by qualified name, a
 * check for "::" qualification, and finding a classifier's non-interface parent.
 */
package rs.sol.zaldato.modelreader;

import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;

public class ReflectionUtils {

	public static INamedElement getMElement(String fqName) {
		return getMElement(fqName, INamedElement.class);
	}

	public static <T> T getMElement(String fqName, Class<T> cls) {
		return getMElement(fqName, cls, true);
	}

	/**
	 * A null or empty name gives null when allowNull is set, as it is in the shorter overloads,
	 * and NullPointerException otherwise. A missing element, or one that is not of type cls,
	 * throws IllegalArgumentException.
	 */
	public static <T> T getMElement(String fqName, Class<T> cls, boolean allowNull) {
		if (fqName == null || fqName.isEmpty()) {
			if (allowNull) {
				return null;
			}
			throw new NullPointerException();
		} else {
			IMElement el = Repository.getRepository().getModelElement(fqName);
			if (el == null)
				throw new IllegalArgumentException("Model element does not exist: " + fqName);
			if (!cls.isInstance(el))
				throw new IllegalArgumentException("Model element is not an " + cls.getSimpleName() + ": " + fqName);
			return cls.cast(el);
		}
	}

	/**
	 * Returns {@code true} if name given as parameter is qualified name, i.e.
	 * it contains qualifier separated by ::.
	 */
	public static boolean isQualified(String name) {
		return name.contains("::");
	}

	/**
	 * Returns only non-interface parent, or null if there is no such parent.
	 */
	public static IClassifier getParent(IClassifier cls) {
		// Parents are checked in the order getDirectParents returns them, and the first
		// non-interface class wins.
		for (IClassifier p : cls.getDirectParents()) {
			if (p instanceof IClass && !((IClass) p).isInterface()) {
				return p;
			}
		}
		return null;
	}
}
