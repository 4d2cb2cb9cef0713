package rs.sol.zaldato.client.common.requests.dummy;

import rs.sol.zaldato.client.common.requests.Request;

/**
 * Request with no fields of its own, used by the request buffer's console harness.
 */
public class DummyRequest extends Request {

	/**
	 * Keeps all the defaults of Request: it is never reused and never counts as an edit.
	 */
	private static final long serialVersionUID = 8106021937745127720L;

}
