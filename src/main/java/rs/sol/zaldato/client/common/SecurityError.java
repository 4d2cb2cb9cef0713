/*
 * ApplicationAsyncCallback answers this with an access-denied alert and a redirect to the
 * dashboard.
 */
package rs.sol.zaldato.client.common;

public class SecurityError extends ClientException {

	private static final long serialVersionUID = -7053665389951530078L;
	
	public SecurityError(){ super(); }
	
	public SecurityError(String message) {
		super(message);
	}

}
