package rs.sol.zaldato.client.common.descr;

/**
 * Describes a model element by the code of its fully qualified name; two descriptors are equal
 * when the codes are equal.
 */
public class MElementDescr extends Descr {

	private static final long serialVersionUID = -5404374417432917516L;

	public Integer fqName;

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof MElementDescr)) return false;
		Integer other = ((MElementDescr) obj).fqName;
		// Compared with equals rather than ==, because boxed Integers outside the small cache are
		// distinct objects.
		return fqName == null ? other == null : fqName.equals(other);
	}

	@Override
	public int hashCode() {
		// A null code hashes to 0, matching equals, which treats two nulls as equal.
		return fqName == null ? 0 : fqName.hashCode();
	}

	@Override
	public String toString() {
		return new StringBuilder("MElement [")
				.append(fqName)
				.append("]")
				.toString();
	}

}
