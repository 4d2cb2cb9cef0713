/*
 * Interns version numbers so each ID maps to one shared Version, which compares with others by its
 * numeric ID.
 */
package rs.sol.zaldato.server.cache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Version implements Serializable {
	private long versionId;
	private static final long serialVersionUID = 9208343637748323254L;

	/**
	 * Interning table filled by getVersion, keyed by the version number.
	 */
	static Map<Long, Version> _versionMap = new HashMap<Long, Version>();

	public boolean match(Version v) {
		if (versionId == v.getVersionId()) {
			return true;
		}
		return false;
	}

	public long getVersionId() {
		return versionId;
	}

	private Version(long versionId) {
		this.versionId = versionId;
	}

	@Override
	public String toString() {
		return Long.toString(versionId);
	}

	public int compareTo(Version o) {
		return versionId > o.versionId ? 1
				: (versionId < o.versionId ? -1 : 0);
	}

	/**
	 * Synchronized so two threads asking for the same new ID get the same instance; getVersion(5)
	 * called twice returns one object.
	 */
	public static synchronized Version getVersion(long versionId) {
		if (_versionMap.containsKey(versionId)) {
			return _versionMap.get(versionId);
		}
		Version v = new Version(versionId);
		_versionMap.put(versionId, v);
		return v;
	}
}
