/*
 * Static helpers that look up classes, methods, constructors and fields by reflection, invoke them
 * and create instances. Checked reflection exceptions are rethrown as RuntimeException, so callers
 * need not declare them. The class also maps a UML qualified name to a Java class name. When the
 * current class loader cannot find a class, it falls back to loading it from a directory through a
 * new URLClassLoader.
 */
package rs.sol.zaldato.server.javaimpl.utils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

public class JavaReflectionUtils {

	/**
	 * Resolves getLinkedObjects on the queries class purely by name; a ClassNotFoundException is
	 * thrown if that class or either parameter class is not on the class path.
	 */
	public static class QueryUtils {

		public static final String className = "rs.sol.zaldato.server.uml.queries.QueryUtils";
		
		public static final String getLinkedObjectsMethodName = "getLinkedObjects";

		public static Method getLinkedObjectsMethod() throws ClassNotFoundException, SecurityException,
				NoSuchMethodException {

			// The parameter types must match the method declaration exactly and in this order, and
			// getMethod finds only public methods.
			Class[] methodParams = { Class.forName("rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance"),
					Class.forName("rs.sol.zaldato.server.uml.concepts.reflection.IProperty"), List.class };

			return Class.forName(className).getMethod(getLinkedObjectsMethodName, methodParams);
		}
	}

	private JavaReflectionUtils() {
	}

	/**
	 * Requires at least one "::" in the name, otherwise lastIndexOf returns -1 and substring
	 * throws; for example "Rs::Sol::Foo" becomes "Rs.Sol.Foo", then "rs.sol" plus ".Foo".
	 */
	public static String javaClassNameForUMLClassName(String umlClassName) {

		String javaInstanceClassName = umlClassName.replaceAll(ZaldaToConstants.UML_NAME_SEPARATOR,
				ZaldaToConstants.JAVA_NAME_SEPARATOR);
		String javaPackageName = javaInstanceClassName.substring(0, javaInstanceClassName
				.lastIndexOf(ZaldaToConstants.JAVA_NAME_SEPARATOR.charAt(0)));
		// The simple part keeps its leading dot, so joining it to the package needs no extra
		// separator; only the package part is lowercased.
		String javaSimpleClassName = javaInstanceClassName.substring(javaInstanceClassName
				.lastIndexOf(ZaldaToConstants.JAVA_NAME_SEPARATOR.charAt(0)));
		javaInstanceClassName = javaPackageName.toLowerCase() + javaSimpleClassName;
		return javaInstanceClassName;
	}

	/**
	 * classInstance may be null for static methods; an exception thrown by the called method
	 * arrives wrapped in InvocationTargetException inside the RuntimeException.
	 */
	public static Object invokeMethodOfClass(Method method, Object classInstance, Object... actualParameters) {

		// Accepts primitive values instead of wrappers !!!
		try {
			return method.invoke(classInstance, actualParameters);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * getMethod searches public methods only, including inherited ones.
	 */
	public static Method findMethodOfClass(Class<?> classDefinition, String methodName, Class<?>... paramaterTypes) {
		try {
			return classDefinition.getMethod(methodName, paramaterTypes);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Needs an accessible no-argument constructor; only the InstantiationException case carries
	 * the class name in its message.
	 */
	public static Object createJavaObjectOfClass(String javaFqClassName) {
		try {
			Class<?> classDefinition = Class.forName(javaFqClassName);
			return classDefinition.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(javaFqClassName, e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}

	}

	public static Constructor<?> findConstructor(Class<?> classDefinition, Class<?>... parameterTypes) {
		return findConstructor(false, classDefinition, parameterTypes);
	}

	/**
	 * With declared true any constructor declared by the class itself is found regardless of
	 * visibility, otherwise only public ones.
	 */
	public static Constructor<?> findConstructor(boolean declared, Class<?> classDefinition, Class<?>... parameterTypes) {

		try {
			return declared ? classDefinition.getDeclaredConstructor(parameterTypes) : classDefinition
					.getConstructor(parameterTypes);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}

	}

	public static Object makeNewInstance(Constructor<?> constructor, Object... actualParams) {

		// Accepts primitive values instead of wrappers !!!
		try {
			return constructor.newInstance(actualParams);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException("Exception occured while calling constructor: " + constructor.toString(), e);
		} catch (InstantiationException e) {
			throw new RuntimeException("Exception occured while calling constructor: " + constructor.toString(), e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException("Exception occured while calling constructor: " + constructor.toString(), e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException("Exception occured while calling constructor: " + constructor.toString(), e);
		}
	}

	/**
	 * Tries the current class loader first and only on ClassNotFoundException searches
	 * ROOT_DIRECTORY.
	 */
	public static Class<?> findClass(String className) throws ClassNotFoundException, MalformedURLException {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cause) {
			return findClass(ZaldaToConstants.ROOT_DIRECTORY, className);
		}
	}

	/**
	 * className must be a binary name and the directory must hold class files laid out by package
	 * path below it.
	 */
	public static Class<?> findClass(String localFileSystemRoot, String className) throws ClassNotFoundException,
			MalformedURLException {

		// Create a File object on the root of the directory containing the class file
		File rootFile = new File(localFileSystemRoot);

		URL url = rootFile.toURI().toURL();
		URL[] urls = new URL[] { url };

		// Each call builds a new loader, so a class found only in that directory and loaded by
		// separate calls yields distinct Class objects.
		ClassLoader classLoader = new URLClassLoader(urls);

		return classLoader.loadClass(className);

	}

	/**
	 * getDeclaredField sees fields of any visibility but only those declared by instanceClass
	 * itself, not inherited ones.
	 */
	public static Field findField(Class<?> instanceClass, String propUQName) {
		try {
			return instanceClass.getDeclaredField(propUQName);
		} catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		}

	}

}
