/*
 * Supplies elements taken from a subnodes description. configure keeps the refresh pin and adds
 * the element pin.
 */
package rs.sol.zaldato.client.common.info2;

import rs.sol.zaldato.client.common.info.element.SubnodesInfo;
import rs.sol.zaldato.client.guiruntime.controller.ElementsProvider;
import rs.sol.zaldato.client.guiruntime.controller.MultipleElementController;
import rs.sol.zaldato.client.guiruntime.controller.SubnodesProvider;

public class SubnodesInputInfo extends ElementInputInfo {
	
	private static final long serialVersionUID = 8905069610253472058L;
	
	public SubnodesInfo subnodes;

	@Override
	public ElementsProvider createElementsProvider() {
		SubnodesProvider sp;
		// Without subnodes, the provider gets a null descriptor and no elements. With subnodes,
		// the same descriptor goes to both the constructor and setDescr, and the subnode values
		// become the elements.
		if(subnodes != null) {
			sp = new SubnodesProvider(subnodes.descr);
			sp.setDescr(subnodes.descr);
			sp.setElements(subnodes.values);
		} else {
			sp = new SubnodesProvider(null);
		}
		return sp;
	}

	@Override
	public void configure(MultipleElementController toConfigure) {
		super.configure(toConfigure);
		toConfigure.hasPinELEMENT_SUBNODESINPUT_I = true;
	}

}
