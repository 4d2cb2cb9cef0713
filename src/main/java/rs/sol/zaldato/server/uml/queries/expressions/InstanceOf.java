package rs.sol.zaldato.server.uml.queries.expressions;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;

/**
 * Class InstanceOf represents an instanceof relation between
 * an expression (which should be a variable) and a class.
 * For instance, $p instanceOf (Person)
 */
public class InstanceOf extends UnaryCondition {

	/**
	 * My class.
	 */
	protected IClass myClass;

	/**
	 * Instantiates a new InstanceOf.
	 *
	 * @param expr the expression in which we test whether it's an instance of a class. 
	 * @param expectedClass the class of which the expression is expected to be an instance. 
	 */
	public InstanceOf(Variable expr, IClass expectedClass) {
		// The superclass receives the tested variable as its child.
		super(expr);
		if (expectedClass == null) {
			throw new IllegalArgumentException("expectedClass should not be null");
		}
		// Stored separately, not as a child, so the visitor and toString never reach it.
		this.myClass = expectedClass;
	}

	/**
	 * Gets the my class.
	 *
	 * @return the my class
	 */
	public IClass getMyClass() {
		return myClass;
	}

	@Override
	public void checkTypes() throws ConstraintFailedException, ConformanceException {
		// Only the child is checked; the class is not compared with its type.
		getChild().checkTypes();
		//TODO implement check for class descending from the same root class
	}
}
