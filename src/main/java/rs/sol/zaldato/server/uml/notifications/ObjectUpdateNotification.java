package rs.sol.zaldato.server.uml.notifications;

import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * Notification of the fact that an object has changed.
 * 
 */
public class ObjectUpdateNotification extends ZaldaToKernelNotification {

	/**
	 * The sequence id is fixed at construction; the remaining fields are set afterwards by the
	 * creator.
	 */
	public ObjectUpdateNotification(long notificationSequenceId) {
		super(notificationSequenceId);
	}

	/**
	 * The ID of the object that has changed.
	 */
	public IObjectID objId;

	/**
	 * The updated instance, if the object is not deleted.
	 */
	public IClassInstance updatedInstance;

	/**
	 * Flag telling if the object was created.
	 */
	public boolean isCreated;

	/**
	 * Flag telling if the object was destroyed.
	 */
	public boolean isDestroyed;
}
