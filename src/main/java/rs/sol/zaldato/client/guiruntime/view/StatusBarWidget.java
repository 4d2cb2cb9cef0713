/*
 * Status bar that holds several messages, each with a level and a width.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface StatusBarWidget extends Widget {

	/**
	 * Returns an id that changeMessage and removeMessage take to refer to this message.
	 */
	int addMessage(String message, int level, int width);

	void changeMessage(int id, String message, int level, int width);

	void removeMessage(int id);

	void clearMessages();
}
