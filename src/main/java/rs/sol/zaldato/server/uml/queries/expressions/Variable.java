/*
 * Wraps a query term as a terminal expression and answers multiplicity and type queries by
 * delegating to that term. The constructor rejects null, so every later delegation has a term to
 * call.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.queries.Term;

/**
 * Represents a variable over a query term.
 */

public class Variable extends TerminalExpression {
    protected Term term;

    public Variable(Term term) {
        if(term == null)
            throw new IllegalArgumentException("term should not be null");

        this.term = term;
    }

    public Term getTerm() {
        return term;
    }

    @Override
    public IMultiplicityElement getMultiplicity() {
        return term.getMultiplicity();
    }

    @Override
    public IType getType() {
        return term.getType();
    }

    @Override
    public String toString() {
        // The output is "Variable[" followed by the term's own toString text and a closing
        // bracket.
        return new StringBuilder()
            .append("Variable[")
            .append(term)
            .append(']')
            .toString();
    }
}
