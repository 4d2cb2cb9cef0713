/*
 * Describes a range of allowed value counts with ordered and unique flags, and tests of a count or
 * another range against it; Multiplicity implements it with UNLIMITED for an open upper bound.
 */
package rs.sol.zaldato.server.uml.concepts.reflection;

import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public interface IMultiplicityElement extends IMElement {

	public boolean isSingleValued() throws RequestFailedException;
	public boolean isMultiValued() throws RequestFailedException;
	
	public int getLowerBound() throws RequestFailedException;
	public boolean isLimited() throws RequestFailedException;
	public boolean isUnlimited() throws RequestFailedException;
	public int getUpperBound() throws RequestFailedException;

	public boolean includesMultiplicity(IMultiplicityElement consequentMultiplicity) throws RequestFailedException;
	public boolean includesCardinality(int cardinality) throws RequestFailedException;

	public boolean isOrdered() throws RequestFailedException;
	public boolean isUnique() throws RequestFailedException;
	
	/**
	 * In Multiplicity, conformsTo runs opposite to includesMultiplicity: the argument must include
	 * this range.
	 */
	public boolean conformsTo(IMultiplicityElement subsettingMultiplicity) throws RequestFailedException;

}
