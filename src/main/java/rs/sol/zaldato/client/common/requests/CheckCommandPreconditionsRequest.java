/*
 * Command request that asks for a precondition check, with the same object, operands and
 * parameters as ExecuteCommandRequest, but it does not override edit.
 */
package rs.sol.zaldato.client.common.requests;

import java.io.Serializable;
import java.util.Map;

import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;

public class CheckCommandPreconditionsRequest extends CommandRequest {

	private static final long serialVersionUID = -8324869753034158809L;

	public CheckCommandPreconditionsRequest() {}

	public CheckCommandPreconditionsRequest(ClassInstanceDescr descr, Serializable first, Serializable second, Map<String, Serializable> parameters) {
		this.object = descr;
		this.first = first;
		this.second = second;
		this.parameters = parameters;
	}

}
