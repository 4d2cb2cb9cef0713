/*
 * Unchecked exception for a component found in an illegal state, recording the classifier instance
 * involved; the two-argument constructor passes a null cause.
 */
package rs.sol.zaldato.server.guiconfiguration.construction;

import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;

public class IllegalComponentStateException extends RuntimeException {

	private static final long serialVersionUID = 4953628560148365201L;


	private IClassifierInstance source;

	public IllegalComponentStateException(IClassifierInstance source, String message, Throwable cause) {
		super(message, cause);
		this.source = source;
	}
	
	public IllegalComponentStateException(IClassifierInstance source, String message) {
		this(source, message, null);
	}

}
