/*
 * Adds an optimistic version to a cached element: checkConflict compares it with a version read
 * elsewhere, invalidate drops it, and upgradeVersion steps it forward.
 */
package rs.sol.zaldato.server.cache;

public abstract class VersionedCachedElement extends CachedElement {
	private static final long serialVersionUID = 8731843776017267254L;
	protected Version ver;
	public boolean isInvalidated = false;
	

	/**
	 * Throws only if the element is still valid, has a version, and was read or modified; holding
	 * 4 against an actual 5 fails, while an untouched element always passes.
	 */
	public void checkConflict(Version otherVer)
			throws ConcurrencyConflictException {
		if (!isInvalidated && ver != null) {
			if (isRead || isModified) {
				if (!ver.match(otherVer)) {
					throw new ConcurrencyConflictException(
							new StringBuilder("Version check failed: Element = ")
									.append(this).append("\nActual version = ")
									.append(otherVer).toString());
				}
			}
		}
	}

	public void invalidate() {
		isInvalidated = true;
		ver = null;
	}

	/**
	 * Leaves the version null after invalidate, so conflict checks stay skipped until setVersion
	 * is called.
	 */
	public void markAsValid() {
		isInvalidated = false;
	}

	public void setVersion(Version v) {
		ver = v != null ? (Version.getVersion(v.getVersionId())) : null;
	}

	public Version getVersion() {
		return ver;
	}
	 

	/**
	 * Needs a version to be set; from 7 it moves to the shared instance for 8.
	 */
	public void upgradeVersion() {
		ver = Version.getVersion(ver.getVersionId() + 1);
	}

	@Override
	public String toString() {
		return "VersionedCachedElement: {ver=" + ver
				+ "}";
	}
}
