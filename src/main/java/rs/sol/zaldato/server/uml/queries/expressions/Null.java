/*
 * Represents the null literal: its type is reported as null, its multiplicity is zero to zero, and
 * it inherits the empty type check of leaf expressions.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.concepts.Multiplicity;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;

public class Null extends TerminalExpression {

	@Override
	public IType getType() {
		return null;
	}

	@Override
	public IMultiplicityElement getMultiplicity() {
		return Multiplicity._0_0;
	}

}
