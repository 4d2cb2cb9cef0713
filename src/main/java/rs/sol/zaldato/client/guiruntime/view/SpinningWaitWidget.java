/*
 * Contract for showing and hiding a spinning wait indicator on a widget.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface SpinningWaitWidget {
	void openSpinningWait();

	void closeSpinningWait();
}
