package rs.sol.zaldato.client.common.descr;

/**
 * Describes the element that transformer makes of descr; equal when both match, so the server can
 * keep each transformation once.
 */
public class TransformedDescr extends RTElementDescr {

	private static final long serialVersionUID = 4675386196183398931L;

	public Descr descr;

	public ClassInstanceDescr transformer;

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof TransformedDescr)) return false;
		TransformedDescr other = (TransformedDescr) obj;
		// A null descr or transformer matches only a null on the other side.
		return (descr == null ? other.descr == null : descr.equals(other.descr))
				&& (transformer == null ? other.transformer == null : transformer.equals(other.transformer));
	}

	@Override
	public int hashCode() {
		// Combines the same fields as equals, with null counted as 0, so equal descriptors hash
		// alike.
		return 31 * (descr == null ? 0 : descr.hashCode())
				+ (transformer == null ? 0 : transformer.hashCode());
	}

	@Override
	public String toString() {
		return new StringBuilder("Transformed [")
				.append(descr)
				.append(", ")
				.append(transformer)
				.append("]")
				.toString();
	}

}
