/*
 * Request to abort a query on the component given by descr, identified by a queryRequestId string,
 * the same kind of id ExecuteQueryRequest carries.
 */
package rs.sol.zaldato.client.common.requests;

import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;

public class AbortQueryRequest extends ComponentRequest {
	
	private static final long serialVersionUID = 7306897220332474315L;

	public AbortQueryRequest() {}
	
	public AbortQueryRequest(ClassInstanceDescr descr, String queryRequestId) {
		this.object = descr;
		this.queryRequestId = queryRequestId;
	}
	
	public String queryRequestId;

}
