/*
 * Holds a range of allowed value counts, a lower bound and an upper bound where UNLIMITED (-1)
 * means no limit, together with ordered and unique flags. A static factory reuses shared 1..1 and
 * 0..1 objects, constructors validate the bounds, and the range tests treat UNLIMITED as infinite.
 * leastCommonMultiplicity merges several multiplicities into one range covering them all. Most
 * inherited model-element methods throw UnsupportedOperationException; getOwnedElements returns an
 * empty list and getTaggedValue returns null.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;
import rs.sol.zaldato.server.uml.visitors.IVisitor;
import rs.sol.zaldato.server.uml.visitors.IVisitorWithResult;

public class Multiplicity implements IMultiplicityElement {
	/**
	 * As an upper bound, -1 sorts below every real bound, so each ordering comparison against
	 * upperBound checks UNLIMITED first.
	 */
	public static final int UNLIMITED = -1;

	public static final Multiplicity SCALAR_MULTIPLICITY = new Multiplicity(1,
			1);

	public static final Multiplicity MULTIPLICITY_1_1 = SCALAR_MULTIPLICITY;
	public static final Multiplicity MULTIPLICITY_0_1 = new Multiplicity(0, 1);
	public static final Multiplicity MULTIPLICITY_0_0 = new Multiplicity(0, 0);

	public static final Multiplicity _1_1 = MULTIPLICITY_1_1;
	public static final Multiplicity _0_1 = MULTIPLICITY_0_1;
	public static final Multiplicity _0_0 = MULTIPLICITY_0_0;

	/**
	 * Returns the shared object for 1..1 and 0..1, so multiplicity(1, 1) == SCALAR_MULTIPLICITY;
	 * every other pair, including 0..0, gets a new validated instance, never MULTIPLICITY_0_0.
	 */
	public static final Multiplicity multiplicity(int lowerBound, int upperBound) {
		if (upperBound == 1) {
			if (lowerBound == 1)
				return SCALAR_MULTIPLICITY;
			if (lowerBound == 0)
				return MULTIPLICITY_0_1;
		}
		return new Multiplicity(lowerBound, upperBound);
	}

	private int lowerBound;
	private int upperBound;
	/**
	 * Set by the constructors; the only later writes happen in leastCommonMultiplicity on an
	 * instance it has just created, so the shared constants keep their flags.
	 */
	private boolean ordered;
	private boolean unique;

	/**
	 * Rejects a negative lower bound, a negative upper bound other than UNLIMITED, and upper <
	 * lower. 0..0 is accepted. A new instance is always ordered, and unique only when the upper
	 * bound is 0 or 1; UNLIMITED is -1, but 0..* is not unique.
	 */
	public Multiplicity(int lowerBound, int upperBound) {
		if (lowerBound < 0)
			throw new IllegalArgumentException(
					"lowerBound should be 0 or greater");
		if (upperBound != UNLIMITED && upperBound < 0)
			throw new IllegalArgumentException(
					"upperBound should be UNLIMITED or greater than 1");
		if (upperBound != UNLIMITED && upperBound < lowerBound)
			throw new IllegalArgumentException(
					"It should be that lowerBound <= upperBound");

		this.lowerBound = lowerBound;
		this.upperBound = upperBound;

		this.ordered = true;
		this.unique = upperBound != UNLIMITED && upperBound <= 1;
	}

	public Multiplicity(int lowerBound) {
		if (lowerBound < 0)
			throw new IllegalArgumentException(
					"lowerBound should be 0 or greater");

		this.lowerBound = lowerBound;
		this.upperBound = UNLIMITED;

		this.ordered = true;
		this.unique = false;
	}

	public Multiplicity() {
		this.lowerBound = 0;
		this.upperBound = UNLIMITED;

		this.ordered = true;
		this.unique = false;
	}

	/**
	 * These queries throw the unchecked UnsupportedOperationException, not the declared
	 * RequestFailedException, so handlers for the latter will not catch it.
	 */
	@Override
	public boolean isKindOf(String kind) throws RequestFailedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isModelElement() throws RequestFailedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isRTElement() throws RequestFailedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getLowerBound() throws RequestFailedException {
		return this.lowerBound;
	}

	@Override
	public int getUpperBound() throws RequestFailedException {
		return this.upperBound;
	}

	@Override
	public boolean includesCardinality(int cardinality)
			throws RequestFailedException {
		// For 1..3, cardinality 3 passes and 4 fails; for 2..*, any count from 2 up passes.
		return cardinality >= this.getLowerBound()
				&& (this.isUnlimited() || cardinality <= this.getUpperBound());
	}

	/**
	 * True when the given range lies within this one. An unlimited argument is included only
	 * when this range is unlimited as well.
	 */
	@Override
	public boolean includesMultiplicity(IMultiplicityElement multiplicity)
			throws RequestFailedException {
		// Example: 0..* includes 1..5 and 2..*, while 1..5 rejects 0..2 on its lower bound and
		// 1..* on its unbounded top.
		return multiplicity.getLowerBound() >= this.getLowerBound()
				&& (this.isUnlimited() || (!multiplicity.isUnlimited() && multiplicity
						.getUpperBound() <= this.getUpperBound()));
	}

	@Override
	public boolean conformsTo(IMultiplicityElement subsettingMultiplicity)
			throws RequestFailedException {
		// A single-valued range skips only the ordering test; the uniqueness test still applies.
		// Example: 0..5 (ordered, not unique) conforms to a new 0..*, but not to a 0..* whose
		// unique flag is true.
		return subsettingMultiplicity.includesMultiplicity(this)
				&& (this.isSingleValued() || ((!subsettingMultiplicity
						.isOrdered() || this.isOrdered())) // If
															// subsettingMultiplicity
															// is ordered and
															// this is not,
															// conformance
															// fails
				&& (!subsettingMultiplicity.isUnique() || this.isUnique())); // If
																				// subsettingMultiplicity
																				// is
																				// unique
																				// and
																				// this
																				// is
																				// not,
																				// conformance
																				// fails
	}

	@Override
	public boolean isLimited() throws RequestFailedException {
		return !this.isUnlimited();
	}

	@Override
	public boolean isMultiValued() throws RequestFailedException {
		// 0..0 is neither multi-valued nor single-valued, while 0..1 and 1..1 both count as
		// single-valued.
		return this.isUnlimited() || this.upperBound > 1;
	}

	@Override
	public boolean isOrdered() throws RequestFailedException {
		return this.ordered;
	}

	@Override
	public boolean isSingleValued() throws RequestFailedException {
		return this.upperBound == 1;
	}

	@Override
	public boolean isUnique() throws RequestFailedException {
		return this.unique;
	}

	@Override
	public boolean isUnlimited() throws RequestFailedException {
		return this.upperBound == UNLIMITED;
	}

	@Override
	public List<IMElement> getOwnedElements() throws RequestFailedException {
		return Collections.emptyList();
	}

	@Override
	public IMElement getOwner() throws RequestFailedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public IMElement getStereotype() throws RequestFailedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getStereotypeAsText() throws RequestFailedException {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getTaggedValue(String name) {
		return null;
	}

	@Override
	public void accept(IVisitor visitor) {
		throw new UnsupportedOperationException();
	}

	@Override
	public <T> T accept(IVisitorWithResult<T> visitor) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Static helper giving 0..* or 1..3; it does not override Object.toString, so printing a
	 * Multiplicity directly skips this format.
	 */
	public static String toString(IMultiplicityElement me) {

		if (me.isUnlimited()) {
			return me.getLowerBound() + "..*";
		}

		return me.getLowerBound() + ".." + me.getUpperBound();
	}

	public static IMultiplicityElement leastCommonMultiplicity(
			Collection<? extends IMultiplicityElement> list) {
		// Null or empty input throws; a single element is returned as is, or as _0_0 when null.
		if (list == null) {
			throw new NullPointerException("list");
		}
		if (list.isEmpty()) {
			throw new IllegalArgumentException("list is empty");
		}
		if (list.size() == 1) {
			IMultiplicityElement element = list.iterator().next();

			if (element == null)
				return _0_0;

			return element;
		}

		// Lower starts at MAX_VALUE and upper at 0 so the first non-null element sets both; nulls
		// only pull the lower bound to 0, so an all-null collection yields 0..0.
		int lowerBound = Integer.MAX_VALUE;
		int upperBound = 0;
		boolean unique = true;
		boolean ordered = true;

		for (IMultiplicityElement me : list) {
			if (me == null) {
				if (lowerBound > 0) {
					lowerBound = 0;
				}
				continue;
			}

			ordered = ordered && me.isOrdered();
			unique = unique && me.isUnique();

			// Once UNLIMITED is reached it must stick, since -1 would otherwise be overwritten by
			// any later positive bound.
			if (upperBound != UNLIMITED) {
				if (me.isUnlimited()) {
					upperBound = UNLIMITED;
				} else if (me.getUpperBound() > upperBound) {
					upperBound = me.getUpperBound();
				}
			}

			if (me.getLowerBound() < lowerBound) {
				lowerBound = me.getLowerBound();
			}
		}

		// Example: {1..1, 0..1, 3..*} from the constructor gives lower 0, upper UNLIMITED, ordered
		// true and unique false because 3..* is not unique.
		Multiplicity multiplicity = new Multiplicity(lowerBound, upperBound);

		// The constructor derives unique from the bounds, so both flags are overwritten with the
		// AND of the inputs' flags.
		multiplicity.ordered = ordered;
		multiplicity.unique = unique;

		return multiplicity;
	}

}
