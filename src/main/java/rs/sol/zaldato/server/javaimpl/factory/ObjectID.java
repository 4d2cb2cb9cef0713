package rs.sol.zaldato.server.javaimpl.factory;

import java.io.Serializable;

import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * Numeric object identifier; two IDs with the same number are equal, so it serves as a map key.
 */
public class ObjectID implements IObjectID, Serializable {

	private static final long serialVersionUID = 1L;

	private final long value;

	public ObjectID(long value) {
		this.value = value;
	}

	@Override
	public long getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		// A subclass instance with the same number also counts as equal.
		if (obj instanceof ObjectID) {
			return value == ((ObjectID) obj).value;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Folds the high 32 bits onto the low ones, as Long.hashCode does, so equal values hash
		// alike.
		return (int) (value ^ (value >>> 32));
	}

	@Override
	public String toString() {
		return Long.toString(value);
	}
}
