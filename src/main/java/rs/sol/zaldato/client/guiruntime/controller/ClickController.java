/*
 * Receives mouse clicks; right clicks carry the pointer's client coordinates.
 */
package rs.sol.zaldato.client.guiruntime.controller;

public interface ClickController {
	void rightClick(int clientX, int clientY);
	void leftClick();
	void leftDoubleClick();
}
