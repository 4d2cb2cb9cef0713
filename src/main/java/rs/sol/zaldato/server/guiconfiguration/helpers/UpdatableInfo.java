package rs.sol.zaldato.server.guiconfiguration.helpers;

import java.util.HashMap;
import java.util.Map;

import rs.sol.zaldato.server.guiconfiguration.construction.IUpdatable;
import rs.sol.zaldato.server.server.JavaSerialClone;

/**
 * Contains information about updatable objects.
 *
 */
@Deprecated
public class UpdatableInfo {
	
	public static class BuilderState {
		
		private final boolean toBeReused;
		private final UpdatableInfo updatableInfo;
		
		public BuilderState(boolean toBeReused, UpdatableInfo info) {
			this.toBeReused = toBeReused;
			this.updatableInfo = info;
		}
		
		/**
		 * When the state is to be reused, registration is deferred until update; otherwise the
		 * updatable receives the info at once.
		 */
		public void register(IUpdatable updatable, Object info) {
			if (toBeReused) updatableInfo.toUpdate.put(info, updatable);
			else updatable.updateInfo(info);
		}
	}
	
	// info needs to be cloned!
	private Object info;
	
	private Map<Object, IUpdatable> toUpdate = new HashMap<Object, IUpdatable>();
	
	public void set(Object info) {
		this.info = info;
	}
	
	/**
	 * Performs an update by cloning the info which contains all updatable objects.
	 * After this, each updatable object should be updated with its updated version.
	 * 
	 * To do this, the registered objects are cloned in one graph together with the info, so each
	 * clone of a registered object is the very object found in the cloned info.
	 * 
	 * @return clone containing new objects 
	 */
	public Object update() {
		Object[] registered = toUpdate.keySet().toArray();
		Object[] clone = JavaSerialClone.clone(new Object[] { registered, info });
		// Updatables are notified only after the whole clone has been built.
		for (int i = 0; i < registered.length; i++) {
			toUpdate.get(registered[i]).updateInfo(((Object[]) clone[0])[i]);
		}
		return clone[1];
	}
}
