/*
 * Reads named tagged values from model elements and turns the raw strings into typed settings,
 * each with a fallback when the tag is missing, blank or unparsable. The static readers all go
 * through the element's getTaggedValue, so the string constants here are the tag names the model
 * must use. Parse failures are logged as warnings rather than thrown, except for MaxFileSize. An
 * instance also serves as a plain name-to-value store for one element's tags.
 */
package rs.sol.zaldato.server.uml.concepts;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

public class TaggedValues {
	public static final String ENUMERATION = "enumeration";
	public static final String PRIMITIVE_TYPE = "dataType";
	public static final String DOCUMENTATION = "documentation";
	public static final String DEFAULT_ORDER_ATTRIBUTE = "DefaultOrderAttribute";
	public static final String MAX_LENGTH = "MaxLength";
	public static final String MAX_FILE_SIZE = "MaxFileSize";
	public static final String INDEXED = "Indexed";
	public static final String INDEX_TYPE = "IndexType";
	
	public static enum Persistence { PERSISTENT, TRANSITORY }; 
	public static enum AttrMappingStrategy { 
		DEFAULT, 
		ATTR_IN_DEFINING_CLASS_TABLE, 
		ATTR_IN_OWN_TABLE, 
		ATTR_IN_EACH_CLASS_TABLE
	};
	public static enum AssocMappingStrategy {
		DEFAULT,
		ASSOC_END_IN_DEFININING_CLASS_TABLE,
		ASSOC_IN_OWN_TABLE,
		ASSOC_END_IN_EACH_CLASS_TABLE
	};
	public static enum IndexType {
		DEFAULT,
		NONUNIQUE,
		UNIQUE,
		BITMAP
	};
	
	
	/**
	 * Matches an attribute name with no whitespace, optionally followed by whitespace and ASC or
	 * DESC in any case; for "name desc" group 1 is "name" and group 3 is "desc", while a bare
	 * "name" leaves group 3 null.
	 */
	public static final Pattern DefaultOrderAttributeRegex = Pattern.compile("^(\\S+)(\\s+((ASC)|(DESC)))?$", Pattern.CASE_INSENSITIVE);
	
	public static final String PERSISTENCE = "Persistence";
	public static final String ATTR_MAPPING_STRATEGY = "AttrMappingStrategy";
	public static final String ASSOC_MAPPING_STRATEGY = "AssocMappingStrategy";
	
	public static final int DEFAULT_MAX_LENGTH = 256;
	
	public static String getDocumentation(IMElement el) {
		return el.getTaggedValue(TaggedValues.DOCUMENTATION);
	}
	
	/**
	 * True only when the Persistence tag equals "PERSISTENT" exactly, case included; an element
	 * with no such tag is neither persistent nor transitory.
	 */
	public static boolean isPersistent(IMElement modelElement) {
		return Persistence.PERSISTENT.name().equals(modelElement.getTaggedValue(PERSISTENCE));
	}
	
	public static boolean isTransitory(IMElement modelElement) {
		return Persistence.TRANSITORY.name().equals(modelElement.getTaggedValue(PERSISTENCE));
	}
	
	public static String getDefaultOrderAttributeAsString(IClass clasz) {
		return clasz.getTaggedValue(DEFAULT_ORDER_ATTRIBUTE);
	}
	
	public static int getMaxLength(IProperty attribute) {
		return getMaxLength(attribute, DEFAULT_MAX_LENGTH);
	}
	
	public static int getMaxLength(IProperty attribute, int defaultValue) {
		Integer maxLength = getMaxLengthAsInteger(attribute);
		return maxLength != null ? maxLength.intValue() : defaultValue;
	}
	
	private static Logger log = Logger.getLogger(TaggedValues.class);
	
	/**
	 * Returns null when the tag is absent, empty or not a plain integer; Integer.parseInt rejects
	 * surrounding spaces, so " 80" is logged and yields null, which getMaxLength then turns into
	 * its default.
	 */
	public static Integer getMaxLengthAsInteger(IProperty attribute) {
		String maxLengthString = attribute.getTaggedValue(MAX_LENGTH);
		if (maxLengthString == null || maxLengthString.isEmpty()) {
			return null;
		}
		
		try {
			return Integer.parseInt(maxLengthString);
		} catch (Exception e) {
			log.warn("Could not parse MaxLength for " + attribute + ": " + maxLengthString, e);
			return null;
		}
	}
	
	/**
	 * A missing tag gives 0, but any other value, empty included, goes straight to
	 * Integer.parseInt, so a non-numeric value throws NumberFormatException to the caller.
	 */
	public static int getMaxFileSize(IProperty attribute) {
		String maxLengthString = attribute.getTaggedValue(MAX_FILE_SIZE);
		return maxLengthString != null ? Integer.parseInt(maxLengthString) : 0;
	}
	
	/**
	 * Boolean.parseBoolean yields true only for "true" in any case, so "yes" or "1" count as not
	 * indexed.
	 */
	public static boolean isIndexed(IProperty attribute) {
		String indexed = attribute.getTaggedValue(INDEXED);
		if (indexed == null || indexed.isEmpty()) {
			return false;
		}
		
		try {
			return Boolean.parseBoolean(indexed);
		} catch (Exception e) {
			log.warn("Could not parse Indexed tagged value for " + attribute, e);
			return false;
		}
	}
	
	public static IndexType getIndexType(IProperty attribute) {
		return enumInstance(attribute, INDEX_TYPE, IndexType.DEFAULT);
	}
	
	/**
	 * Looks up the constant by exact, case-sensitive name in the default's enum type; a missing or
	 * empty tag returns the default silently, while an unknown name such as "unique" for IndexType
	 * logs a warning and returns the default.
	 */
	private static <E extends Enum<E>> E enumInstance(IMElement element, String tag, E defaultValue) {
		String value = element.getTaggedValue(tag);
		if (value == null || value.isEmpty()) {
			return defaultValue;
		}
		
		try {
			return Enum.valueOf(defaultValue.getDeclaringClass(), value);
		} catch (RuntimeException e) {
			log.warn("Could not parse " + tag + " tagged value for " + element, e);
			return defaultValue;
		}
	}
	
	/**
	 * Same lookup with an explicit enum class, but every fallback is null rather than a default,
	 * so callers must check for null.
	 */
	private static <E extends Enum<E>> E enumInstance(IMElement element, String tag, Class<E> enumClass) {
		String value = element.getTaggedValue(tag);
		if (value == null || value.isEmpty()) {
			return null;
		}
		
		try {
			return Enum.valueOf(enumClass, value);
		} catch (RuntimeException e) {
			log.warn("Could not parse " + tag + " tagged value for " + element, e);
			return null;
		}
	}
	
	public static AttrMappingStrategy getAttrMappingStrategy(IProperty attribute) {
		return enumInstance(attribute, TaggedValues.ATTR_MAPPING_STRATEGY, AttrMappingStrategy.DEFAULT);
	} 
	
	public static AssocMappingStrategy getAssocMappingStrategy(IAssociation association) {
		return enumInstance(association, TaggedValues.ASSOC_MAPPING_STRATEGY, AssocMappingStrategy.DEFAULT);
	}
	
	/**
	 * Per-instance tags; setting an existing name replaces its value, and an unknown name reads
	 * back as null.
	 */
	private Map<String, String> taggedValues = new HashMap<String, String>();
	
	public String getTaggedValue(String name) {
		return taggedValues.get(name);
	}

	public void setTaggedValue(String name, String value) {
		taggedValues.put(name, value);
	}
}
