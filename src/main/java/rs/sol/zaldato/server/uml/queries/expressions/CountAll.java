/*
 * Leaf aggregate with no child expression; it yields a single integer and has no operand whose
 * type could be checked.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.concepts.Multiplicity;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.queries.Expression;

public class CountAll extends TerminalExpression implements Aggregate {

	
	public IMultiplicityElement getMultiplicity() {
		return Multiplicity.SCALAR_MULTIPLICITY;
	}

	public IType getType() {
		return Expression.getIntegerType();
	}
}
