package rs.sol.zaldato.server.javaimpl.factory;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import rs.sol.zaldato.server.javaimpl.utils.JavaReflectionUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * Creates runtime objects through the Java classes that the model's classifiers map to (UML
 * "a::b::C" is Java "a.b.C"): new instances through the public no-argument constructor, proxies of
 * existing objects through the generated X(IObjectID) constructor, data type values through the
 * type's constructor of one number for numbers read from a column, its static fromString(String)
 * for text forms and fromSerializable(Serializable) otherwise.
 */
public class ZaldaToFactory implements ISOLoistFactory {

	private static final ZaldaToFactory INSTANCE = new ZaldaToFactory();

	private static final String FROM_STRING = "fromString";
	private static final String FROM_SERIALIZABLE = "fromSerializable";

	public static ZaldaToFactory instance() {
		return INSTANCE;
	}

	private ZaldaToFactory() {
	}

	@Override
	public IObjectID createObjectID(long id) {
		return new ObjectID(id);
	}

	public IObjectID createObjectID(String id) {
		// Throws NumberFormatException for text that is not a long, e.g. "12a".
		return new ObjectID(Long.parseLong(id));
	}

	/**
	 * Proxy of an object that already exists; the generated constructor attaches it to the object.
	 */
	public IClassInstance createClassInstanceProxy(IClass cls, IObjectID objID) {
		Class<?> javaClass = javaClassOf(cls.getJavaClassName());
		Constructor<?> constructor = JavaReflectionUtils.findConstructor(true, javaClass, IObjectID.class);
		// The generated constructor is protected, so it must be made accessible before it can be
		// called.
		constructor.setAccessible(true);
		return (IClassInstance) JavaReflectionUtils.makeNewInstance(constructor, objID);
	}

	/**
	 * A new object, created, initialised and filled with default values by its public constructor.
	 */
	public IClassInstance createNewClassInstance(IClass cls) {
		return (IClassInstance) JavaReflectionUtils.createJavaObjectOfClass(cls.getJavaClassName());
	}

	/**
	 * The default value of the type: the first literal of an enumeration, otherwise the value made
	 * by the type's public no-argument constructor.
	 */
	public IDataTypeInstance createDataTypeInstance(IDataType dt) {
		if (dt instanceof IEnumeration) {
			// The enumeration must have at least one literal.
			return ((IEnumeration) dt).getOwnedLiterals().get(0).getInstance();
		}
		return (IDataTypeInstance) JavaReflectionUtils.createJavaObjectOfClass(dt.getJavaClassName());
	}

	/**
	 * The value of the type held by value: an enumeration literal by its name, a number read from a
	 * number-encoded column through the type's constructor of that number (as its handler decodes
	 * it), a value in text form (as toString writes it) through fromString, any other stored form
	 * through fromSerializable.
	 */
	@Override
	public IDataTypeInstance createDataTypeInstance(IDataType dt, Object value) {
		// Null stays null for every type, checked before the enumeration case.
		if (value == null) {
			return null;
		}
		if (dt instanceof IEnumeration) {
			return ((IEnumeration) dt).getOwnedLiteral(value.toString()).getInstance();
		}
		Class<?> javaClass = javaClassOf(dt.getJavaClassName());
		// Numbers are tried before text. A number for a type without a number constructor skips
		// fromString and goes to fromSerializable.
		if (value instanceof Number) {
			Constructor<?> fromNumber = numberConstructor(javaClass);
			if (fromNumber != null) {
				// Example: Integer 5 for a type with only a long constructor is passed as 5L.
				return (IDataTypeInstance) JavaReflectionUtils.makeNewInstance(fromNumber, numberAs(fromNumber.getParameterTypes()[0], (Number) value));
			}
		}
		if (value instanceof String) {
			Method fromString = findStaticMethod(javaClass, FROM_STRING, String.class);
			if (fromString != null) {
				// Called with a null target, as a static method.
				return (IDataTypeInstance) JavaReflectionUtils.invokeMethodOfClass(fromString, null, value);
			}
		}
		// Last resort for every other value, and for numbers or strings the type has no matching
		// constructor or fromString for.
		Method fromSerializable = JavaReflectionUtils.findMethodOfClass(javaClass, FROM_SERIALIZABLE, Serializable.class);
		return (IDataTypeInstance) JavaReflectionUtils.invokeMethodOfClass(fromSerializable, null, value);
	}

	/**
	 * The constructor that the type's number-encoded column handler decodes with, e.g. Color(int
	 * argb) or TimeInterval(long milliseconds); null when the type has none.
	 */
	private static Constructor<?> numberConstructor(Class<?> javaClass) {
		// int is tried first, so a type with both X(int) and X(long) gets the int one.
		for (Class<?> numberType : new Class<?>[] { int.class, long.class, double.class }) {
			Constructor<?> constructor = findConstructor(javaClass, numberType);
			if (constructor != null) {
				return constructor;
			}
		}
		return null;
	}

	private static Constructor<?> findConstructor(Class<?> javaClass, Class<?> parameterType) {
		try {
			return javaClass.getConstructor(parameterType);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	private static Object numberAs(Class<?> numberType, Number value) {
		// intValue keeps only the low 32 bits, e.g. 4294967297L becomes 1.
		if (numberType == int.class) {
			return value.intValue();
		}
		return numberType == long.class ? (Object) value.longValue() : (Object) value.doubleValue();
	}

	private static Class<?> javaClassOf(String javaClassName) {
		try {
			return JavaReflectionUtils.findClass(javaClassName);
		} catch (Exception e) {
			// Unchecked, so callers need not declare it; the message names the missing class.
			throw new RuntimeException("No Java class " + javaClassName, e);
		}
	}

	private static Method findStaticMethod(Class<?> javaClass, String name, Class<?>... parameterTypes) {
		try {
			return javaClass.getMethod(name, parameterTypes);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}
}
