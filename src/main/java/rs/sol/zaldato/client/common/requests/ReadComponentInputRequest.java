package rs.sol.zaldato.client.common.requests;

import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;

/**
 * Reads the input of the given component.
 */
public class ReadComponentInputRequest extends ComponentRequest {
	
	private static final long serialVersionUID = 2902091832865886650L;
	
	public ReadComponentInputRequest() {}
	
	public ReadComponentInputRequest(ClassInstanceDescr descr) {
		this.object = descr;
	}

}
