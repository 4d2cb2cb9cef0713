/*
 * Contract for closing all open spinning wait indicators at once.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface SpinningWaitManager {

	public void closeAll();
}
