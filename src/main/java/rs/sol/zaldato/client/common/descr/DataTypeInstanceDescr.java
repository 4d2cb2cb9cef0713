package rs.sol.zaldato.client.common.descr;

import java.io.Serializable;

/**
 * Describes a data type value by the value itself. Equality uses only the value, so a value made
 * on the client (without classifier) equals the same value read from the server.
 */
public class DataTypeInstanceDescr<T extends Serializable> extends ClassifierInstanceDescr {

	private static final long serialVersionUID = -1862392618957216513L;

	public T value;

	public DataTypeInstanceDescr() {}

	public DataTypeInstanceDescr(T value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// Matches any DataTypeInstanceDescr, whatever its T. The value's own equals decides; a
		// ClientCurrency, for example, compares by its text.
		if (!(obj instanceof DataTypeInstanceDescr)) return false;
		Object other = ((DataTypeInstanceDescr<?>) obj).value;
		return value == null ? other == null : value.equals(other);
	}

	@Override
	public int hashCode() {
		// Null maps to 0, which keeps the hash consistent with equals for null values.
		return value == null ? 0 : value.hashCode();
	}

	@Override
	public String toString() {
		return new StringBuilder("DataTypeInstance [")
				.append(value)
				.append("]")
				.toString();
	}

}
