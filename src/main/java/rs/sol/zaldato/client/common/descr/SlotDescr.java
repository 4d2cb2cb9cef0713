/*
 * Names one slot as the pair of an owning instance descriptor and a property name code. Both parts
 * are compared and hashed null-safely, so equal pairs collapse to one key in sets and maps.
 */
package rs.sol.zaldato.client.common.descr;

/**
 * Describes the slot of property propertyFQName (a name code) on instance; equal when both match.
 */
public class SlotDescr extends RTElementDescr {

	private static final long serialVersionUID = -2795931866215722861L;

	public Descr instance;

	public Integer propertyFQName;

	public SlotDescr() {}

	public SlotDescr(Descr instance, Integer propertyFQName) {
		this.instance = instance;
		this.propertyFQName = propertyFQName;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof SlotDescr)) return false;
		SlotDescr other = (SlotDescr) obj;
		// Instance equality is left to the instance's own equals, so for a ClassInstanceDescr
		// owner only its id counts.
		return (instance == null ? other.instance == null : instance.equals(other.instance))
				&& (propertyFQName == null ? other.propertyFQName == null : propertyFQName.equals(other.propertyFQName));
	}

	@Override
	public int hashCode() {
		// Combines the parts as 31 times the instance hash plus the name code hash; for example,
		// instance hash 2 and name code 5 give 67.
		return 31 * (instance == null ? 0 : instance.hashCode())
				+ (propertyFQName == null ? 0 : propertyFQName.hashCode());
	}

	@Override
	public String toString() {
		return new StringBuilder("Slot [")
				.append(instance)
				.append(", ")
				.append(propertyFQName)
				.append("]")
				.toString();
	}

}
