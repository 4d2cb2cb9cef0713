/*
 * Slot request that clears a slot and reports itself as an edit.
 */
package rs.sol.zaldato.client.common.requests;

public class ClearSlotRequest extends SlotRequest {

	private static final long serialVersionUID = 5655163254680725357L;

	@Override
	public boolean edit() {
		return true;
	}

}
