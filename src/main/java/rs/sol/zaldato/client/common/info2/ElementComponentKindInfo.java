/*
 * Base for component kinds: a non-null slot provider from createSlotProvider puts the component in
 * slot-editor mode.
 */
package rs.sol.zaldato.client.common.info2;

import java.io.Serializable;

import rs.sol.zaldato.client.guiruntime.controller.SlotProvider;

public abstract class ElementComponentKindInfo implements Serializable, PinConfigurator {

	private static final long serialVersionUID = 3808899644639911933L;

	public abstract SlotProvider createSlotProvider();
	
}
