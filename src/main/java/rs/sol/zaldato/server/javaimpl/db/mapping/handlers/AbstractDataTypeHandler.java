/*
 * Base class for the data type handlers that map model data types to SQL columns. It gives them a
 * reflective lookup of the Java class behind a model type and a default chain for the SQL type.
 * The three getSQLType overloads feed into one another: a property goes to its data type, and the
 * data type goes to the no-argument form, which returns null here. Subclasses override whichever
 * level needs the extra information.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.handlers;

import java.lang.reflect.Method;

import rs.sol.zaldato.server.javaimpl.db.mapping.IDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.utils.JavaReflectionUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;

public abstract class AbstractDataTypeHandler<T extends IDataTypeInstance> implements IDataTypeHandler<T> {

    /**
     * Converts the type's fully qualified model name into a Java class name through
     * JavaReflectionUtils and loads that class. If the class is missing, the IllegalStateException
     * names both the model name and the expected Java name.
     */
    protected Class<?> getJavaInstanceClass(IDataType type) {
        String fqName = type.getFQName();
        String javaInstanceClassName = JavaReflectionUtils.javaClassNameForUMLClassName(fqName);

        try {
            Class<?> javaInstanceClass = Class.forName(javaInstanceClassName);
            return javaInstanceClass;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Could not find Java instance class for type " + fqName + " (expected: " + javaInstanceClassName + ")");
        }
    }

    @Override
    public String getSQLType(IProperty attribute) {
        // The cast assumes the property's type is a data type; any other type fails here with
        // ClassCastException.
        return getSQLType((IDataType) attribute.getType());
    }

    @Override
    public String getSQLType(IDataType dataType) {
        return getSQLType();
    }

    @Override
    public String getSQLType() {
        return null;
    }

    /**
     * Looks up a public static-style fromString(String) on the loaded class. A failure inside
     * getJavaInstanceClass passes through unchanged, and lookup failures are rethrown as
     * IllegalStateException.
     */
    protected Method getFromStringMethodForJavaInstanceClassOf(IDataType type) {
        String fqName = type.getFQName();
        // Name used only in error messages
        String javaInstanceClassName = fqName.replaceAll("::", ".");
        try {
            Class<?> javaInstanceClass = getJavaInstanceClass(type);
            Method method = javaInstanceClass.getMethod("fromString", new Class[]{String.class});
            return method;
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("Could not find fromString method in " + javaInstanceClassName);
        } catch (SecurityException e) {
            throw new IllegalStateException("Could not access fromString method in " + javaInstanceClassName);
        }
    }

}
