/*
 * Tree node contract with a check state; setCheck can suppress firing an event.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface CheckableNodeWidget extends NodeWidget, SpinningWaitWidget {
	public void setCheck(boolean check, boolean fireEvent);

	public boolean getChecked();

	public void setCheckEnable(boolean enable);
}
