/*
 * Builds a query over a forest of object terms through chained calls: the constructor fixes the
 * roots, and select, from, where, groupBy, having, nullable and orderBy append to or replace
 * clauses, each returning the same instance. check() then validates the query in a fixed order:
 * expression graphs are acyclic, every referenced term lies in the roots' forest, FROM terms get
 * their multiplicities, WHERE is Boolean[1], and ORDER BY types are comparable. The allTerms set
 * is filled on first need and reused. Execution goes to Queries, and parameter values are checked
 * by walking the expressions with a visitor.
 */
package rs.sol.zaldato.server.uml.queries;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.actions.UpperBoundViolationException;
import rs.sol.zaldato.server.uml.concepts.Multiplicity;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.queries.expressions.Parameter;
import rs.sol.zaldato.server.uml.queries.expressions.Variable;

public class SimpleQueryDefinition extends QueryDefinition {

	/**
	 * Roots given to the constructor; the terms reachable from them through getChildren are the
	 * universe that every other clause is checked against.
	 */
	protected List<ObjectTerm> navigationTree = new ArrayList<>();
	/**
	 * Terms named by from(); duplicates are kept, and setTermMultiplicities makes each of them 1
	 * or 0..1.
	 */
	protected List<Term> navigationClause = new LinkedList<>();
	/**
	 * WHERE condition; null means no condition, and a later where() call replaces the previous
	 * one.
	 */
	protected Expression selectionClause;
	/**
	 * Output columns in call order; getResultType builds its tuple columns in this same order.
	 */
	protected List<Expression> projectionClause = new ArrayList<>();
	protected List<Expression> groupingClause = new ArrayList<>();
	/**
	 * HAVING condition; a later having() call replaces the previous one.
	 */
	protected Expression groupSelectionClause;

	/**
	 * An empty roots array is accepted, but then the universe is empty and any term used in
	 * another clause fails check().
	 */
	public SimpleQueryDefinition(ObjectTerm... roots) {
		super();
		if (roots == null)
			throw new IllegalArgumentException("roots should not be null");

		for (ObjectTerm root : roots) {
			if (root == null)
				throw new IllegalArgumentException("roots must not contain null terms");
			navigationTree.add(root);
		}
	}

	/**
	 * Each element is checked just before it is added, so a null in the middle throws after the
	 * earlier elements were already appended.
	 */
	public SimpleQueryDefinition select(Expression... expressions) {
		if (expressions == null)
			throw new IllegalArgumentException("expressions should not be null");

		for (Expression exp : expressions) {
			if (exp == null)
				throw new IllegalArgumentException("expressions must not contain null elements");
			projectionClause.add(exp);
		}

		return this;
	}

	public SimpleQueryDefinition select(Iterable<? extends Expression> expressions) {
		if (expressions == null)
			throw new IllegalArgumentException("expressions should not be null");

		for (Expression exp : expressions) {
			if (exp == null)
				throw new IllegalArgumentException("expressions must not contain null elements");
			projectionClause.add(exp);
		}

		return this;
	}

	/**
	 * Each term is wrapped in a Variable, so the projection holds only expressions and
	 * TermCoverageCheck can find the term again.
	 */
	public SimpleQueryDefinition select(Term... terms) {
		if (terms == null)
			throw new IllegalArgumentException("terms should not be null");

		for (Term t : terms) {
			if (t == null)
				throw new IllegalArgumentException("terms must not contain null terms");
			projectionClause.add(new Variable(t));
		}

		return this;
	}

	/**
	 * Membership in navigationTree is not checked here; check() rejects foreign terms later with
	 * TermNotReachableException.
	 */
	public SimpleQueryDefinition from(Term... terms) {
		if (terms == null)
			throw new IllegalArgumentException("terms should not be null");

		for (Term t : terms) {
			if (t == null)
				throw new IllegalArgumentException("terms must not contain null terms");
			navigationClause.add(t);
		}

		return this;
	}

	public SimpleQueryDefinition from(Iterable<? extends Term> terms) {
		if (terms == null)
			throw new IllegalArgumentException("terms should not be null");

		for (Term t : terms) {
			if (t == null)
				throw new IllegalArgumentException("terms must not contain null terms");
			navigationClause.add(t);
		}

		return this;
	}

	public SimpleQueryDefinition where(Expression condition) {
		if (condition == null)
			throw new IllegalArgumentException("condition should not be null");
		this.selectionClause = condition;
		return this;
	}

	/**
	 * Terms marked by nullable(); a mark only matters for a term that is also in navigationClause,
	 * where it gives 0..1 instead of 1.
	 */
	protected Set<Term> navigationClauseLeftJoin = new HashSet<>();
	/**
	 * Only stored and returned here.
	 */
	protected boolean distinct = false;

	/**
	 * The first failing step throws and the later ones do not run; multiplicities are assigned
	 * before the WHERE clause is type-checked.
	 */
	@Override
	public SimpleQueryDefinition check() throws ConstraintFailedException, ConformanceException {
		checkExpressionGraphCorectness();
		checkTermCoverage();
		setTermMultiplicities();
		checkSelectionClauseCondition();
		checkOrderByClause();
		return this;
	}

	/**
	 * Null until checkTermCoverage or the deprecated tree check fills it; once set it is reused,
	 * so terms added to the tree after the first check are not included.
	 */
	protected transient Set<Term> allTerms = null;

	@Deprecated
	protected void checkNavigationTreeCorectness() {
		allTerms = new HashSet<Term>();
		// Fills allTerms as a side effect only when the graph is a forest.
		if (!Term.isForestOfTrees(navigationTree, allTerms)) {
			throw new InvalidGraphFormException("Term graph passed as the navigationTree is not a forest of trees");
		}
		// Confirms that each child's property can be reached from its parent's class.
		Term.ReachabilityCheck check = new Term.ReachabilityCheck();
		for (Term root : navigationTree) {
			root.acceptDF(check);
		}
	}

	protected void checkExpressionGraphCorectness() {
		if (selectionClause != null && !Expression.isAcyclic(selectionClause)) {
			throw new InvalidGraphFormException("Expression graph passed as the selectionClause is not acyclic");
		}
		// Columns are counted from 0, so "column 0" in a message means the first expression.
		int col = 0;
		for (Expression e : projectionClause) {
			if (Expression.isAcyclic(e) == false)
				throw new InvalidGraphFormException(
						"Expression graph at column " + col + " of the projectionClause is not acyclic");
			col++;
		}
		col = 0;
		for (OrderingElement oe : orderByClause) {
			if (Expression.isAcyclic(oe.getExpression()) == false) {
				throw new InvalidGraphFormException(
						"Expression graph at column " + col + " of the orderByClause is not acyclic");
			}
			col++;
		}
	}

	protected void checkTermCoverage() {
		// With allTerms already filled, the tree is not walked again.
		if (allTerms == null)
			allTerms = Term.collectAllTerms(navigationTree);

		// check if navigationClause terms are part of navigationTree
		for (Term term : navigationClause) {
			if (!allTerms.contains(term)) {
				throw new TermNotReachableException(new StringBuilder(
						"navigationClause (FROM) contains a term (" + term + ") which does not belong to navigationTree")
								.toString(),
						term);
			}
		}
		// check if selectionClause terms are part of navigationTree
		TermCoverageCheck check = new TermCoverageCheck(allTerms);
		check.setMessage("selectionClause (WHERE) contains a term which does not belong to navigationTree");
		if (selectionClause != null) {
			Expression.breadthFirstTraversal(selectionClause, check);
		}
		// check if projectionClause terms are part of navigationTree
		check.setMessage("projectionClause (SELECT) contains a term which does not belong to navigationTree");
		for (Expression e : projectionClause) {
			Expression.breadthFirstTraversal(e, check);
		}
		// check orderByClause
		check.setMessage("orderByClause (ORDER BY) contains a term which does not belong to navigationTree");
		for (OrderingElement oe : orderByClause) {
			Expression.breadthFirstTraversal(oe.getExpression(), check);
		}
	}

	/**
	 * Terms outside navigationClause keep whatever multiplicity they already had, for a slot term
	 * the property it was built from.
	 */
	protected void setTermMultiplicities() {
		// terms in the navigationClause are scalar, or optional if marked nullable
		Term.depthFirstTraversal(navigationTree, new Term.SimpleVisitor<RuntimeException>() {

			@Override
			public void visitTerm(Term term) {
				// Example: a term passed to from() and to nullable() becomes 0..1; a term passed
				// to from() only becomes 1.
				if (navigationClause.contains(term)) {
					if (!navigationClauseLeftJoin.contains(term)) {
						term.multiplicity = Multiplicity.SCALAR_MULTIPLICITY;
					} else {
						term.multiplicity = Multiplicity.multiplicity(0, 1);
					}
				}
			}

		});
	}

	protected void checkSelectionClauseCondition() throws ConstraintFailedException, ConformanceException {
		if (selectionClause != null) {
			// Types are computed first so that getType and getMultiplicity below return values.
			selectionClause.checkTypes();
			Expression.checkConformance(selectionClause.getType(), selectionClause.getMultiplicity(),
					Expression.getBooleanType(), Multiplicity.SCALAR_MULTIPLICITY,
					"selectionClause (WHERE) does not return Boolean[1]");
		}
	}

	/**
	 * Each ORDER BY expression must have a comparable type; the message reports the 0-based
	 * column.
	 */
	protected void checkOrderByClause() throws TypeNotComparableException {
		int col = 0;
		for (OrderingElement oe : orderByClause) {
			Expression.checkComparableType(oe.getExpression().getType(),
					"Type of expression at column " + col + " of orderByClause is not a data-type");
			col++;
		}
	}

	/**
	 * Called separately, not from check(); a column with upper bound unlimited or above 1 (0..* or
	 * 1..3) throws, while 0..1 and 1 pass.
	 */
	public void checkIfProjectionClauseIsTupleOfScalars() throws ConstraintFailedException, ConformanceException {
		int col = 0;

		for (Expression e : projectionClause) {
			e.checkTypes();
			if (e.getMultiplicity().isUnlimited() || e.getMultiplicity().getUpperBound() > 1)
				throw new UpperBoundViolationException("Multiplicity at column " + col + " of SELECT clause is "
						+ "greater than 1. Currently, it is not supported.");
			col++;
		}
	}

	public void checkParameterValues() throws TypeAndMultiplicityConformanceException {
		// Checks against this query's own stored parameter values.
		checkParameterValues(this);
	}

	/**
	 * Walks the projection, selection and ordering expressions; the first missing or
	 * non-conforming parameter value stops the walk.
	 */
	public void checkParameterValues(ParameterValueStore parameters) throws TypeAndMultiplicityConformanceException {
		ParameterValueCheck check = new ParameterValueCheck(parameters);
		for (Expression e : projectionClause) {
			Expression.breadthFirstTraversal(e, check);
		}
		if (selectionClause != null) {
			Expression.breadthFirstTraversal(selectionClause, check);
		}
		for (OrderingElement oe : orderByClause) {
			Expression.breadthFirstTraversal(oe.getExpression(), check);
		}
	}

	/**
	 * Visitor that throws on the first Variable whose term is outside the universe; all other
	 * expressions are ignored. Without a message the exception's own form is used.
	 */
	static class TermCoverageCheck implements Expression.SimpleVisitor<TermNotReachableException> {
		private Set<Term> universe;
		private String message;

		public TermCoverageCheck(Set<Term> universe) {
			this.universe = universe;
		}

		@Override
		public void visitExpression(Expression e) throws TermNotReachableException {
			if (e instanceof Variable) {
				Variable v = (Variable) e;
				Term term = v.getTerm();
				if (!universe.contains(term)) {
					if (message != null)
						throw new TermNotReachableException(message, term);
					else
						throw new TermNotReachableException(term);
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

	/**
	 * For each Parameter node, looks its value up by name, throws QueriesException when none is
	 * stored, and checks the value's classifier as a scalar against the parameter's declared type
	 * and multiplicity.
	 */
	static class ParameterValueCheck implements Expression.SimpleVisitor<TypeAndMultiplicityConformanceException> {
		private ParameterValueStore store;

		public ParameterValueCheck(ParameterValueStore store) {
			this.store = store;
		}

		@Override
		public void visitExpression(Expression expression) throws TypeAndMultiplicityConformanceException {
			if (expression instanceof Parameter) {
				Parameter p = (Parameter) expression;
				String name = p.getName();
				IClassifierInstance value = store.getParameterValue(name);
				if (value == null) {
					throw new QueriesException("Value not provided for parameter " + p);
				}
				Expression.checkConformance(value.getClassifier(), Multiplicity.SCALAR_MULTIPLICITY, p.getType(),
						p.getMultiplicity(), "Value does not conform to the type of parameter " + p);
			}
		}

	}

	/**
	 * The getters return the live collections, so changes made through them change this query.
	 */
	public List<ObjectTerm> getNavigationTree() {
		return navigationTree;
	}

	public List<Term> getNavigationClause() {
		return navigationClause;
	}

	public Expression getSelectionClause() {
		return selectionClause;
	}

	public List<Expression> getProjectionClause() {
		return projectionClause;
	}

	/**
	 * Unlike the other builders, null elements are skipped silently, while a null array fails in
	 * the for-each loop with NullPointerException.
	 */
	public SimpleQueryDefinition nullable(Term... terms) {
		for (Term t : terms) {
			if (t != null)
				this.navigationClauseLeftJoin.add(t);
		}

		return this;
	}

	public Set<Term> getNullable() {
		return navigationClauseLeftJoin;
	}

	public boolean isDistinct() {
		return distinct;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	@Override
	public IQueryResult execute() {
		return Queries.execute(this);
	}

	@Override
	public IQueryResult execute(ParameterValueStore parameters) {
		return Queries.execute(this, parameters);
	}

	/**
	 * Each column type is cast to IClassifier, so a type that is not a classifier raises
	 * ClassCastException; the result has one column per projection expression.
	 */
	@Override
	public ITupleType getResultType() {
		List<Expression> projectionClause = getProjectionClause();
		IClassifier[] types = new IClassifier[projectionClause.size()];
		IMultiplicityElement[] mults = new IMultiplicityElement[projectionClause.size()];
		int i = 0;
		for (Expression e : projectionClause) {
			types[i] = (IClassifier) e.getType();
			mults[i] = e.getMultiplicity();
			i++;
		}
		ITupleType resultType = new BasicTupleType(types, mults);
		return resultType;
	}

	/**
	 * Same per-element null rule as select: earlier elements stay added when a later one is null.
	 */
	public SimpleQueryDefinition groupBy(Expression... expressions) {
		if (expressions == null)
			throw new IllegalArgumentException("expressions should not be null");

		for (Expression exp : expressions) {
			if (exp == null)
				throw new IllegalArgumentException("expressions must not contain null elements");
			groupingClause.add(exp);
		}

		return this;
	}

	public SimpleQueryDefinition groupBy(Iterable<? extends Expression> expressions) {
		if (expressions == null)
			throw new IllegalArgumentException("expressions should not be null");

		for (Expression exp : expressions) {
			if (exp == null)
				throw new IllegalArgumentException("expressions must not contain null elements");
			groupingClause.add(exp);
		}

		return this;
	}

	/**
	 * Terms are wrapped in Variables, as in select(Term...).
	 */
	public SimpleQueryDefinition groupBy(Term... terms) {
		if (terms == null)
			throw new IllegalArgumentException("terms should not be null");

		for (Term t : terms) {
			if (t == null)
				throw new IllegalArgumentException("terms must not contain null terms");
			groupingClause.add(new Variable(t));
		}

		return this;
	}

	public SimpleQueryDefinition having(Expression condition) {
		if (condition == null)
			throw new IllegalArgumentException("condition should not be null");
		this.groupSelectionClause = condition;
		return this;
	}

	public Expression getGroupSelectionClause() {
		return groupSelectionClause;
	}

	public List<Expression> getGroupingClause() {
		return groupingClause;
	}

	// overriden methods (to return "this")

	@Override
	public SimpleQueryDefinition orderBy(OrderingElement... orderElements) {
		return (SimpleQueryDefinition) super.orderBy(orderElements);
	}

	@Override
	public SimpleQueryDefinition orderBy(Iterable<OrderingElement> orderElements) {
		return (SimpleQueryDefinition) super.orderBy(orderElements);
	}

	@Override
	public SimpleQueryDefinition orderBy(Expression expression, int direction) {
		return (SimpleQueryDefinition) super.orderBy(expression, direction);
	}

	@Override
	public SimpleQueryDefinition orderBy(Expression expression) {
		return (SimpleQueryDefinition) super.orderBy(expression);
	}

	@Override
	public SimpleQueryDefinition orderBy(Term term, int direction) {
		return (SimpleQueryDefinition) super.orderBy(term, direction);
	}

	@Override
	public SimpleQueryDefinition orderBy(Term term) {
		return (SimpleQueryDefinition) super.orderBy(term);
	}

	@Override
	public SimpleQueryDefinition fetch(int fetchOffset, int fetchSize) {
		return (SimpleQueryDefinition) super.fetch(fetchOffset, fetchSize);
	}

	@Override
	public SimpleQueryDefinition fetchSize(int fetchSize) {
		return (SimpleQueryDefinition) super.fetchSize(fetchSize);
	}

	@Override
	public SimpleQueryDefinition fetchOffset(int fetchOffset) {
		return (SimpleQueryDefinition) super.fetchOffset(fetchOffset);
	}

	/**
	 * Both accept and acceptDF hand over the whole query in one call.
	 */
	@Override
	public <X extends Exception> void accept(Visitor<X> visitor) throws X {
		visitor.visitSimpleQueryDefinition(this);
	}

	@Override
	public <X extends Exception> void acceptDF(Visitor<X> visitor) throws X {
		visitor.visitSimpleQueryDefinition(this);
	}

	@Override
	public <R, X extends Exception> R accept(VisitorWithResult<R, X> visitor) throws X {
		return visitor.visitSimpleQueryDefinition(this);
	}

}
