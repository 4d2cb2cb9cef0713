/*
 * Container widget contract that adds scrolling to a coordinate pair and starting debugger
 * control.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface ApplicationWidget extends ContainerWidget {

	void scrollTo(int X, int Y);

	void startDebuggerControl();
}
