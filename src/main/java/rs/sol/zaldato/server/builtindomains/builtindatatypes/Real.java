/*
 * Real value of the model, wrapping one double. Unlike Integer there is no pool, so every factory
 * and the deserializer allocate a new object. Equality and hashing both work on the raw bit
 * pattern of the double. DefaultHandler maps the value to a REAL column with SQL NULL as null, and
 * DefaultSerializationHandler converts to and from java.lang.Double.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.sql.SQLDialectFactory;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class Real extends InstanceOfPrimitiveType {
	
public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::Real";
public static final IPrimitiveType CLASSIFIER = Repository.getRepository()
.getPrimitiveType(FQ_TYPE_NAME);
	
	private double value;
	
	public Real() {
		setDataType(CLASSIFIER);
		this.value = 0;
	}
	
	public Real(double value) {
		setDataType(CLASSIFIER);
		this.value = value;
	}
	
	public static Real valueOf(double value) {
		return new Real(value);
	}
	
	public static Real fromString(String str) {
		// parseDouble throws NumberFormatException for non-numeric text and NullPointerException
		// for null.
		return new Real(Double.parseDouble(str));
	}
	
	public static Real fromLiteral(String str) {
	    return fromString(str);
    }
	
	@Override
	public IClassifierInstance makeClone() {
		return new Real(value);
	}
	
	public static double doubleValue(ISlot<Real> slot) {
		// A null slot or a slot holding null throws NullPointerException; doubleValueSafe returns
		// 0 in both cases instead.
		return doubleValue(slot.val());
	}

	public static double doubleValue(Real r) {
		return r.value;
	}
	
	public static double doubleValueSafe(IAttributeValue<Real> slot) {
		return slot == null || slot.val() == null ? 0 : slot.val().toDouble();
	}
	
	public double toDouble() {
		return value;
	}
	
	@Override
	public String toString() {
		return String.valueOf(value);
	}
	
	@Override
	public String getSQLString() {
		// The dialect builds the literal here, whereas DefaultHandler.toSQLString uses
		// Double.toString directly.
		return SQLDialectFactory.instance().getSQLDialect().createDoubleLiteral(value);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Real) {
			// Comparing bit patterns makes NaN equal to NaN and keeps 0.0 and -0.0 unequal, unlike
			// ==, which matches hashCode below.
			if(Double.doubleToLongBits(((Real) obj).value) == Double.doubleToLongBits(value)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
	    long bits = Double.doubleToLongBits(value);
		// Folds the 64 bits by XORing the high and low halves; 1.0 has bits 0x3FF0000000000000,
		// giving 0x3FF00000.
		return (int) (bits ^ (bits >>> 32));
	}
	
	@Override
	public Double getValue() {
		return value;
	}

	public static Real fromSerializedValue(Serializable ser) {
		// The cast requires a java.lang.Double; a null ser throws NullPointerException.
		return new Real(((Double)ser).doubleValue());
	}

	public static InstanceOfDataType fromSerializable(Serializable serializable) {
		return fromSerializedValue(serializable);
	}

	public static class DefaultHandler extends AbstractDataTypeHandler<Real> {

		@Override
		public Column.Type getColumnType() {
			return Column.Type.REAL;
		}

		@Override
		public Real readValue(IDataType type, ResultSet sqlResultSet, int columnIndex) throws SQLException {
			// getDouble returns 0 for SQL NULL, so wasNull separates a stored 0.0 from a missing
			// value.
			double value = sqlResultSet.getDouble(columnIndex);
			if (sqlResultSet.wasNull()) {
				return null;
			} else {
				return new Real(value);
			}
		}

		@Override
		public String toSQLString(Real value) {
			return java.lang.Double.toString(value.value);
		}

		@Override
		public void writeValue(PreparedStatement sqlPStmt, int parameterIndex, Real value) throws SQLException {
			if (value == null) {
				// A null value is written as a typed SQL NULL.
				sqlPStmt.setNull(parameterIndex, Types.DOUBLE);
			} else {
				sqlPStmt.setDouble(parameterIndex, value.value);
			}
		}
	}

	public static final class DefaultSerializationHandler implements SerializationHandler<Real, java.lang.Double> {

		@Override
		public java.lang.Double serialize(Real instance) {
			return instance.value;
		}

		@Override
		public Class<java.lang.Double> getSerializationClass() {
			return java.lang.Double.class;
		}
		
		@Override
		public Real deserialize(java.lang.Double value) {
			return new Real(value.doubleValue());
		}
	}
}
