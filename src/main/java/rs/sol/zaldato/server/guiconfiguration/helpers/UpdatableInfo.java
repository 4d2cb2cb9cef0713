package rs.sol.zaldato.server.guiconfiguration.helpers;

import java.io.Serializable;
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
	
	private class ObjectWrapper implements Serializable {
		Object o;
		int id;
		public ObjectWrapper(Object o, int id) {
			this.o = o;
			this.id = id;
		}
	}
	
	private class ReplaceResolve implements JavaSerialClone.ObjectReplaceResolve {
		
		/**
		 * Ids are assigned in serialization order and mapped back to the original registered
		 * objects.
		 */
		Map<Integer, Object> objects = new HashMap<Integer, Object>();
		Map<Object, IUpdatable> map = new HashMap<Object, IUpdatable>();
		int nextId;
		
		/**
		 * An object that was registered is replaced with an object decorator.
		 */
		@Override
		public Object replace(Object o) {
			// Only objects registered in toUpdate are wrapped; everything else is serialized as
			// is.
			if (toUpdate.containsKey(o)) {
				objects.put(nextId, o);
				return new ObjectWrapper(o, nextId++);
			}
			else return o;
		}
		
		@Override
		public Object resolve(Object o) {
			// Wrappers are unwrapped on deserialization, and the match to the original registered
			// object is recorded by id.
			if (o instanceof ObjectWrapper) {
				ObjectWrapper wrapper = (ObjectWrapper) o;
				map.put(o, toUpdate.get(objects.get(wrapper.id)));
				return wrapper.o;
			}
			else return o;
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
	 * To do this, a trick is used - register objects with registered classes. Registered classes are replaced by object decorators that have 
	 * unique IDs thus, after cloning it is easy to resolve what has been cloned and it can be updated.
	 * 
	 * @return clone containing new objects 
	 */
	public Object update() {
		// A fresh ReplaceResolve per call restarts ids at zero, so ids from separate updates never
		// mix.
		ReplaceResolve rr = new ReplaceResolve();
		Object clone = JavaSerialClone.clone(info, rr);
		// Updatables are notified only after the whole clone has been built.
		for (Map.Entry<Object, IUpdatable> e : rr.map.entrySet()) {
			e.getValue().updateInfo(e.getKey());
		}
		return clone;
	}
}
