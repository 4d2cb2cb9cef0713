/*
 * Wraps a Java string as a runtime instance of the model's built-in Text primitive type, tagging
 * every instance with the classifier looked up from the repository. Static factories turn raw
 * strings or quoted Java-style literals into instances, and static helpers read slots or instances
 * back into strings, optionally passing them through TranslationUtility. Nested handlers map the
 * value to and from database columns: a plain one, a NUL-marking one, and one that turns SQL NULL
 * into empty text on read. A serialization handler exchanges the value as a plain String.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.i18n.TranslationUtility;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.AbstractStringEncodedDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.sql.SQLDialectFactory;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;

public class Text extends InstanceOfPrimitiveType implements Comparable<Text> {
	
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::Text";
	/**
	 * Resolved once when the class is initialized, so every instance shares the classifier the
	 * repository returned at that moment.
	 */
	public static final IPrimitiveType CLASSIFIER = Repository.getRepository().getPrimitiveType(FQ_TYPE_NAME);
	
	private String value;
	
	/**
	 * Shared empty instance, returned both by fromString("") and by the NUL-encoded handler's
	 * decoding of empty text.
	 */
	public static Text DEFAULT = new Text();
	
	/**
	 * Null in gives null out, "" gives the shared DEFAULT, and anything else gives a fresh
	 * instance.
	 */
	public static Text fromString(String s) {
		if (s == null)
			return null;
		if (s.length() == 0)
			return DEFAULT;
		
		return new Text(s);
	}
	
	/**
	 * s must be non-null because startsWith is called on it; one pair of surrounding double quotes
	 * is stripped before Java escapes are undone, so the literal "a\tb" in quotes becomes a, tab,
	 * b.
	 */
	public static Text fromLiteral(String s) {
		if (s.startsWith("\"") && s.endsWith("\""))
			s = s.substring(1, s.length() - 1);
		
		return fromString(StringEscapeUtils.unescapeJava(s));
	}
	
	public Text() {
		setDataType(CLASSIFIER);
		value = "";
	}
	
	public Text(String value) {
		// Rejecting null keeps value non-null, which equals, compareTo and isEmpty depend on.
		if (value == null)
			throw new NullPointerException("value");
		setDataType(CLASSIFIER);
		this.value = value;
	}

	@Override
	public IClassifierInstance makeClone() throws ActionExecutionFailedException {
		return new Text(value);
	}
	
	/**
	 * The flag only decides whether the slot's current string is passed through
	 * TranslationUtility; otherwise the result is the same as stringValue(slot).
	 */
	public static String stringValue(final ISlot<Text> slot, boolean translate)
	{
		if (translate)
		{
			return TranslationUtility.translate(stringValue(slot));
		}
		else
		{
			return stringValue(slot);
		}
	}
	
	public static String stringValue(Text text, boolean translate)
	{
		if (translate)
		{
			return TranslationUtility.translate(stringValue(text));
		}
		else
		{
			return stringValue(text);
		}
	}
	
	/**
	 * The multi-valued variant translates each element's toString in the order slot.read() yields
	 * them.
	 */
	public static List<String> stringValues(final ISlot<Text> slot, final boolean translate)
	{
		if (translate)
		{
			final List<String> result = new ArrayList<String>();
			for (Text t : slot.read())
			{
				result.add(TranslationUtility.translate(t.toString()));
			}
			return result;
		}
		else
		{
			return stringValues(slot);
		}
	}
	
	/**
	 * Delegates to stringValue(Text), so a missing value comes back as null rather than "".
	 */
	public static String stringValue(final ISlot<Text> slot)
	{
		return stringValue(slot.val());
	}
	
	public static List<String> stringValues(ISlot<Text> slot)
	{
		List<String> result = new ArrayList<String>();
		for (Text t : slot.read())
		{
			result.add(t.toString());
		}
		return result;
	}

	
	public static String stringValue(final Text text)
	{
		return (text == null) ? null : text.value;
	}
	
	public static Text valueOf(final String str) {
		return (str != null) ? new Text(str) : null;
	}
	
	/**
	 * Unlike stringValue, yields "" instead of null when either the slot or its value is missing.
	 */
	public static String stringValueSafe(final IAttributeValue<Text> slot)
	{
		return (slot == null || slot.val() == null) ? "" : slot.val().toString();
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
	
	@Override
	public String getSQLString() {
		// Quoting and escaping are left to whichever SQL dialect the factory currently supplies.
		return SQLDialectFactory.instance().getSQLDialect().createTextLiteral(value);
	}
	
	public static boolean isNullOrEmpty(Text text) {
		return text == null || text.isEmpty();
	}
	
	public boolean isEmpty() {
		return value.isEmpty();
	}
	
	@Override
	public boolean equals(Object obj) {
		// Equality is by string content alone, matching hashCode, so two separately built
		// instances of "x" are equal.
		if (obj instanceof Text && value.equals(((Text)obj).value))
			return true;
		else
			return false;
	}
	
	@Override
	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}

	@Override
	public String getValue() {
		return value;
	}

	public static Text fromSerializableValue(Serializable ser) {
		// The cast expects a String; any other Serializable throws ClassCastException, and null is
		// rejected by the constructor.
		return new Text((String) ser);
	}

	@Override
	public int compareTo(Text other) {
		return value.compareTo(other.value);
	}
	
	public static InstanceOfDataType fromSerializable(Serializable serializable) {
		return fromSerializableValue(serializable);
	}
	
	/**
	 * Encodes the empty text as a single NUL and appends an extra NUL to texts
	 * that already end with one, so the stored string is never empty.
	 */
	public static class ConservativeNulEncoded extends DefaultHandler {
		
		private static final String NULS = "\0";
		private static final char NUL = '\0';

		@Override
		public String encodeAsString(Text value) {
			String string = value.value;
			if (string.isEmpty())
				return NULS;
			else if (string.charAt(string.length() - 1) == NUL)
				return string + NUL;
			else
				return string;
		}
		
		@Override
		protected Text decodeFromString(IDataType type, String string) {
			if (string.isEmpty())
				return Text.DEFAULT;
			else if (string.charAt(string.length() - 1) == NUL)
				return Text.fromString(string.substring(0, string.length() - 1));
			else
				return Text.fromString(string);
		}
		
	}
	
	public static class DefaultHandler extends AbstractStringEncodedDataTypeHandler<Text> {

		@Override
		public String encodeAsString(Text value) {
			return value.value;
		}

		@Override
		protected Text decodeFromString(IDataType type, String string) {
			return new Text(string);
		}

		@Override
		public String getSQLType(IProperty attribute) {
			// The column type is picked by the dialect from the max-length tagged value on the
			// attribute.
			int maxLength = TaggedValues.getMaxLength(attribute);
			return SQLDialectFactory.instance().getSQLDialect().getRelevantTextTypeForDataLength(maxLength);
		}
		
	}
	
	public static class DefaultHandlerForOracle extends DefaultHandler {
		
		@Override
		public Text readValue(IDataType type, ResultSet sqlResultSet, int columnIndex) throws SQLException {
			String encoded = sqlResultSet.getString(columnIndex);
			// A SQL NULL is read back as empty text (DEFAULT via fromString) rather than null.
			if (encoded == null)
				return Text.fromString("");
			return decodeFromString(type, encoded);
		}
		
	}
	
	public static final class DefaultSerializationHandler implements SerializationHandler<Text, String> {
		
		@Override
		public String serialize(Text instance) {
			return String.valueOf(instance.value);
		}
		
		@Override
		public Class<String> getSerializationClass() {
			return String.class;
		}
		
		@Override
		public Text deserialize(String value) {
			return new Text(value);
		}
		
	}

}
