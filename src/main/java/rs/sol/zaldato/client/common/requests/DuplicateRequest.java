/*
 * Request with no fields of its own; all it carries comes from Request.
 */
package rs.sol.zaldato.client.common.requests;

public class DuplicateRequest extends Request {

	private static final long serialVersionUID = -4076553081975133992L;
	
}
