/*
 * Component description with an accessOnInit flag; each createDefaultController call returns a new
 * ServiceAccessPointController built on this instance.
 */
package rs.sol.zaldato.client.common.info.nonvisualcomponents;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.ServiceAccessPointController;

public class ServiceAccessPointInfo extends ComponentInfo {

	private static final long serialVersionUID = 6688675317291277987L;
	
	/**
	 * Initialised to true, so a new instance has the flag set until a caller clears it.
	 */
	public boolean accessOnInit = true;
	
	@Override
	public Controller createDefaultController() {
		return new ServiceAccessPointController(this);
	}
	
	

}
