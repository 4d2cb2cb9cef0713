/*
 * Lists the integer codes for shared-cache operations, each named through MethodInfo. The codes
 * run from 0 to 10.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.utils;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.MethodInfo;

public class SharedCacheOperations {

	/**
	 * These codes overlap those in CacheOperations: 0 here means readSlotSize but openTransaction
	 * there, and commit is 10 here but 34 there. A code only has meaning alongside the table it
	 * came from.
	 */
	@MethodInfo(name = "readSlotSize")
	public static final int readSlotSize = 0;

	@MethodInfo(name = "readAttrValueCount")
	public static final int readAttrValueCount = 1;

	@MethodInfo(name = "readAssocEndInstCount")
	public static final int readAssocEndInstCount = 2;

	@MethodInfo(name = "readAttrValue")
	public static final int readAttrValue = 3;

	@MethodInfo(name = "readAssocEndInst")
	public static final int readAssocEndInst = 4;

	@MethodInfo(name = "readValueFromAttrValueAt")
	public static final int readValueFromAttrValueAt = 5;

	@MethodInfo(name = "readValueFromAssocEndInstAt")
	public static final int readValueFromAssocEndInstAt = 6;

	@MethodInfo(name = "readStructure")
	public static final int readStructure = 7;

	@MethodInfo(name = "readObject")
	public static final int readObject = 8;

	@MethodInfo(name = "fillObject")
	public static final int fillObject = 9;

	@MethodInfo(name = "commit")
	public static final int commit = 10;

	 

}
