/*
 * Supplies elements read from a slot. createElementsProvider builds a SlotValueProvider for the
 * given element descriptor, sets no descriptor of its own, and applies the property name and
 * indirect flag. configure keeps the refresh pin and adds the element pin.
 */
package rs.sol.zaldato.client.common.info2;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.guiruntime.controller.ElementsProvider;
import rs.sol.zaldato.client.guiruntime.controller.MultipleElementController;
import rs.sol.zaldato.client.guiruntime.controller.SlotValueProvider;

public class SlotValueInputInfo extends ElementInputInfo {
	
	private static final long serialVersionUID = -6403300519109735901L;
	
	public Integer propertyFQName;
	public boolean indirect;
	public Descr element;

	@Override
	public ElementsProvider createElementsProvider() {
		SlotValueProvider svp = new SlotValueProvider(element);
		svp.setDescr(null);
		svp.setIndirect(indirect);
		svp.setPropertyFQName(propertyFQName);
		return svp;
	}

	@Override
	public void configure(MultipleElementController toConfigure) {
		super.configure(toConfigure);
		toConfigure.hasPinELEMENT_SLOTVALUEINPUT_I = true;
	}

}
