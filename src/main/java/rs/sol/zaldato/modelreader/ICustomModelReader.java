package rs.sol.zaldato.modelreader;

/** Extracts model elements from the given data */
public interface ICustomModelReader {
	/**
	 * Called to read given source using <code>ICustomModelReader</code>
	 * implementation.
	 */
	void read();
}
