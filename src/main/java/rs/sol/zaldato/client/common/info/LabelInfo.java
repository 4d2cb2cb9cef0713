/*
 * Component description holding label text, from which the default LabelController is created.
 */
package rs.sol.zaldato.client.common.info;

import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.LabelController;

public class LabelInfo extends ComponentInfo {
	
	private static final long serialVersionUID = 7817027770454453398L;
	
	public String label;

	@Override
	public Controller createDefaultController() {
		return new LabelController(this);
	}
}
