/*
 * Component description with no settings of its own; each createDefaultController call returns a
 * new IndexOfElementController built on this instance.
 */
package rs.sol.zaldato.client.common.info.nonvisualcomponents;

import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.IndexOfElementController;

public class IndexOfElementInfo extends ComponentInfo {

	private static final long serialVersionUID = -4267880006585175167L;

	@Override
	public Controller createDefaultController() {
		return new IndexOfElementController(this);
	}

}
