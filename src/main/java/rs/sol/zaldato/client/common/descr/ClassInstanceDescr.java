/*
 * Identifies an object by its numeric id alone. Equality, hash and both text forms are built on
 * that id, so descriptors from separate reads of the same object match as keys.
 */
package rs.sol.zaldato.client.common.descr;

/**
 * Describes an object by its id; the id alone decides equality, the classifier is carried along.
 */
public class ClassInstanceDescr extends ClassifierInstanceDescr {

	private static final long serialVersionUID = 3551829178123371125L;

	public long id;

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof ClassInstanceDescr)) return false;
		return id == ((ClassInstanceDescr) obj).id;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int by XORing its high and low halves; for example, id
		// 0x100000001 gives 0x100000000, which casts to 0.
		return (int) (id ^ (id >>> 32));
	}

	@Override
	public String toString() {
		return new StringBuilder("ClassInstance [")
				.append(classifier)
				.append(", ")
				.append(id)
				.append("]")
				.toString();
	}

	@Override
	public String getStringForDebugger() {
		return new StringBuilder(classifier != null ? classifier.getStringForDebugger() : "?")
				.append(" ")
				.append(id)
				.toString();
	}

}
