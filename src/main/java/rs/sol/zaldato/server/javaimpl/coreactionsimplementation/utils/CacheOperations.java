/*
 * Lists the integer codes that select a cache operation, each paired through MethodInfo with a
 * name equal to the field name. The codes run from 0 to 37 with no gaps or repeats. A request
 * carries only the int, so changing a value changes which operation an existing caller selects.
 * From 5 to 30 the operations come in pairs: the attribute-value variant takes the odd code and
 * the association-end variant takes the next even one, for example 9 and 10 for the two plain
 * reads.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.utils;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.MethodInfo;

public class CacheOperations {
	/**
	 * Codes 0 to 2 open or roll back a transaction; commit sits apart at 34.
	 */
	@MethodInfo(name = "openTransaction")
	public static final int openTransaction = 0;

	@MethodInfo(name = "openTransactionParametrizedWithIsolation")
	public static final int openTransactionParametrizedWithIsolation = 1;

	@MethodInfo(name = "rollback")
	public static final int rollback = 2;

	/**
	 * Codes 3 and 4 create and destroy a class instance.
	 */
	@MethodInfo(name = "createClassInstance")
	public static final int createClassInstance = 3;

	@MethodInfo(name = "destroyClassInstance")
	public static final int destroyClassInstance = 4;

	/**
	 * Codes 5 to 8 read the size and the count of an attribute value or an association end.
	 */
	@MethodInfo(name = "readClassInstanceAttributeValueSize")
	public static final int readClassInstanceAttributeValueSize = 5;

	@MethodInfo(name = "readClassInstanceAssociationEndSize")
	public static final int readClassInstanceAssociationEndSize = 6;

	@MethodInfo(name = "readClassInstanceAttributeValueCount")
	public static final int readClassInstanceAttributeValueCount = 7;

	@MethodInfo(name = "readClassInstanceAssociationEndCount")
	public static final int readClassInstanceAssociationEndCount = 8;

	@MethodInfo(name = "readClassInstanceAttributeValue")
	public static final int readClassInstanceAttributeValue = 9;

	@MethodInfo(name = "readClassInstanceAssociationEnd")
	public static final int readClassInstanceAssociationEnd = 10;

	@MethodInfo(name = "readValueFromClassInstanceAttributeValueAt")
	public static final int readValueFromClassInstanceAttributeValueAt = 11;

	@MethodInfo(name = "readValueFromClassInstanceAssociationEndAt")
	public static final int readValueFromClassInstanceAssociationEndAt = 12;

	/**
	 * Codes 13 to 30 are the mutating pairs: clear, the remove variants, set, add at a position,
	 * reorder, replace and copy.
	 */
	@MethodInfo(name = "clearClassInstanceAttributeValue")
	public static final int clearClassInstanceAttributeValue = 13;

	@MethodInfo(name = "clearClassInstanceAssociationEnd")
	public static final int clearClassInstanceAssociationEnd = 14;

	@MethodInfo(name = "removeValueFromClassInstanceAttributeValue")
	public static final int removeValueFromClassInstanceAttributeValue = 15;

	@MethodInfo(name = "removeValueFromClassInstanceAssociationEnd")
	public static final int removeValueFromClassInstanceAssociationEnd = 16;

	@MethodInfo(name = "removeOneValueFromClassInstanceAttributeValue")
	public static final int removeOneValueFromClassInstanceAttributeValue = 17;

	@MethodInfo(name = "removeOneValueFromClassInstanceAssociationEnd")
	public static final int removeOneValueFromClassInstanceAssociationEnd = 18;

	@MethodInfo(name = "removeValueFromClassInstanceAttributeValueAt")
	public static final int removeValueFromClassInstanceAttributeValueAt = 19;

	@MethodInfo(name = "removeValueFromClassInstanceAssociationEndAt")
	public static final int removeValueFromClassInstanceAssociationEndAt = 20;

	@MethodInfo(name = "setClassInstanceAttributeValue")
	public static final int setClassInstanceAttributeValue = 21;

	@MethodInfo(name = "setClassInstanceAssociationEnd")
	public static final int setClassInstanceAssociationEnd = 22;

	@MethodInfo(name = "addValueToClassInstanceAttributeValueAt")
	public static final int addValueToClassInstanceAttributeValueAt = 23;

	@MethodInfo(name = "addValueToClassInstanceAssociationEndAt")
	public static final int addValueToClassInstanceAssociationEndAt = 24;

	@MethodInfo(name = "reorderValuesInClassInstanceAttributeValue")
	public static final int reorderValuesInClassInstanceAttributeValue = 25;

	@MethodInfo(name = "reorderValuesInClassInstanceAssociationEnd")
	public static final int reorderValuesInClassInstanceAssociationEnd = 26;

	@MethodInfo(name = "replaceValueInClassInstanceAttributeValue")
	public static final int replaceValueInClassInstanceAttributeValue = 27;

	@MethodInfo(name = "replaceValueInClassInstanceAssociationEnd")
	public static final int replaceValueInClassInstanceAssociationEnd = 28;

	@MethodInfo(name = "copyClassInstanceAttributeValue")
	public static final int copyClassInstanceAttributeValue = 29;

	@MethodInfo(name = "copyClassInstanceAssociationEnd")
	public static final int copyClassInstanceAssociationEnd = 30;

	/**
	 * Codes 31 to 33 create a link, destroy a link and check existence.
	 */
	@MethodInfo(name = "createLink")
	public static final int createLink = 31;

	@MethodInfo(name = "destroyLink")
	public static final int destroyLink = 32;

	@MethodInfo(name = "exists")
	public static final int exists = 33;

	@MethodInfo(name = "commit")
	public static final int commit = 34;

	/**
	 * Codes 35 to 37 come after commit, so appending further operations here keeps every earlier
	 * code unchanged.
	 */
	@MethodInfo(name = "readSlotSize")
	public static final int readSlotSize = 35;

	@MethodInfo(name = "readObject")
	public static final int readObject = 36;

	@MethodInfo(name = "fillObject")
	public static final int fillObject = 37;

}
