/*
 * Builds the initial values that new data-type attribute slots receive. A static initializer runs
 * once and walks the repository's primitive types and enumerations. For each primitive type it
 * loads the Java class named after the type, then caches its static fromLiteral(String) method and
 * a default instance. For each enumeration it caches the instance of its first literal.
 * createDataTypeInstance answers only from these two caches, so a type that was not cached when
 * the class loaded fails at call time.
 */
package rs.sol.zaldato.server.javaimpl.runtime;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.IdentityHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.utils.JavaReflectionUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumerationLiteral;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;

class InitialValues {
	private static Logger log = Logger.getLogger(InitialValues.class);

	private static final String FROM_LITERAL = "fromLiteral";
	private static final String DEFAULT = "DEFAULT";
	
	/**
	 * Keyed by identity, so a lookup hits only when the caller passes the same IClassifier object
	 * the repository returned during static initialization; an equal copy misses.
	 */
	private static Map<IClassifier, IClassifierInstance> defaultValues = new IdentityHashMap<IClassifier, IClassifierInstance>();
	/**
	 * Holds only types whose Java class declares fromLiteral(String). For a type without it,
	 * createDataTypeInstance gets null here and fails with a ZaldaToException.
	 */
	private static Map<IClassifier, Method> fromLiteralMethods = new IdentityHashMap<IClassifier, Method>();
	
	static {
		try {
			// Failures inside the inner try blocks are logged and skipped, so one bad type only
			// loses its own cache entries. A Class.forName failure sits outside those blocks and
			// aborts the whole class initialization.
			for (IPrimitiveType type : Repository.getRepository().getPrimitiveTypes()) {
				Class<?> cls = Class.forName(JavaReflectionUtils.javaClassNameForUMLClassName(type.getFQName()));

				try {
					// getDeclaredMethod sees only methods declared on cls itself, not inherited
					// ones. Because invoke later passes null as the target, the method has to be
					// static.
					Method method = cls.getDeclaredMethod(FROM_LITERAL, String.class);
					fromLiteralMethods.put(type, method);
				} catch (Exception e) {
					// With trace on, the stack trace is logged; with only debug on, the message.
					if (log.isTraceEnabled()) {
						log.trace("Failed to find fromLiteral method in type " + type, e);
					} else if (log.isDebugEnabled()) {
						log.debug("Failed to find fromLiteral method in type " + type);
					}
				}
				
				try {
					IClassifierInstance defaultValue = getDataTypeDefaultValue(cls, type);
					
					defaultValues.put(type, defaultValue);
				} catch (Exception e) {
					if (log.isTraceEnabled()) {
						log.trace("Failed to create default value for type " + type, e);
					} else if (log.isDebugEnabled()) {
						log.debug("Failed to create default value for type " + type);
					}
				}
			}
			
			// An enumeration defaults to its first owned literal. An enumeration with no literals
			// makes get(0) throw, which is logged and leaves that enumeration without a default.
			for (IEnumeration enumeration : Repository.getRepository().getEnumerations()) {
				try {
					IClassifierInstance value = enumeration.getOwnedLiterals().get(0).getInstance();
					
					defaultValues.put(enumeration, value);
				} catch (Exception e) {
					if (log.isTraceEnabled()) {
						log.trace("Failed to get default value for enumeration " + enumeration, e);
					} else if (log.isDebugEnabled()) {
						log.debug("Failed to get default value for enumeration " + enumeration);
					}
				}
				
			}
		} catch (Exception e) {
			// After this, InitialValues is unusable: the first use throws
			// ExceptionInInitializerError and every later use throws NoClassDefFoundError.
			throw new ExceptionInInitializerError(e);
		}
	}
	
	@Deprecated
	private static IClassifierInstance createDataTypeInstanceOriginal(IProperty property, IDataType type, String initialValue) throws Exception {
		IClassifierInstance value = null;
		
		if (type instanceof IEnumeration) {
			IEnumeration enumeration = (IEnumeration) type;
			
			if (initialValue == null) {
				value = enumeration.getOwnedLiterals().get(0).getInstance();
			} else {
				IEnumerationLiteral literal = enumeration.getOwnedLiteral(initialValue);
				
				if (literal != null) {
					value = literal.getInstance();
				} else {
					throw new RuntimeException("Illegal initial value for attribute " + property);
				}
			}
		} else {
			Class<?> cls = Class.forName(JavaReflectionUtils.javaClassNameForUMLClassName(type.getFQName()));
			
			if (initialValue == null) {
				try {
					Field defaultField = cls.getDeclaredField(DEFAULT);
		
					if ((defaultField.getModifiers() & Modifier.STATIC) != 0) {
						value = (IClassifierInstance) defaultField.get(null);
						return value;
					}
				} catch (Exception e) {
				}
				
				Constructor<?> defaultConstructor;
				
				try {
					defaultConstructor = cls.getConstructor();
				} catch (NoSuchMethodException e) {
					throw new RuntimeException("No default constructor for data type " + type + ". It is required for attribute " + property, e);
				}
				
				value = (IClassifierInstance) defaultConstructor.newInstance();
			} else {
				try {
					value = (IClassifierInstance) cls.getDeclaredMethod(FROM_LITERAL, String.class).invoke(null, initialValue);
				} catch (InvocationTargetException e) {
					throw new RuntimeException("Illegal initial value for attribute " + property, e.getCause());
				}
			}
		}
		
		return value;
	}
	
	/**
	 * Produces the value for one entry of an attribute slot. A null initialValue returns the
	 * cached default. Otherwise an enumeration looks up the literal by name, and any other data
	 * type parses the text with its cached fromLiteral. For enumeration literals A and B: "B"
	 * yields B's instance, null yields A's, and "C" throws ZaldaToException. The property argument
	 * appears only in error messages.
	 */
	static IClassifierInstance createDataTypeInstance(IProperty property, IDataType type, String initialValue) throws Exception {
		IClassifierInstance value = null;
		
		if (initialValue == null) {
			// Every caller receives the same cached default object, not a fresh instance per slot.
			value = defaultValues.get(type);
			
			if (value == null) {
				throw new ZaldaToException("Could not find default value for type " + type + " (attribute=" + property + ")");
			}
		} else {
			if (type instanceof IEnumeration) {
				IEnumeration enumeration = (IEnumeration) type;
				IEnumerationLiteral literal = enumeration.getOwnedLiteral(initialValue);
				
				if (literal != null) {
					value = literal.getInstance();
				} else {
					throw new ZaldaToException("Illegal initial value for attribute " + property + " (literal=" + initialValue + ")");
				}
			} else {
				try {
					// An exception thrown inside fromLiteral arrives wrapped in
					// InvocationTargetException. That wrapper, not its cause, becomes the cause of
					// the ZaldaToException.
					value = (IClassifierInstance) fromLiteralMethods.get(type).invoke(null, initialValue);
				} catch (Exception e) {
					throw new ZaldaToException("Illegal initial value for attribute " + property + " (literal=" + initialValue + ")", e);
				}
			}
		}
		
		return value;
	}
	
	private InitialValues() {
	}

	/**
	 * Prefers a static field named DEFAULT declared on cls. If that field is missing, not static,
	 * inaccessible or not an IClassifierInstance, it falls back to a public no-argument
	 * constructor and throws RuntimeException when there is none.
	 */
	@SuppressWarnings("unchecked")
	private static IClassifierInstance getDataTypeDefaultValue(
			Class<?> cls,
			IDataType type) 
					throws IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
		try {
			Field defaultField = cls.getDeclaredField(DEFAULT);

			// get(null) reads only a static field, so a non-static DEFAULT is passed over.
			if ((defaultField.getModifiers() & Modifier.STATIC) != 0) {
				IClassifierInstance defaultValue = (IClassifierInstance) defaultField.get(null);
				return defaultValue;
			}
		} catch (Exception e) {
		}
		
		if (log.isDebugEnabled()) {
			log.debug("Could not find suitable " + DEFAULT + " field in class " + cls);
		}
		
		Constructor<?> defaultConstructor;
		
		try {
			defaultConstructor = cls.getConstructor();
		} catch (NoSuchMethodException e) {
			throw new RuntimeException("No default constructor for data type " + type, e);
		}
		
		// A constructor failure propagates as InvocationTargetException; the static initializer
		// logs it and leaves the type without a default.
		IClassifierInstance defaultValue = (IClassifierInstance) defaultConstructor.newInstance();
		
		return defaultValue;
	}

}
