/*
 * Registers objects with the platform MBean server under the ZaldaTo domain and replaces any
 * object already registered under the same name.
 */
package rs.sol.zaldato.server.server;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

/** Helper class for MBeans
 * 
 */
public class MBeans {

	private static final Logger log = Logger.getLogger(MBeans.class);

	private MBeans() {
	}

	public static void registerMBean(String type, String name, Object mbean) {
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		ObjectName objectName = null;
		try {
			// Type and name are joined in without quoting, so a name containing a comma, equals
			// sign or colon gives a malformed ObjectName, which is only logged.
			objectName = new ObjectName("ZaldaTo:type=" + type + ",name=" + name);
			// Unregistering first means a repeated registration replaces the old bean instead of
			// failing.
			if (mbs.isRegistered(objectName)) {
				mbs.unregisterMBean(objectName);
			}
			mbs.registerMBean(mbean, objectName);
		} catch (Exception e) {
			log.warn("Could not register MBean " + mbean + " with name: " + name, e);
		}
	}

	public static void registerMBean(String name, Object mbean) {
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		ObjectName objectName = null;
		try {
			objectName = new ObjectName("ZaldaTo:name=" + name);
			if (mbs.isRegistered(objectName)) {
				mbs.unregisterMBean(objectName);
			}
			mbs.registerMBean(mbean, objectName);
		} catch (Exception e) {
			log.warn("Could not register MBean " + mbean + " with name: " + name, e);
		}
	}
}
