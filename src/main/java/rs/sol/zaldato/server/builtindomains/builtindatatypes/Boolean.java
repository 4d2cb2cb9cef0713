/*
 * Wraps a Java boolean as the model's Boolean primitive-type instance, with shared TRUE and FALSE
 * instances handed out by valueOf and used by the string, literal and serializable factories.
 * Equality and hashing depend only on the wrapped flag, so fresh instances from the constructors
 * or makeClone equal the shared ones. Nested handlers move the flag to and from JDBC columns, and
 * to and from java.lang.Boolean for serialization.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

@SuppressWarnings("serial")
public class Boolean extends InstanceOfPrimitiveType{
	/**
	 *	Static type.
	 */
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::Boolean";
	/**
	 * Must stay above TRUE and FALSE: static fields initialize in textual order, and the
	 * constructor passes CLASSIFIER to setDataType, so the shared instances would otherwise get a
	 * null type.
	 */
	public static final IPrimitiveType CLASSIFIER = Repository.getRepository().<IPrimitiveType> getPrimitiveType(FQ_TYPE_NAME);
	
	/** internal representation */
	private boolean value;
	
	public static final Boolean TRUE = new Boolean(true);
	public static final Boolean FALSE = new Boolean(false);
	public static final Boolean DEFAULT = FALSE;
	
	public Boolean() {
		this(false);
	}
	
	public Boolean(boolean b) {
		setDataType(CLASSIFIER);
		this.value = b;
	}
	
	public static Boolean fromString(String value) {
		// parseBoolean yields true only for "true" in any letter case; anything else, null
		// included, gives FALSE, so "yes" maps to FALSE.
		return valueOf(java.lang.Boolean.parseBoolean(value));
	}

	/**
	 *	Accepts bool string values as parsed by java.lang.Boolean#parseBoolean(String).
	 */
	
	public static Boolean fromLiteral(String literal) {
		return fromString(literal);
	}
	
	public static Boolean valueOf(boolean value){
		return value ? TRUE : FALSE;
	}
	/**
	 *	{@inheritDoc}
	 */
	@Override
	public IClassifierInstance makeClone() {
		return new Boolean(value);
	}
	
	public boolean toBoolean(){
		return value;
	}
	
	@Override
	public String toString(){
		return String.valueOf(value);
	}
	
	
	/**
	 *	{@inheritDoc}
	 */
	@Override
	public String getSQLString() {
		return rs.sol.zaldato.server.javaimpl.sql.SQLDialectFactory.instance().getSQLDialect().createBooleanLiteral(value);
	}
	
	public static boolean booleanValueSafe(IAttributeValue<Boolean> slot) {
		// A null slot or a null value reads as false instead of throwing, whereas booleanValue
		// below dereferences both without checks.
		if(slot != null && slot.val() != null && booleanValue(slot)) {
			return true;
		}
		return false;
	}
	
	public static boolean booleanValue(IAttributeValue<Boolean> slot) {		
		return slot.val().toBoolean();
	}
		
	public boolean equals(Object obj){
		if (obj instanceof Boolean && value == ((Boolean) obj).value){
			return true;
		}
		return false;
	}

	public boolean isEqualTo(IClassifierInstance ci) throws RequestFailedException {
		return equals(ci);
	}

	public int hashCode(){
		// These are the same constants java.lang.Boolean uses, so equal instances hash equally;
		// any true instance gives 1231.
		return value ? 1231 : 1237;
	}
	
	@Override
	public java.lang.Boolean getValue() {
		return value;
	}

	public static Boolean fromSerializable_2(Serializable serializable) {
		// The cast throws ClassCastException for a non-Boolean argument, and unboxing throws
		// NullPointerException for null.
		return valueOf((java.lang.Boolean)serializable);
	}

	public static InstanceOfDataType fromSerializable(
			Serializable serializable) {
		return fromSerializable_2(serializable);
	}
	
	/**
	 * Default DBMS Handler for Booleans.
	 */
	public static class DefaultHandler extends AbstractDataTypeHandler<Boolean> {
		
		private final int javaSqlType = java.sql.Types.NULL;
		
		@Override
		public Column.Type getColumnType() {
			return Column.Type.BOOLEAN;
		}
		
		@Override
		public Boolean readValue(IDataType type, ResultSet sqlResultSet, int columnIndex) throws SQLException {
			// getBoolean returns false for SQL NULL, so wasNull is checked after it to tell NULL
			// apart from a stored false; NULL comes back as a null reference.
			boolean value = sqlResultSet.getBoolean(columnIndex);
			if (sqlResultSet.wasNull()) {
				return null;
			} else {
				return Boolean.valueOf(value);
			}
		}
		
		@Override
		public String toSQLString(Boolean value) {
			return rs.sol.zaldato.server.javaimpl.sql.SQLDialectFactory.instance().getSQLDialect().createBooleanLiteral(value.value);
		}
		
		@Override
		public void writeValue(PreparedStatement sqlPStmt, int parameterIndex, Boolean value) throws SQLException {
			if (value == null) {
				// A null value binds SQL NULL, using javaSqlType as the type code.
				sqlPStmt.setNull(parameterIndex, javaSqlType);
			} else {
				sqlPStmt.setBoolean(parameterIndex, value.value);
			}
		}
	}
	
	public static final class DefaultSerializationHandler implements SerializationHandler<Boolean, java.lang.Boolean> {

		@Override
		public java.lang.Boolean serialize(Boolean instance) {
			return instance.value;
		}

		@Override
		public Class<java.lang.Boolean> getSerializationClass() {
			return java.lang.Boolean.class;
		}

		@Override
		public Boolean deserialize(java.lang.Boolean value) {
			return Boolean.valueOf(value);
		}
		
	}
}
