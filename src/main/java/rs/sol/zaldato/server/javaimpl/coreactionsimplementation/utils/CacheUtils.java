/*
 * Provides optimistic version checks for cached elements. A new version is written only after the
 * conflict check passes, and numbering starts at 1 and advances by one.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.utils;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.Version;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.VersionedCachedElement;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

public class CacheUtils {

	/**
	 * checkConflict runs first, so if it throws, setVersion is skipped and the element keeps its
	 * old version.
	 */
	public static void hCheckConflictAndWriteVersion(VersionedCachedElement vceToCheck, Version toWrite) throws CoreActionExecutionFailedException {
			vceToCheck.checkConflict(toWrite);

			vceToCheck.setVersion(toWrite);
	}

	/**
	 * Every element's numbering begins with version 1.
	 */
	public final static Version START_VERSION = Version.getVersion(1);

	/**
	 * Returns the next id as a long rather than a Version; an element at version 1 yields 2.
	 */
	public static long calculateNewVersion(Version curVer) {
		return curVer.getVersionId()+1;
	}
	
	
}
