/*
 * Command request that runs the command on the object given by descr with two operands and named
 * parameters; unlike the precondition check, it reports itself as an edit.
 */
package rs.sol.zaldato.client.common.requests;

import java.io.Serializable;
import java.util.Map;

import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;

public class ExecuteCommandRequest extends CommandRequest {

	private static final long serialVersionUID = -7302222303204451599L;

	public ExecuteCommandRequest() {}

	public ExecuteCommandRequest(ClassInstanceDescr descr, Serializable first, Serializable second, Map<String, Serializable> parameters) {
		this.object = descr;
		this.first = first;
		this.second = second;
		this.parameters = parameters;
	}

	@Override
	public boolean edit() {
		return true;
	}

}
