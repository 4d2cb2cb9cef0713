/*
 * A BulkResponse subclass that adds no fields or behavior.
 */
package rs.sol.zaldato.client.common;

public class DummyResponse extends BulkResponse {

	private static final long serialVersionUID = 6496479639862312646L;
	
}
