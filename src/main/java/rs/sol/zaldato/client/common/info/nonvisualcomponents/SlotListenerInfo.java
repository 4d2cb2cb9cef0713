/*
 * Component description holding a boxed Integer property reference that can stay null, an indirect
 * flag and an element descriptor. Each createDefaultController call returns a new
 * SlotListenerController built on this instance.
 */
package rs.sol.zaldato.client.common.info.nonvisualcomponents;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.SlotListenerController;

public class SlotListenerInfo extends ComponentInfo {

	private static final long serialVersionUID = -2941161499988459907L;

	public Integer propertyFQName;
	public boolean indirect;
	
	public Descr element;
	
	@Override
	public Controller createDefaultController() {
		return new SlotListenerController(this);
	}
}
