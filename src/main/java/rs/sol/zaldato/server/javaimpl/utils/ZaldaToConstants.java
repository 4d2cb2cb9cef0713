/*
 * Shared constants: name separators, fully qualified Java and UML class names, names of operations
 * looked up by reflection, sentinel index values, a default database name and a query row limit.
 */
package rs.sol.zaldato.server.javaimpl.utils;

public class ZaldaToConstants {

	/**
	 * Identifies “no long value” (could mean that the corresponding property is
	 * not applicable).
	 */
	public static final long NO_LONG_VALUE = -1L;

	public static final String TOKEN_SEPARATOR = ",";

	/**
	 * JavaReflectionUtils passes this to replaceAll as a regular expression; it contains no regex
	 * metacharacters.
	 */
	public static final String UML_NAME_SEPARATOR = "::";

	/**
	 * Only its first character is used with lastIndexOf, so it must stay a single character.
	 */
	public static final String JAVA_NAME_SEPARATOR = ".";

	public static final String REAL_TYPE_CLASS = "rs.sol.zaldato.server.builtindomains.builtindatatypes.Real";

	public static final String FILE_TYPE_CLASS = "rs.sol.zaldato.server.builtindomains.builtindatatypes.File";

	public static final String INTEGER_TYPE_CLASS = "rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer";

	public static final String TEXT_TYPE_CLASS = "rs.sol.zaldato.server.builtindomains.builtindatatypes.Text";

	public static final String LOAD_INSTANCE_OPERATION_NAME = "loadExistingInstance";

	public static final String FROM_STRING_CONV_OPERATION_NAME = "fromString";

	/**
	 * Directory that findClass falls back to when the current class loader cannot find a class.
	 */
	public static final String ROOT_DIRECTORY = "/";

	public static final String SINGLE_QUOTE = "'";

	public static final String DEFAULT_DB_NAME = "zaldato_test";

	/**
	 * UML names use "::" and mixed case; javaClassNameForUMLClassName turns this one into
	 * rs.sol.zaldato.server.builtindomains.common.ObjectOfClass.
	 */
	public static final String OBJECT_OF_CLASS_CLASS_FQ_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::ObjectOfClass";

	public static final String INSTANCE_OF_DATA_TYPE_FQ_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::InstanceOfDataType";

	public static final String INSTANCE_OF_ENUMERATION_FQ_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::InstanceOfEnumeration";

	public static final String INSTANCE_OF_PRIMITIVE_TYPE_FQ_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::InstanceOfPrimitiveType";

	/**
	 * IRRELEVANT_INDEX and TAIL_INDEX are both -1, so the value alone cannot tell them apart.
	 */
	public static final long IRRELEVANT_INDEX = -1;

	public static final long TAIL_INDEX = -1;

	public static final long START_VERSION_ID = 1L;

	/**
	 * Limit to query results (number of rows in a table with information
	 * requested by a query).
	 */
	public static final int QUERY_RESULT_SIZE_LIMIT_IN_ROWS = 1000000;

}
