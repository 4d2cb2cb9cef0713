/*
 * Wraps a long version id that has no setter after construction. Instances are shared per id
 * through a synchronized static map, so getVersion returns the same object for equal ids, while
 * match and compareTo look only at the id.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Version implements Serializable{
	
	private long versionId;
	
	private static final long serialVersionUID = 9208343637748323254L;

	public boolean match(Version ver) {
		if (versionId == ver.getVersionId()) return true;
		return false;
	}
	public long getVersionId() {
		return versionId;
	}
	private Version(long ver){
		versionId = ver;
	}
	public String toString() {
		return Long.toString(versionId);
	}
	/**
	 * Orders by id: versions 5 and 7 give -1, 7 and 5 give 1, equal ids give 0.
	 */
	public int compareTo(Version other) {
		return (versionId > other.versionId) ? 1 : ((versionId < other.versionId) ? -1 : 0);
	}
	
	static Map<Long, Version> _versionMap = new HashMap<Long, Version>();
	/** Returns the shared Version instance for the given id, creating it on first use. */
	public static synchronized Version getVersion(long versionId) {
		if (_versionMap.containsKey(versionId)) return _versionMap.get(versionId);
		
		Version ver = new Version(versionId);
		_versionMap.put(versionId, ver);
		return ver;
	}
}
