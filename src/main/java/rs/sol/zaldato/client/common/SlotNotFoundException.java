package rs.sol.zaldato.client.common;

/**
 * Signals that a slot descriptor does not name a slot of an existing instance; it is sent back as
 * the response of the request.
 */
public class SlotNotFoundException extends ClientException {

	private static final long serialVersionUID = 6218440530497719237L;

	/**
	 * Carries no message; the type alone tells the client what failed.
	 */
	public SlotNotFoundException() {}

}
