/*
 * A Response subclass that adds no fields or behavior.
 */
package rs.sol.zaldato.client.common;

public class DuplicateResponse extends Response {

	private static final long serialVersionUID = -5447917141530085375L;
	
}
