package rs.sol.zaldato.server.javaimpl.db;

/**
 * Thrown when a database operation fails; the message names the SQL that failed, when there is one.
 */
public class DBException extends Exception {

	private static final long serialVersionUID = 1L;

	public DBException(String message) {
		super(message);
	}

	public DBException(String message, Throwable cause) {
		super(message, cause);
	}

	public DBException(Throwable cause) {
		super(cause);
	}

	public DBException(String message, String sql, Throwable cause) {
		// Example: "Insert failed" and "INSERT INTO t" give the message "Insert failed: INSERT
		// INTO t".
		super(message + ": " + sql, cause);
	}
}
