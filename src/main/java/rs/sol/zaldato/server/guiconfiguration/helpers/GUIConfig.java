/*
 * Lazily creates one shared GUIConfig holding the strict and cache flags, using double-checked
 * locking on a volatile field so every thread sees a fully constructed instance.
 */
package rs.sol.zaldato.server.guiconfiguration.helpers;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.dom4j.Element;

@Deprecated
public class GUIConfig {
	private volatile static GUIConfig instance;
	private final static Lock lock = new ReentrantLock();
	
	public static GUIConfig instance() {
		GUIConfig result = instance;
		if (result == null) {
			lock.lock();
			try {
				result = instance;
				if (result == null) {
					instance = result = new GUIConfig();
				}
			} finally {
				lock.unlock();
			}
		}
		return result;
	}
	
	private GUIConfig() {
		Element root = null;
		if (root == null) return;
		
		// Field initializers run before this body, so this assignment overrides the true default;
		// only an attribute equal to exactly "false" turns strict off.
		strict = !"false".equals(root.attributeValue("strict"));
	}
	
	public boolean strict = true;
	public boolean cache = true;
}
