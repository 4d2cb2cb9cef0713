/*
 * Component request for one page of a query. offset and pageSize choose the window, sortBy and
 * descending choose the order, and parameters give the inputs. queryRequestId names the run with
 * the same kind of id AbortQueryRequest carries, and doCountResults is passed through as given.
 */
package rs.sol.zaldato.client.common.requests;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;

public class ExecuteQueryRequest extends ComponentRequest {
	
	private static final long serialVersionUID = 1742915007520421753L;

	public ExecuteQueryRequest() {}

	public ExecuteQueryRequest(ClassInstanceDescr descr, int offset, int pageSize, String sortBy,
			boolean descending, Map<String, Serializable> parameters, String queryRequestId, boolean doCountResults) {
		this.object = descr;
		this.offset = offset;
		this.pageSize = pageSize;
		this.sortBy = sortBy;
		this.descending = descending;
		this.parameters = parameters;
		this.queryRequestId = queryRequestId;
		this.doCountResults = doCountResults;
	}

	public int offset;
	
	public int pageSize;
	
	public String sortBy;
	
	public boolean descending;

	public Map<String, Serializable> parameters;
	
	public String queryRequestId;
	
	public boolean doCountResults;

	/**
	 * Only the query parameters are checked, not the target object. parameters must be non-null
	 * because its values are iterated directly, and each matching instance descriptor is added.
	 */
	@Override
	public void handleObjectNotFoundException(Set<Descr> deletedObjects, long objectId) {
		for (Serializable parameter : parameters.values()) {
			if (parameter instanceof ClassInstanceDescr && objectId == ((ClassInstanceDescr) parameter).id) {
				deletedObjects.add((Descr) parameter);
			}
		}
	}

}
