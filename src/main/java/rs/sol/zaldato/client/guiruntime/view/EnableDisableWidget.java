/*
 * Contract for widgets that can be switched between enabled and disabled.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface EnableDisableWidget {

	void enable(boolean enable);

}
