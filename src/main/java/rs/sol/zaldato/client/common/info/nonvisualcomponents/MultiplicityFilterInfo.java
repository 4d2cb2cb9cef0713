/*
 * Filter description holding integer lower and upper bounds, both zero unless set. Each
 * createDefaultController call returns a new MultiplicityFilterController built on this instance.
 */
package rs.sol.zaldato.client.common.info.nonvisualcomponents;

import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.MultiplicityFilterController;

public class MultiplicityFilterInfo extends FilterInfo {

	private static final long serialVersionUID = -7560890144063545859L;

	public int lowerBound;
	public int upperBound;
	
	@Override
	public Controller createDefaultController() {
		
		return new MultiplicityFilterController(this);
	}

}
