/*
 * Stores enumeration values as the text of their literal names. The column width is taken from the
 * longest literal name and passed to the SQL dialect. Reading trims the stored text and looks the
 * literal up by name on the enumeration, and writing uses the value's toString.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.handlers;

import java.util.List;

import rs.sol.zaldato.server.javaimpl.sql.SQLDialectFactory;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumerationLiteral;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;

public class EnumerationAsTextHandler<T extends IDataTypeInstance> extends AbstractStringEncodedDataTypeHandler<T> {

	/**
	 * A type that is not an enumeration is rejected with IllegalArgumentException. An enumeration
	 * with no literals gives a length of 0 and therefore a null SQL type.
	 */
	@Override
	public String getSQLType(IDataType type) {
		if (type instanceof IEnumeration) {
			IEnumeration enumeration = (IEnumeration) type;
			int columnLength = columnLength(enumeration);
			if (columnLength > 0) {
				return SQLDialectFactory.instance().getSQLDialect().getEnumerationValueType(columnLength);
			}
			return null;
		} else {
			throw new IllegalArgumentException(getClass().getSimpleName()
			      + " only handles enumerations, so it cannot handle " + type);
		}
	}

	/**
	 * Members that are not literals are skipped. For example, literals RED and YELLOW give 6.
	 */
	protected int columnLength(IEnumeration enumeration) {
		List<INamedElement> literals = enumeration.getMembers();
		int maxLength = 0;
		for (INamedElement literal : literals) {
			if (literal instanceof IEnumerationLiteral) {
				int length = literal.getUQName().length();
				if (length > maxLength) {
					maxLength = length;
				}
			}
		}
		return maxLength;
	}

	@Override
	protected T decodeFromString(IDataType type, String literalUQName) {
		// Trimming lets stored text with surrounding spaces still match a literal name.
		literalUQName = literalUQName.trim();
		@SuppressWarnings("unchecked")
		T instance = (T) ((IEnumeration) type).getOwnedLiteral(literalUQName).getInstance();
		return instance;
	}

	@Override
	protected String encodeAsString(T value) {
		// Decoding looks literals up by name, so values round-trip only if toString returns that
		// same literal name.
		return value.toString();
	}

}
