/*
 * Range condition that one value lies between a lower and an upper bound; children are stored in
 * the order value, lower, upper and read back by index. Each bound may be a Constant or a
 * Parameter, with one constructor per combination. Type checking recurses into all three, requires
 * each type to pass checkComparableType, then checks the value against each bound with
 * checkEitherSideConformance.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.queries.Expression;

public class Between extends CompositeCondition {

	protected boolean inclusiveLower;
	protected boolean inclusiveUpper;

	

	public Between(Expression value, Constant lower, Constant upper) {
		super(value, lower, upper);
	}
	
	public Between(Expression value, Constant lower, Parameter upper) {
		super(value, lower, upper);
	}

	public Between(Expression value, Parameter lower, Constant upper) {
		super(value, lower, upper);
	}

	public Between(Expression value, Parameter lower, Parameter upper) {
		super(value, lower, upper);
	}

	public boolean isInclusiveLower() {
		return inclusiveLower;
	}

	public boolean isInclusiveUpper() {
		return inclusiveUpper;
	}

	/**
	 * Index 0 is the tested value, passed first by every constructor; 1 and 2 are the lower and
	 * upper bounds.
	 */
	public Expression getChild() {
		return children.get(0);
	}

	public Expression getLower() {
		return children.get(1);
	}

	public Expression getUpper() {
		return children.get(2);
	}


	public void checkTypes() throws ConstraintFailedException, ConformanceException {
		getChild().checkTypes();
		getLower().checkTypes();
		getUpper().checkTypes();
		
		//comparability:
		checkComparableType(getChild().getType(), null);
		checkComparableType(getLower().getType(), null);
		checkComparableType(getUpper().getType(), null);
		
		// The bounds are compared only with the value, never directly with each other.
		checkEitherSideConformance(getChild().getType(),getChild().getMultiplicity(), getLower().getType(), getLower().getMultiplicity(),"Sub-expressions types are not conformant to each other");
		checkEitherSideConformance(getChild().getType(),getChild().getMultiplicity(), getUpper().getType(), getUpper().getMultiplicity(),"Sub-expressions types are not conformant to each other");
	}
}
