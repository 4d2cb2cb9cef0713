/*
 * Filter description with no settings of its own; each createDefaultController call returns a new
 * NullFilterController built on this instance.
 */
package rs.sol.zaldato.client.common.info.nonvisualcomponents;

import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.NullFilterController;

public class NullFilterInfo extends FilterInfo {

	private static final long serialVersionUID = 1050711270041282316L;

	@Override
	public Controller createDefaultController() {
		return new NullFilterController(this);
	}
}
