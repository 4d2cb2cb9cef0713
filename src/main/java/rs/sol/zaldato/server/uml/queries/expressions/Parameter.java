/*
 * Represents a named, typed placeholder in a query, always single-valued, and also gathers the
 * parameters that a query definition uses. getParameters walks the definition with acceptDF. For
 * each simple query it sends an expression visitor through the projection, grouping, selection,
 * group-selection and order-by clauses, recording every Parameter it meets under its name.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

import java.util.LinkedHashMap;
import java.util.Map;

import rs.sol.zaldato.server.uml.concepts.Multiplicity;
import rs.sol.zaldato.server.uml.concepts.reflection.IMultiplicityElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.queries.Expression;
import rs.sol.zaldato.server.uml.queries.OrderingElement;
import rs.sol.zaldato.server.uml.queries.QueryDefinition;
import rs.sol.zaldato.server.uml.queries.SimpleQueryDefinition;

public class Parameter extends TerminalExpression {

	protected String name;
	protected IType declaredType;

	public Parameter(String name, IType declaredType) {
		if (name == null) {
			throw new IllegalArgumentException("name should not be null");
		}
		if (declaredType == null) {
			throw new IllegalArgumentException("declaredType should not be null");
		}
		this.name = name;
		this.declaredType = declaredType;
	}

	public String getName() {
		return name;
	}

	@Override
	public IType getType() {
		return declaredType;
	}

	@Override
	public IMultiplicityElement getMultiplicity() {
		return Multiplicity.SCALAR_MULTIPLICITY;
	}

	@Override
	public String toString() {
		// Renders as the name between hash signs, then a colon and the declared type's string
		// form.
		return new StringBuilder("#").append(name).append("#: ").append(declaredType).toString();
	}

	public static Map<String, Parameter> getParameters(QueryDefinition qd) {
		// LinkedHashMap keeps parameters in the order first met; a later Parameter with the same
		// name replaces the stored object without moving its entry.
		final Map<String, Parameter> params = new LinkedHashMap<>();
		// The visitors declare RuntimeException, so neither walk adds checked exceptions to this
		// method.
		final SimpleVisitor<RuntimeException> paramVisitor = new SimpleVisitor<RuntimeException>() {
			@Override
			public void visitExpression(Expression expression) throws RuntimeException {
				if (expression instanceof Parameter) {
					Parameter thisParam = (Parameter) expression;
					String paramName = thisParam.getName();
					params.put(paramName, thisParam);
				}
			}
		};
		qd.acceptDF(new QueryDefinition.VisitorAdapter<RuntimeException>() {

			@Override
			public void visitSimpleQueryDefinition(SimpleQueryDefinition simpleQuery)
					throws RuntimeException {
				for (Expression e : simpleQuery.getProjectionClause()) {
					e.accept(paramVisitor);
				}
				for (Expression e : simpleQuery.getGroupingClause()) {
					e.accept(paramVisitor);
				}
				// Selection and group selection may be absent and are visited only when non-null,
				// while the list clauses are iterated directly.
				Expression e;
				if ((e = simpleQuery.getSelectionClause()) != null) {
					e.accept(paramVisitor);
				}
				if ((e = simpleQuery.getGroupSelectionClause()) != null) {
					e.accept(paramVisitor);
				}
				for (OrderingElement oe : simpleQuery.getOrderByClause()) {
					oe.getExpression().accept(paramVisitor);
				}
			}
		});
		return params;
	}

}
