/*
 * Client-side exception type with no fields of its own.
 */
package rs.sol.zaldato.client.common;

public class InternalServerError extends ClientException {
	
	private static final long serialVersionUID = -2522204462384668850L;
	
}
