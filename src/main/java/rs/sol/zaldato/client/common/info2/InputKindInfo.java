/*
 * Describes a plain input component with no slot behind it. Returning null from createSlotProvider
 * keeps the component out of slot-editor mode, so its initialValues are set on the controller
 * instead. configure adds the reset pin.
 */
package rs.sol.zaldato.client.common.info2;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.guiruntime.controller.MultipleElementController;
import rs.sol.zaldato.client.guiruntime.controller.SlotProvider;

public class InputKindInfo extends ElementComponentKindInfo {

	private static final long serialVersionUID = 1828686722035054434L;
	
	public List<Descr> initialValues = new ArrayList<Descr>();

	@Override
	public SlotProvider createSlotProvider() {
		return null;
	}

	@Override
	public void configure(MultipleElementController toConfigure) {
		toConfigure.hasPinRESET_INPUTKIND_I = true;
	}
	
}
