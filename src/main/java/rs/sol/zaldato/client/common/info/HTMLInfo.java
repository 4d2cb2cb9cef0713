/*
 * Component description holding an HTML string, from which the default HTMLController is created.
 */
package rs.sol.zaldato.client.common.info;

import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.HTMLController;

public class HTMLInfo extends ComponentInfo {

	private static final long serialVersionUID = 3631562083300308842L;
	
	public String html;
	
	@Override
	public Controller createDefaultController() {
		return new HTMLController(this);
	}
}
