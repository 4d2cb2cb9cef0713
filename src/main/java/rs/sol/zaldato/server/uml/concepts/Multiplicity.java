/*
 * Standalone multiplicity value with lower and upper bounds plus ordered and unique flags;
 * UNLIMITED (-1) as the upper bound means "*". The factory reuses shared constants for 1..1 and
 * 0..1. The query methods compare a cardinality or another multiplicity against these bounds, and
 * conformsTo calls the other side's includesMultiplicity. Owner, stereotype, kind and visitor
 * methods throw UnsupportedOperationException. leastCommonMultiplicity merges a collection into
 * one multiplicity that covers every member.
 */
package rs.sol.zaldato.server.uml.concepts;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public class Multiplicity implements IMultiplicityElement {
	public static final int UNLIMITED = -1;
	/**
	 * Only 1..1 and 0..1 return shared instances; any other pair, valid or not, goes through the
	 * constructor and its checks.
	 */
	public static final Multiplicity multiplicity(int lowerBound, int upperBound) {
		if (upperBound == 1) {
			if (lowerBound == 1)
				return SCALAR_MULTIPLICITY;
			else if (lowerBound == 0) 
				return MULTIPLICITY_0_1;
		}
		return new Multiplicity(lowerBound, upperBound);
	}
	
	public static final Multiplicity SCALAR_MULTIPLICITY = new Multiplicity(1, 1);
	public static final Multiplicity MULTIPLICITY_1_1 = SCALAR_MULTIPLICITY;
	public static final Multiplicity MULTIPLICITY_0_1 = new Multiplicity(0, 1);
	public static final Multiplicity MULTIPLICITY_0_0 = new Multiplicity(0, 0);
	public static final Multiplicity _1_1 = MULTIPLICITY_1_1;
	public static final Multiplicity _0_1 = MULTIPLICITY_0_1;
	public static final Multiplicity _0_0 = MULTIPLICITY_0_0;
	
	private int lowerBound;
	private int upperBound;
	private boolean ordered;
	private boolean unique;
	
	public Multiplicity(int lowerBound, int upperBound) {
		if (lowerBound < 0) {
			throw new IllegalArgumentException("lowerBound should be 0 or greater");
		}
		// Together these checks accept 2..-1 as 2..*, but reject 0..-2 (negative bound other than
		// UNLIMITED) and 2..1 (upper below lower).
		if (upperBound != -1 && upperBound < 0) {
			throw new IllegalArgumentException("upperBound should be UNLIMITED or greater than 1");
		}
		if (upperBound != UNLIMITED && upperBound < lowerBound) {
			throw new IllegalArgumentException("It should be that lowerBound <= upperBound");
		}
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
		this.ordered = true;
		// Unique defaults to true only for an upper bound of 0 or 1: 0..1 is unique, while 1..5
		// and 0..* are not. Ordered always starts true.
		this.unique = upperBound != UNLIMITED && upperBound <= 1;
	}
	
	public Multiplicity(int lowerBound) {
		if (lowerBound < 0) {
			throw new IllegalArgumentException("lowerBound should be 0 or greater");
		}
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

	@Override
	public boolean isKindOf(String fqName) throws RequestFailedException {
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
		return lowerBound;
	}

	@Override
	public int getUpperBound() throws RequestFailedException {
		return upperBound;
	}

	@Override
	public boolean includesCardinality(int c) throws RequestFailedException {
		// Example: 1..3 includes 2 but not 0 or 4; 0..* includes every c >= 0.
		if (c < getLowerBound() || (!isUnlimited() && c > getUpperBound())) {
			return false;
		}
		return true;
	}

	@Override
	public boolean includesMultiplicity(IMultiplicityElement me) throws RequestFailedException {
		// Holds when me's range lies inside this one. Example: 0..* includes 1..5, but 1..5
		// includes neither 0..5 (lower bound too low) nor 1..* (unlimited).
		if(me.getLowerBound() < getLowerBound() || (!isUnlimited() && (me.isUnlimited() || me.getUpperBound() > getUpperBound()))) {
			return false;
		}
		return true;
	}

	@Override
	public boolean conformsTo(IMultiplicityElement me) throws RequestFailedException {
		if(!me.includesMultiplicity(this)) {
			return false;
		}
		// Single-valued (upper bound 1) multiplicities skip the ordered and unique checks.
		// Otherwise, if me is ordered or unique, this must be as well.
		if(isSingleValued()) {
			return true;
		}
		if((me.isOrdered() && !isOrdered()) || (me.isUnique() && !isUnique())) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isLimited() throws RequestFailedException {
		return !isUnlimited();
	}

	@Override
	public boolean isMultiValued() throws RequestFailedException {
		if(isUnlimited() || upperBound > 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isOrdered() throws RequestFailedException {
		return ordered;
	}

	@Override
	public boolean isSingleValued() throws RequestFailedException {
		// Only an upper bound of exactly 1 counts, so 0..0 is neither single-valued nor
		// multi-valued.
		if(upperBound == 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isUnique() throws RequestFailedException {
		return unique;
	}

	@Override
	public boolean isUnlimited() throws RequestFailedException {
		if(upperBound == -1) {
			return true;
		}
		return false;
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
	public String getTaggedValue(String tag) {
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
	 * Example: 0..* gives "0..*" and 1..1 gives "1..1".
	 */
	public static String toString(IMultiplicityElement me) {
		if (me.isUnlimited()) {
			return me.getLowerBound() + "..*";
		}
		else {
			return me.getLowerBound() + ".." + me.getUpperBound();
		}
	}
	
	/**
	 * Lower bound becomes the minimum, and upper becomes the maximum, or UNLIMITED if any member
	 * is unlimited. Ordered and unique stay true only if every member has them. A null entry
	 * forces the lower bound to 0 and changes nothing else. Example: {1..1, 0..3} gives 0..3,
	 * ordered but not unique. An all-null list gives 0..0.
	 */
	public static IMultiplicityElement leastCommonMultiplicity(Collection<? extends IMultiplicityElement> list) {
		if(list == null) {
			throw new NullPointerException("list");
		}
		if(list.isEmpty()) {
			throw new IllegalArgumentException("list is empty");
		}
		if(list.size() == 1) {
			IMultiplicityElement m = list.iterator().next();
			// A single-element list returns that element itself, not a copy; a single null becomes
			// the shared 0..0.
			return m == null ? _0_0 : m;
		}
		
		// Starts at MAX_VALUE so that the first lower bound seen replaces it.
		int lower = Integer.MAX_VALUE;
		int upper = 0;
		boolean unique = true;
		boolean ordered = true;
		
		for(IMultiplicityElement m : list) {
			if(m == null) {
				if(lower > 0) {
					lower = 0;
				}
			}
			else {
				ordered = ordered && m.isOrdered();
				unique = unique && m.isUnique();
				// Once upper is UNLIMITED (-1) it must stay so; without this guard, a later 0..5
				// would compare 5 > -1 and overwrite it.
				if(upper != UNLIMITED) {
					if(m.isUnlimited()) {
						upper = UNLIMITED;
					}
					else if(m.getUpperBound() > upper) {
						upper = m.getUpperBound();
					}
				}
				if(m.getLowerBound() < lower) {
					lower = m.getLowerBound();
				}
			}
		}
		
		// The constructor validates the bounds and derives unique from them, so both flags are
		// overwritten afterwards with the merged values.
		Multiplicity common = new Multiplicity(lower, upper);
		common.ordered = ordered;
		common.unique = unique;
		
		return common;
	}
}
