/*
 * Concurrency conflict for a failed version check, keeping the element that failed and the version
 * actually found.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.Version;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.VersionedCachedElement;

public class InconsistentVersionsException extends ConcurrencyConflictException {

	Version actualVersion = null;

	VersionedCachedElement failedElement = null;

	/**
	 * Leaves both fields null; only the element-and-version constructor fills them.
	 */
	public InconsistentVersionsException(String message, Throwable cause) {
		super(cause, message);
	}

	public InconsistentVersionsException(VersionedCachedElement failedElement, Version actualVersion) {
		// The message puts the actual version on a second line, after the failed element.
		super("Version check failed: Element = " + failedElement + "\nActual version = " + actualVersion);
		this.actualVersion = actualVersion;
		this.failedElement = failedElement;
	}

	public VersionedCachedElement getFailedElement() {
		return failedElement;
	}

	public Version getActualVersion() {
		return actualVersion;
	}

}
