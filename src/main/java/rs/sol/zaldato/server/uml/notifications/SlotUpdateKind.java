package rs.sol.zaldato.server.uml.notifications;

/**
 * An enum of possible slot update kinds.
 * 
 */
public enum SlotUpdateKind {
	/**
	 * The last four kinds are position based and use pos1 and pos2 of the notification.
	 */
	set, clear, reorderValues, removeValueAt, addValueAt, replaceValueAt
}
