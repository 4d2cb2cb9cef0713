/*
 * Single-method contract that asks a question and returns the boolean answer.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface ConfirmationWidget {
	boolean confirm(String question);
}
