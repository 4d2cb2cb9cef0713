/*
 * Component description of a link with its href, target and caption, from which the default
 * LinkController is created.
 */
package rs.sol.zaldato.client.common.info;

import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.LinkController;

public class LinkInfo extends ComponentInfo {
	
	private static final long serialVersionUID = -2424315263624091377L;
	
	public String target;
	public String href;
	public String caption;
	
	@Override
	public Controller createDefaultController() {
		return new LinkController(this);
	}
}
