package rs.sol.zaldato.server.uml.queries.expressions;

import java.util.Collection;
import java.util.List;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.queries.Expression;

/**
 * Membership test: child 0 is the Variable and children 1 onward are Constants.
 * <pre>
 * &lt;Expression&gt; ::= 
 * 		&lt;Condition&gt;
 * 		| &lt;Comparative&gt;
 * 		| &lt;Expression&gt;
 * 		| &lt;Literal&gt;
 * </pre>
 * 
 * The <code>In</code> expresssion represents an instance inclusion condition,
 * that is a condition that is verified iff the value of <code>Variable</code> is
 * contained in a list of <code>Constant</code>
 * 
 * <p />
 * 
 * <b>Metamodel</b> <code>Expression</code>
 */
public class In extends CompositeCondition {

	/**
	 * Creates an "In" expression that check if the <code>Variable var</code> is
	 * included in the list of given <code>Constant</code> or <code>IClassifierInstance</code>
	 * 
	 * @throws IllegalArgumentException when an element of <code>constants</code>
	 *                                  is neither a <code>Constant</code> nor an
	 *                                  <code>IClassifierInstance</code>
	 */
	public In(Variable variable, Collection<?> constantsOrClassifierInstances) {
		super(variable);
		// Raw instances are wrapped in Constant; any other object fails partway through, after
		// earlier items were added.
		for (Object c : constantsOrClassifierInstances) {
			if (c instanceof IClassifierInstance) {
				getChildren().add(new Constant((IClassifierInstance)c));
			} else if (c instanceof Constant) {
				getChildren().add((Constant)c);
			} else {
				throw new IllegalArgumentException("Arguments should be either Constant or IClassifierInstance - " + c + " is neither.");
			}
		}
	}
	/**
	 * Creates an "In" expression that check if the <code>Variable var</code> is
	 * included in the list of given <code>IClassifierInstance</code> values
	 */
	public In(Variable variable, IClassifierInstance ... constants) {
		super(variable);
		for (IClassifierInstance c : constants) {
			getChildren().add(new Constant(c));
		}
	}
	
	/**
	 * Creates an "In" expression that check if the <code>Variable var</code> is
	 * included in the list of given <code>Constant</code> values
	 */
	public In(Variable variable, Constant ... constants) {
		super(variable);
		for (Constant c : constants) {
			getChildren().add(c);
		}
	}

	public void checkTypes() throws ConstraintFailedException, ConformanceException {
		Variable v = (Variable)children.get(0);
		int i = 0;
		for (Expression e : getChildren()) {
			// Skips the variable at index 0.
			if (i++ == 0) continue;
			// The cast holds only while all constructors add Constants after the variable.
			Constant c = (Constant) e;
			// Each constant must conform to the variable, one direction only.
			checkConformance(c.getType(), c.getMultiplicity(), v.getType(), v.getMultiplicity(), "Constant " + c + " does not conform to type of variable " + v);	
		}
	}

	/**
	 * Returns the <code>Variable</code> that has to fulfill the inclusion
	 * condition
	 */
	public Variable getVariable() {
		return (Variable)getChildren().get(0);
	}

	/**
	 * A live view: changes to it write through to the children.
	 */
	public List<Expression> getValueSet() {
		return getChildren().subList(1, getChildren().size());
	}
	
	/**
	 * The set of constants that the <code>Variable</code> must equal
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<Constant> getConstants() {
		// The raw cast is sound only because every child after index 0 is a Constant.
		return (List)getChildren().subList(1, getChildren().size());
	}
}
