package rs.sol.zaldato.server.config;

/**
 * Thrown when the ZaldaTo configuration cannot be read or holds an illegal combination of
 * settings.
 */
public class ConfigException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigException(String message) {
		super(message);
	}

	/**
	 * Wraps a failure while reading the configuration, keeping it as the cause.
	 */
	public ConfigException(Throwable cause) {
		super(cause);
	}
}
