/*
 * Describes a timer: its time string, whether it starts on init, and its reporting interval. It
 * creates a TimerController.
 */
package rs.sol.zaldato.client.common.info;

import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.TimerController;

public class TimerInfo extends ComponentInfo {

	private static final long serialVersionUID = 7957908611014948814L;
	
	public String time;
	public boolean startOnInit;
	public int reportOnEvery;
	
	@Override
	public Controller createDefaultController() {
		return new TimerController(this);
	}
}
