/*
 * Checks during a visit that each Variable's term belongs to a given set of terms, and throws
 * TermNotReachableException for the first term found outside it.
 */
package rs.sol.zaldato.server.uml.queries;

import java.util.Set;

import rs.sol.zaldato.server.uml.queries.expressions.Variable;

class TermCoverageCheck implements Expression.SimpleVisitor<TermNotReachableException> {
	
	private Set<Term> universe;
	private String message;
	
	public TermCoverageCheck(Set<Term> allTerms) {
		this.universe = allTerms;
	}

	@Override
	public void visitExpression(Expression e)
			throws TermNotReachableException {
		if (e instanceof Variable) {
			Variable var = (Variable) e;
			Term t = var.getTerm();
			if (!universe.contains(t)) {
				// A message set through setMessage before the visit replaces the exception's
				// default text; while it is null, the exception is built from the term alone.
				if (message != null) {
					throw new TermNotReachableException(message, t);
				} else {
					throw new TermNotReachableException(t);
				}
			}
		}
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
