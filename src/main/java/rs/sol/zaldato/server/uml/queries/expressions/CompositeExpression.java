/*
 * Common base for expression nodes that own an ordered list of child expressions. Constructors
 * reject a null container and null elements, can enforce an arity range, and append children in
 * the given order, which subclasses read back by index. The same list drives toString, which
 * prints the class name with the children, and the visitor walk, which visits this node before its
 * children.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.concepts.Multiplicity;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.queries.Expression;

public abstract class CompositeExpression extends Expression {
	
	protected CompositeExpression(Expression ... children) {
		if (children == null) {
			throw new IllegalArgumentException("children should not be null");
		}
		for (int i = 0; i < children.length; i++) {
			if (children[i] == null) {
				throw new IllegalArgumentException("children should not be null (null found on position " + i + ")");
			}
		}
		this.children.addAll(Arrays.asList(children));
	}
	
	protected CompositeExpression(Expression[] children, int minArity, int maxArity) {
		if (children == null) {
			throw new IllegalArgumentException("children should not be null");
		}
		// Arity is checked before the elements, so a wrong count is reported even when the array
		// also contains a null.
		checkArity(children.length, minArity, maxArity);
		for (int i = 0; i < children.length; i++) {
			if (children[i] == null) {
				throw new IllegalArgumentException("children should not be null (null found on position " + i + ")");
			}
		}
		this.children.addAll(Arrays.asList(children));
	}
	
	protected CompositeExpression(Collection<? extends Expression> children) {
		// Collections get no effective arity limit: the range 0 to Integer.MAX_VALUE accepts any
		// size, including empty.
		this(children, 0, Integer.MAX_VALUE);
	}
	
	protected CompositeExpression(Collection<? extends Expression> children, int minArity, int maxArity) {
		if (children == null) {
			throw new IllegalArgumentException("children should not be null");
		}
		checkArity(children.size(), minArity, maxArity);
		int i = 0;
		for(Expression child : children) {
			if (child == null) {
				throw new IllegalArgumentException("children should not be null (null found on position " + i + ")");
			}
			this.children.add(child);
			i++;
		}
	}
	
	/**
	 * Both bounds are inclusive: with minArity 2 and maxArity 3, an arity of 3 passes while 4
	 * throws.
	 */
	protected void checkArity(int arity, int minArity, int maxArity) {
		if (arity < minArity || arity > maxArity) {
			throw new IllegalArgumentException("Invalid number of children: " + arity + ". Expected: " + Multiplicity.multiplicity(minArity, maxArity).toString());
		}
	}

	/**
	 * Returns the live list rather than a copy, so callers can append children after construction.
	 */
	public List<Expression> getChildren(){
		return children;
	}

	/**
	 * Initialized at declaration, so the list exists before any constructor body appends to it.
	 */
	protected List<Expression> children = new ArrayList<Expression>();
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getSimpleName()).append('(');
		for (Expression child : children) {
			sb.append(child.toString()).append(", ");
		}
		// Drops the trailing ", " left by the loop, so children A and B print as Name(A, B); with
		// no children the output is Name().
		if (children.size() > 0) {
			sb.setLength(sb.length() - 2);
		}
		sb.append(')');
		return sb.toString();
	}

	public abstract IMultiplicityElement getMultiplicity();

	public abstract IType getType();

	public abstract void checkTypes() throws ConstraintFailedException, ConformanceException;
	
	@Override
	public <X extends Exception> void accept(SimpleVisitor<X> visitor) throws X {
		// Pre-order walk: this node is visited first, then each child recursively in list order.
		visitor.visitExpression(this);
		for (Expression child : children) {
			child.accept(visitor);
		}
	}
}
