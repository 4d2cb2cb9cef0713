package rs.sol.zaldato.client.common.datatypes;

import java.io.Serializable;

/**
 * An amount of money kept as its decimal text, so no precision is lost on the way to the server's
 * BigDecimal. Equality and hash use the text.
 */
public class ClientCurrency implements Serializable {

	private static final long serialVersionUID = -6372219468401833127L;

	/**
	 * Plain or exponent decimal notation, as BigDecimal reads and writes it.
	 */
	private static final String DECIMAL = "[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?";

	public String value;

	/**
	 * Leaves value null; equals and hashCode allow for that.
	 */
	public ClientCurrency() {
	}

	/**
	 * @throws NumberFormatException
	 *             if value is not a decimal number
	 */
	public ClientCurrency(String value) {
		if (value == null || !value.matches(DECIMAL)) {
			throw new NumberFormatException("Not a decimal number: " + value);
		}
		// Kept exactly as given, so "1.0" and "1.00" are different values here.
		this.value = value;
	}

	public String toString() {
		return value;
	}

	public boolean equals(Object obj) {
		if (obj instanceof ClientCurrency) {
			String other = ((ClientCurrency) obj).value;
			return value == null ? other == null : value.equals(other);
		}
		return false;
	}

	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}
}
