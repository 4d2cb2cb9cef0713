/*
 * Stores data type values as text, with subclasses supplying encodeAsString and decodeFromString.
 * It also offers two reflective factories that decoders can use: one calls a single-String
 * constructor and the other calls a static fromString method. A null value, or an encoding that
 * comes back null, is written as SQL NULL. A NULL column is read as null without calling the
 * decoder.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.handlers;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.utils.EscapeUtils;
import rs.sol.zaldato.server.javaimpl.utils.JavaReflectionUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;

public abstract class AbstractStringEncodedDataTypeHandler<T extends IDataTypeInstance>
	  extends AbstractDataTypeHandler<T> {

	protected abstract String encodeAsString(T value);

	protected abstract T decodeFromString(IDataType type, String encoded);

	/**
	 * Finds the single-String constructor on the class from getJavaInstanceClass and calls it.
	 * Checked reflection exceptions are wrapped in RuntimeException, so an exception thrown by the
	 * constructor arrives wrapped inside its InvocationTargetException.
	 */
	public T newInstanceFromString(IDataType type, String string) {
		Constructor<?> constructor = JavaReflectionUtils.findConstructor(getJavaInstanceClass(type),
		      new Class[] { String.class });

		try {
			@SuppressWarnings("unchecked")
			T instance = (T) constructor.newInstance(string);
			return instance;
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Invokes fromString with a null receiver, so the method must be static. An
	 * IllegalArgumentException from invoke is rethrown unchanged, and the checked reflection
	 * exceptions are wrapped in RuntimeException.
	 */
	public T invokeFromStringMethod(IDataType type, String string) {
		try {
			Method fromStringMethod = getFromStringMethodForJavaInstanceClassOf(type);
			@SuppressWarnings("unchecked")
			T instance = (T) fromStringMethod.invoke(null, string);
			return instance;
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}

	}

	@Override
	public Column.Type getColumnType() {
		return Column.Type.TEXT;
	}

	@Override
	public String toSQLString(T value) {
		// escapeSQL works on the encoded content alone, and quoteSQL then adds the enclosing
		// quotes around the escaped text.
		return EscapeUtils.quoteSQL(EscapeUtils.escapeSQL(encodeAsString(value)));
	}

	@Override
	public void writeValue(PreparedStatement sqlPStmt, int parameterIndex, T value) throws SQLException {
		String encoded = null;
		// The assignment inside the condition encodes non-null values only and keeps the result,
		// so encodeAsString runs once.
		if (value != null && ((encoded = encodeAsString(value)) != null)) {
			sqlPStmt.setString(parameterIndex, encoded);
		} else {
			sqlPStmt.setNull(parameterIndex, Types.VARCHAR);
		}
	}

	@Override
	public T readValue(IDataType type, ResultSet sqlResultSet, int columnIndex) throws SQLException {
		String encoded;
		// getString already returns null for SQL NULL, so no wasNull check is needed here.
		if ((encoded = sqlResultSet.getString(columnIndex)) == null) {
			return null;
		}
		return decodeFromString(type, encoded);
	}

}
