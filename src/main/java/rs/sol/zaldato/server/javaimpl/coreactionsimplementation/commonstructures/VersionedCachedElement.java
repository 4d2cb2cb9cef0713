package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ConcurrencyConflictException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.InconsistentVersionsException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.utils.CacheUtils;

/**
 * A cached element that carries a version, used to detect concurrent modifications.
 */
public abstract class VersionedCachedElement extends CachedElement{
	
	private static final long serialVersionUID = 8731843776017267254L;

	protected Version ver;
	
	/**
	 * A read or modified element whose version differs from the one being written throws;
	 * invalidated or unversioned elements are skipped.
	 */
	public void checkConflict(Version toWrite) throws ConcurrencyConflictException {
		if (isInvalidated || (ver == null)) return; // invalidated or unversioned elements never conflict
		if (isRead || isModified){ // only read or modified elements are checked
			if (ver.match(toWrite)) return;
			else throw new InconsistentVersionsException(this, toWrite);
		}
	}

	public boolean isInvalidated = false;
	
	/**
	 * Marks this element as invalid and discards its version.
	 */
	public void invalidate() {	
		isInvalidated = true;
		ver = null; 
	}
	
	/**
	 * Clears the invalidated mark.
	 */
	public void markAsValid() {
		isInvalidated = false; 
	}

	/**
	 * Use only in the case when you are 100% sure about its new valid value (i.e. you received it from somwhere (e.g. server)).
	 **/
	public void setVersion(Version v) {
		ver = (v != null) ? Version.getVersion(v.getVersionId()) : null;
	}

	/**
	 * Getter for ver.
	 */
	public Version getVersion() {
		return ver;
	}

	/** 
	 *  Replaces the version with the next one, as calculated by CacheUtils.
	 */
	public void upgradeVersion() {
		ver =  Version.getVersion(CacheUtils.calculateNewVersion(ver));  
	}
	
	@Override
	public String toString() {
		return "VersionedCachedElement: {ver="+ver+"}";
	}

}
