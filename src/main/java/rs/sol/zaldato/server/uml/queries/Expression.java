/*
 * Base for nodes of a query expression tree: each node reports a type and multiplicity, and static
 * helpers check type and multiplicity conformance, comparability and numeric types, throwing a
 * specific exception with an optional message. Other helpers look up built-in primitive types once
 * and cache them, and walk a tree breadth-first or depth-first, descending only through
 * CompositeExpression children, or test it for cycles.
 */
package rs.sol.zaldato.server.uml.queries;

import java.util.LinkedList;
import java.util.List;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Currency;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Real;
import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.queries.expressions.CompositeExpression;

/**
 * A node of a query expression tree.
 * 
 */
public abstract class Expression {
	
	/**
	 * Callback for the traversals below; an exception of type X thrown from it ends the walk and
	 * propagates to the caller.
	 */
	public interface SimpleVisitor<X extends Exception> {
		void visitExpression(Expression expression) throws X;
	}
	
	public abstract IType getType();
	public abstract IMultiplicityElement getMultiplicity();
	
	/**
	 * Checks the types in this expression.
	 * 
	 * @throws ConformanceException
	 * @throws ConstraintFailedException
	 */
	public abstract void checkTypes() throws ConstraintFailedException, ConformanceException;
	
	/**
	 * Static caches shared by all expressions; a lookup that returns null is repeated on the next
	 * call.
	 */
	private static IDataType booleanType;
	private static IDataType textType;
	private static IDataType integerType;
	
	public static IDataType getBooleanType() {
		if (booleanType == null) {
			booleanType = Repository.getRepository()
					.findPrimitiveTypeByName("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::Boolean");
		}
		return booleanType;
	}
	
	public static IDataType getTextType() {
		if (textType == null) {
			textType = Repository.getRepository()
					.findPrimitiveTypeByName("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::Text");
		}
		return textType;
	}
	
	public static IDataType getIntegerType() {
		if (integerType == null) {
			integerType = Repository.getRepository()
					.findPrimitiveTypeByName("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::Integer");
		}
		return integerType;
	}
	
	public static void checkConformance(
			IType t1, IMultiplicityElement m1,
			IType t2, IMultiplicityElement m2, String message) throws TypeAndMultiplicityConformanceException {
		// A null target type leaves nothing to conform to, so the check passes; otherwise t1 must
		// conform to t2 and m1 to m2, in that direction only.
		if (t2 == null) {
			return;
		}
		
		if (t1.conformsTo(t2) && m1.conformsTo(m2)) {
			return;
		} else {
			if (message != null) {
				// The final true marks a one-way check, where checkEitherSideConformance passes
				// false.
				throw new TypeAndMultiplicityConformanceException(message, t1, m1, t2, m2, true);
			} else  {
				throw new TypeAndMultiplicityConformanceException(t1, m1, t2, m2, true);
			}
		}
	}
	
	/**
	 * <p>Checks types and multiplicity conformance/comparability.
	 * 
	 * <p>If exactly one type is <code>null</code>, then no conformance will be required.
	 * 
	 * @param t1
	 * @param m1
	 * @param t2
	 * @param m2
	 * @param message
	 * @throws TypeAndMultiplicityConformanceException
	 */
	public static void checkEitherSideConformance(
			IType t1, IMultiplicityElement m1,
			IType t2, IMultiplicityElement m2, String message) throws TypeAndMultiplicityConformanceException {
		
		if (t1 == null ^ t2 == null) { // XOR - if only one is null, we go
			return;
		}
		
		// Each branch needs type and multiplicity together; when t1 conforms to t2 but only m2
		// conforms to m1, and t2 does not conform to t1, both branches fail.
		if (((t1.conformsTo(t2) && m1.conformsTo(m2))
				|| (t2.conformsTo(t1) && m2.conformsTo(m1)))) {
			return;
		} else {
			if (message != null) {
				throw new TypeAndMultiplicityConformanceException(message, t1, m1, t2, m2, false);
			} else  {
				throw new TypeAndMultiplicityConformanceException(t1, m1, t2, m2, false);
			}
		}
	}
	
	public static void checkComparableType(IType type, String message) throws TypeNotComparableException {
		// Only data types count as comparable, so any type that is not an IDataType fails.
		if (!(type instanceof IDataType)) {
			if (message != null) {
				throw new TypeNotComparableException(type, message);
			} else {
				throw new TypeNotComparableException(type);
			}
		}
	}
	
	public static void checkNumericType(IType type, String message) throws TypeNotNumericException {
		// Numeric means conforming to the built-in Integer, Real or Currency type.
		if (! (type.conformsTo(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.CLASSIFIER) || type.conformsTo(Real.CLASSIFIER) || type.conformsTo(Currency.CLASSIFIER))) {
			if (message != null) {
				throw new TypeNotNumericException(type, message);
			} else {
				throw new TypeNotNumericException(type);
			}
		}
	}
	
	// visitor operations
	
	/**
	 * Breadth-first traversal of an expression from the given root.
	 * 
	 * @param root the root.
	 * @param visitor the visitor.
	 */
	public static <X extends Exception> void breadthFirstTraversal(Expression root, SimpleVisitor<X> visitor) throws X {		
		// A FIFO queue: children join at the tail, so for root R with children A and B, and C
		// under A, the order is R, A, B, C. Nothing tracks visited nodes, so the tree must be
		// acyclic.
		LinkedList<Expression> breadthFirstTraversal = new LinkedList<Expression>();
		breadthFirstTraversal.add(root);
		Expression head;
		while ((head = breadthFirstTraversal.poll()) != null) {
			visitor.visitExpression(head);
			if (head instanceof CompositeExpression) {
				breadthFirstTraversal.addAll(((CompositeExpression)head).getChildren());
			}
		}
	}
	
	/**
	 * Depth-first traversal of an expression (tree) from the given root.
	 * 
	 * @param root the root.
	 * @param visitor the visitor.
	 */
	public static <X extends Exception> void depthFirstTraversal(Expression root, SimpleVisitor<X> visitor) throws X {		
		LinkedList<Expression> depthFirstTraversal = new LinkedList<>();
		depthFirstTraversal.add(root);
		while (!depthFirstTraversal.isEmpty()) {
			Expression top = depthFirstTraversal.pop();
			visitor.visitExpression(top);
			if (top instanceof CompositeExpression) {
				List<Expression> children = ((CompositeExpression)top).getChildren();
				// Inserting the children at the front in their own order gives preorder: the same
				// tree visits R, A, C, B.
				depthFirstTraversal.addAll(0, children); // add all children to top of stack
			}
		}
	}

	/**
	 * Checks that no expression is its own ancestor in the tree from the given root.
	 */
	public static boolean isAcyclic(Expression root)
	{
		LinkedList<Expression> depthFirstTraversal = new LinkedList<>();
		// Each stacked node carries its depth, so when it is popped the ancestor stack can be cut
		// back to the path from the root to its parent.
		LinkedList<Integer> depth = new LinkedList<>();
		LinkedList<Expression> ancestors = new LinkedList<>();
		
		depthFirstTraversal.push(root);
		depth.push(0);
		while (!depthFirstTraversal.isEmpty())
		{
			Expression top = depthFirstTraversal.pop();
			int depthAtTop = depth.pop();
			while (ancestors.size() > depthAtTop) ancestors.pop();
			ancestors.push(top);
			
			if (top instanceof CompositeExpression)
			{
				List<Expression> children = ((CompositeExpression)top).getChildren();
				for (Expression child: children) {
					// Only ancestors are checked, so a node shared by two branches is not a cycle;
					// for R with child A whose child is R, popping A leaves ancestors [A, R] and R
					// is found.
					if (ancestors.contains(child)) return false;
					depthFirstTraversal.push(child);
					depth.push(depthAtTop + 1);
				}
			}
		}
		return true;
	}

	public <X extends Exception> void accept(SimpleVisitor<X> visitor) throws X {		
		// Visits this node only; the static traversals reach the children.
		visitor.visitExpression(this);
	}
}
