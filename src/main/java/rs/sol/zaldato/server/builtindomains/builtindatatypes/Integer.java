/*
 * Integer value of the model: holds one int, and shares prebuilt instances for small values
 * through valueOf, which parsing, database reads and deserialization all use. Equality, hashing
 * and ordering look only at the int. The nested DefaultHandler maps the value to an INT column
 * with SQL NULL read and written as null. DefaultSerializationHandler, which SerializationMapper
 * finds by its nested class name, converts to and from java.lang.Integer.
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

public class Integer extends InstanceOfPrimitiveType implements Comparable<Integer> {

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::Integer";
	public static final IPrimitiveType CLASSIFIER = Repository.getRepository()
            .getPrimitiveType(FQ_TYPE_NAME);

	private int value;

    /**
     * The pool covers -1 through 126 inclusive, 128 entries; valueOf(5) returns pool[5 - (-1)] =
     * pool[6].
     */
    private static final int POOL_MIN = -1;
    private static final int POOL_MAX = 126;
    private static final Integer[] pool = new Integer[POOL_MAX - POOL_MIN + 1];

    static {
        // Static initializers run in textual order: CLASSIFIER first so each pooled constructor
        // can set its data type, then this loop, then DEFAULT. Moving DEFAULT above this block
        // would make valueOf(0) read an unfilled slot and yield null.
        for (int i = POOL_MIN, j = 0; i <= POOL_MAX; i++, j++) {
            pool[j] = new Integer(i);
        }
    }
    
    public static Integer DEFAULT = valueOf(0);
	
	public Integer() {
		setDataType(CLASSIFIER);
		this.value = 0;
	}
	
	public Integer(int value) {
		setDataType(CLASSIFIER);
		// Constructors always allocate, bypassing the pool; only valueOf and the paths built on it
		// reuse instances.
		this.value = value;
	}
	
	public static Integer fromString(String str) {
		// parseInt throws NumberFormatException for null, non-numeric or out-of-int-range text
		// such as "abc".
		return Integer.valueOf(java.lang.Integer.parseInt(str));
	}
	
	public static Integer fromLiteral(String str) {
	    return Integer.valueOf(java.lang.Integer.parseInt(str));
    }

    public static Integer valueOf(int i) {
        // Values outside -1..126 get a fresh object each time, so two equal values such as 500
        // compare equal with equals but not with ==.
        return (i >= POOL_MIN && i <= POOL_MAX) ? pool[i - POOL_MIN] : new Integer(i);
    }
	
	@Override
	public IClassifierInstance makeClone() {
		// Always allocates, even for values that have a pooled instance.
		return new Integer(value);
	}
	
	public int toInt() {
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}

	@Override
	public String getSQLString() {
		return SQLDialectFactory.instance().getSQLDialect().createIntLiteral(value);
	}
	
	public static int intValueSafe(IAttributeValue<Integer> slot) {
		// A null slot or a slot holding null both yield 0.
		return slot == null || slot.val() == null ? 0 : slot.val().toInt();
	}
	
	public static java.lang.Integer intValue(ISlot<Integer> slot) {
		// Unlike intValueSafe, a null slot throws NullPointerException, while a slot holding null
		// gives null.
		return intValue(slot.val());
	}
	
	public static java.lang.Integer intValue(Integer value) {
		return value == null ? null : java.lang.Integer.valueOf(value.toInt());
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Integer) {
			if(value == ((Integer) obj).value) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return value;
	}

    @Override
    public java.lang.Integer getValue() {
        return value;
    }

    public static Integer fromSerializedValue(Serializable ser) {
        // The cast throws ClassCastException unless ser is a java.lang.Integer, and a null ser
        // fails with NullPointerException on unboxing.
        return Integer.valueOf((java.lang.Integer)ser);
    }

	@Override
	public int compareTo(Integer other) {
		int v1 = this.value; 
		int v2 = other.value; 
		// Explicit comparisons are used rather than subtraction, which could overflow; for
		// example, Integer.MIN_VALUE minus 1 would wrap to a positive result.
		return (v1 < v2 ? -1 : (v1 == v2 ? 0 : 1));
	}
	
	public static InstanceOfDataType fromSerializable(Serializable serializable) {
		return fromSerializedValue(serializable);
	}

	public static class DefaultHandler extends AbstractDataTypeHandler<Integer> {

		@Override
		public Column.Type getColumnType() {
			return Column.Type.INT;
		}

		@Override
		public Integer readValue(IDataType type, ResultSet sqlResultSet, int columnIndex) throws SQLException {
			// getInt returns 0 for SQL NULL, so wasNull is what tells a stored 0 from a missing
			// value.
			int value = sqlResultSet.getInt(columnIndex);
			if (sqlResultSet.wasNull()) {
				return null;
			} else {
				return Integer.valueOf(value);
			}
		}

		@Override
		public String toSQLString(Integer value) {
			// Plain decimal text, independent of the SQL dialect used by getSQLString.
			return java.lang.Integer.toString(value.value);
		}

		@Override
		public void writeValue(PreparedStatement sqlPStmt, int parameterIndex, Integer value) throws SQLException {
			// A null value is written as a typed SQL NULL rather than 0.
			if (value == null) {
				sqlPStmt.setNull(parameterIndex, Types.INTEGER);
			} else {
				sqlPStmt.setInt(parameterIndex, value.value);
			}
		}
		
	}

	public static final class DefaultSerializationHandler implements SerializationHandler<Integer, java.lang.Integer> {

		@Override
		public java.lang.Integer serialize(Integer instance) {
			return instance.value;
		}

		@Override
		public Class<java.lang.Integer> getSerializationClass() {
			return java.lang.Integer.class;
		}
		
		@Override
		public Integer deserialize(java.lang.Integer value) {
			// Goes through valueOf so small values reuse pooled instances; a null argument would
			// throw on unboxing.
			return Integer.valueOf(value);
		}
	}
}
