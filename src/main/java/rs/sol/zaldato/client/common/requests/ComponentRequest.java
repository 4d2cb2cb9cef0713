/*
 * Abstract base for requests aimed at a component; it adds no members.
 */
package rs.sol.zaldato.client.common.requests;

public abstract class ComponentRequest extends Request {

	private static final long serialVersionUID = 1536675933426493924L;

}
