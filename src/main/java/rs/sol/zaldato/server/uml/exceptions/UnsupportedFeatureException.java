/*
 * Request failure for an unsupported feature; as a RequestFailedException it is caught by handlers
 * of that type, and each constructor forwards its arguments unchanged.
 */
package rs.sol.zaldato.server.uml.exceptions;

public class UnsupportedFeatureException extends RequestFailedException {
	private static final long serialVersionUID = 1L;

	public UnsupportedFeatureException() {
		super();
	}

	public UnsupportedFeatureException(String message, Throwable cause) {
		super(message, cause);
	}

	public UnsupportedFeatureException(String message) {
		super(message);
	}

	public UnsupportedFeatureException(Throwable cause) {
		super(cause);
	}
}
