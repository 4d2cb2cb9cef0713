/*
 * Leaf expression wrapping one non-null runtime instance: its type is that instance's classifier,
 * its multiplicity is scalar, and it prints as the instance's text in parentheses.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.concepts.Multiplicity;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;

public class Constant extends TerminalExpression {

	protected IClassifierInstance value;

	public Constant(IClassifierInstance value) {
		super();
		// Rejected here because getType and toString dereference value without checking it.
		if (value == null) {
			throw new IllegalArgumentException("value should not be null");
		}
		this.value = value;
	}

	public IClassifierInstance getValue() {
		return value;
	}
	
	public IMultiplicityElement getMultiplicity() {
		return Multiplicity.SCALAR_MULTIPLICITY;
	}

	public IClassifier getType() {
		return value.getClassifier();
	}

	@Override
	public String toString() {
		return new StringBuilder()
				.append('(')
				.append(value.toString())
				.append(')')
				.toString();
	}
	
}
