/*
 * Describes a component that edits a property slot of an element. Because createSlotProvider
 * always returns a new SlotProvider built from these settings, any component with this kind is put
 * in slot-editor mode. configure enables the element, refresh and submit pins.
 */
package rs.sol.zaldato.client.common.info2;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.guiruntime.controller.MultipleElementController;
import rs.sol.zaldato.client.guiruntime.controller.SlotProvider;

public class SlotEditorKindInfo extends ElementComponentKindInfo {

	private static final long serialVersionUID = 7995165515036047138L;
	
	public Integer propertyFQName;
	public boolean indirect;
	public boolean readOnly;
	public boolean autoSubmit;
	public boolean partial;
	public boolean displayAsLabel;
	public Descr element;

	@Override
	public SlotProvider createSlotProvider() {
		SlotProvider sp = new SlotProvider(propertyFQName, indirect, readOnly, autoSubmit, partial, element); 
		return sp;
	}
	
	@Override
	public void configure(MultipleElementController toConfigure) {
		toConfigure.hasPinELEMENT_SLOTEDITORKIND_I = true;
		toConfigure.hasPinREFRESH_SLOTEDITORKIND_I = true;
		toConfigure.hasPinSUBMIT_SLOTEDITORKIND_I = true;
	}

}
