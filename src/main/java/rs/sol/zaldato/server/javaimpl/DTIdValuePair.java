package rs.sol.zaldato.server.javaimpl;

/**
 * One stored value of a data-type slot together with the id of the row it was read from.
 */
public class DTIdValuePair {

	private long id;
	private Object value;

	/**
	 * Keeps the reference to value as given.
	 */
	public DTIdValuePair(long id, Object value) {
		this.id = id;
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
