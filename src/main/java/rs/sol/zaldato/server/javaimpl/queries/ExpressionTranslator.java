/*
 * Translates a query Expression tree into SQL text by recursive descent. appendTranslation points
 * the shared field sb at the caller's buffer, and visitExpression dispatches on each node's
 * runtime type to a visit method that appends a fragment and recurses into the children. Variables
 * resolve through context.treeMapping to a JoinTerm alias and column, so the join tree must
 * already be built and aliased before translation starts. Parameters become "?" placeholders
 * registered with the context when prepared statements are on, and inline literals otherwise. A
 * node type that matches no branch ends in UnsupportedOperationException.
 */
package rs.sol.zaldato.server.javaimpl.queries;

import java.util.List;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.IdentifierWriter;
import rs.sol.zaldato.server.javaimpl.db.mapping.IDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.queries.Expression;
import rs.sol.zaldato.server.uml.queries.Term;
import rs.sol.zaldato.server.uml.queries.expressions.Addition;
import rs.sol.zaldato.server.uml.queries.expressions.AdditionNAry;
import rs.sol.zaldato.server.uml.queries.expressions.Aggregate;
import rs.sol.zaldato.server.uml.queries.expressions.And;
import rs.sol.zaldato.server.uml.queries.expressions.Average;
import rs.sol.zaldato.server.uml.queries.expressions.Between;
import rs.sol.zaldato.server.uml.queries.expressions.Binary;
import rs.sol.zaldato.server.uml.queries.expressions.BinaryExpression;
import rs.sol.zaldato.server.uml.queries.expressions.ComparisonCondition;
import rs.sol.zaldato.server.uml.queries.expressions.CompositeCondition;
import rs.sol.zaldato.server.uml.queries.expressions.CompositeExpression;
import rs.sol.zaldato.server.uml.queries.expressions.Constant;
import rs.sol.zaldato.server.uml.queries.expressions.Count;
import rs.sol.zaldato.server.uml.queries.expressions.CountAll;
import rs.sol.zaldato.server.uml.queries.expressions.CountDistinct;
import rs.sol.zaldato.server.uml.queries.expressions.Division;
import rs.sol.zaldato.server.uml.queries.expressions.Equal;
import rs.sol.zaldato.server.uml.queries.expressions.EquivalenceCondition;
import rs.sol.zaldato.server.uml.queries.expressions.GreaterOrEqual;
import rs.sol.zaldato.server.uml.queries.expressions.GreaterThan;
import rs.sol.zaldato.server.uml.queries.expressions.In;
import rs.sol.zaldato.server.uml.queries.expressions.InstanceOf;
import rs.sol.zaldato.server.uml.queries.expressions.IsNull;
import rs.sol.zaldato.server.uml.queries.expressions.LessOrEqual;
import rs.sol.zaldato.server.uml.queries.expressions.LessThan;
import rs.sol.zaldato.server.uml.queries.expressions.Like;
import rs.sol.zaldato.server.uml.queries.expressions.Max;
import rs.sol.zaldato.server.uml.queries.expressions.Min;
import rs.sol.zaldato.server.uml.queries.expressions.Modulo;
import rs.sol.zaldato.server.uml.queries.expressions.Multiplication;
import rs.sol.zaldato.server.uml.queries.expressions.MultiplicationNAry;
import rs.sol.zaldato.server.uml.queries.expressions.Negation;
import rs.sol.zaldato.server.uml.queries.expressions.Not;
import rs.sol.zaldato.server.uml.queries.expressions.NotEqual;
import rs.sol.zaldato.server.uml.queries.expressions.Null;
import rs.sol.zaldato.server.uml.queries.expressions.Or;
import rs.sol.zaldato.server.uml.queries.expressions.Parameter;
import rs.sol.zaldato.server.uml.queries.expressions.Subtraction;
import rs.sol.zaldato.server.uml.queries.expressions.Sum;
import rs.sol.zaldato.server.uml.queries.expressions.TerminalExpression;
import rs.sol.zaldato.server.uml.queries.expressions.Variable;

/**
 * Visits an Expression tree and produces the corresponding SQL code.
 */
public class ExpressionTranslator {
	protected IdentifierWriter identifierWriter;
	/**
	 * Supplies the join-tree mapping, the DB mapper, the prepared-statement flag and parameter
	 * values, and collects parameters in placeholder order.
	 */
	protected SimpleQueryTranslationContext context;
	/**
	 * The appendTranslation method always appends to sb
	 */
	protected StringBuilder sb;

	/**
	 * Only stores collaborators; no output buffer exists until appendTranslation supplies one.
	 */
	public ExpressionTranslator(SimpleQueryTranslationContext context,
			IdentifierWriter identifierWriter) {
		this.context = context;
		this.identifierWriter = identifierWriter;
	}

	/**
	 * Visits root and appends the SQL code to result
	 * @param root to visit
	 * @param result to append the SQL code to
	 */
	public void appendTranslation(Expression root, StringBuilder result) {
		// The buffer is kept in a field rather than passed down, so one instance must not
		// translate two trees at the same time; later calls simply redirect output to the new
		// buffer.
		this.sb = result;
		visitExpression(root);
	}

	/**
	 * The first matching instanceof wins, so where one expression type extends another, the more
	 * specific check has to stay above the general one or the subtype would be rendered by the
	 * wrong visit method.
	 */
	protected void visitExpression(Expression expression) {
		if (expression instanceof TerminalExpression) {
			if (expression instanceof Constant) {
				this.visitConstant((Constant) expression);
			} else if (expression instanceof Parameter) {
				this.visitParameter((Parameter) expression);
			} else if (expression instanceof Variable) {
				this.visitVariable((Variable) expression);
			} else if (expression instanceof CountAll) {
				this.visitCountAll((CountAll) expression);
			} else if (expression instanceof Null) {
				this.visitNull((Null) expression);
			} else {
				unsupportedExpression(expression);
			}
		} else if (expression instanceof CompositeCondition) {
			if (expression instanceof Like) {
				this.visitLike((Like) expression);
			} else if (expression instanceof EquivalenceCondition) {
				if (expression instanceof Equal) {
					this.visitEqual((Equal) expression);
				} else if (expression instanceof NotEqual) {
					this.visitNotEqual((NotEqual) expression);
				} else {
					unsupportedExpression((CompositeCondition) expression);
				}
			} else if (expression instanceof And) {
				this.visitAnd((And) expression);
			} else if (expression instanceof Or) {
				this.visitOr((Or) expression);
			} else if (expression instanceof Not) {
				this.visitNot((Not) expression);
			} else if (expression instanceof IsNull) {
				this.visitIsNull((IsNull) expression);
			} else if (expression instanceof ComparisonCondition) {
				if (expression instanceof GreaterThan) {
					this.visitGreaterThan((GreaterThan) expression);
				} else if (expression instanceof LessThan) {
					this.visitLessThan((LessThan) expression);
				} else if (expression instanceof GreaterOrEqual) {
					this.visitGreaterOrEqual((GreaterOrEqual) expression);
				} else if (expression instanceof LessOrEqual) {
					this.visitLessOrEqual((LessOrEqual) expression);
				} else {
					unsupportedExpression((CompositeCondition) expression);
				}
			} else if (expression instanceof Between) {
				this.visitBetween((Between) expression);
			} else if (expression instanceof In) {
				this.visitIn((In) expression);
			} else if (expression instanceof InstanceOf) {
				this.visitInstanceOf((InstanceOf) expression);
			} else {
				unsupportedExpression((CompositeCondition) expression);
			}
		} else if (expression instanceof Aggregate) {
			if (expression instanceof CountDistinct) {
				this.visitCountDistinct((CountDistinct) expression);
			} else if (expression instanceof Count) {
				this.visitCount((Count) expression);
			} else if (expression instanceof Max) {
				this.visitMax((Max) expression);
			} else if (expression instanceof Min) {
				this.visitMin((Min) expression);
			} else if (expression instanceof Sum) {
				this.visitSum((Sum) expression);
			} else if (expression instanceof Average) {
				this.visitAverage((Average) expression);
			} else {
				unsupportedExpression((CompositeCondition) expression);
			}
		} else if (expression instanceof CompositeExpression) {
			if (expression instanceof BinaryExpression) {
				if (expression instanceof Subtraction) {
					this.visitSubtraction((Subtraction) expression);
				} else if (expression instanceof Addition) {
					this.visitAddition((Addition) expression);
				} else if (expression instanceof Multiplication) {
					this.visitMultiplication((Multiplication) expression);
				} else if (expression instanceof Division) {
					this.visitDivision((Division) expression);
				} else if (expression instanceof Modulo) {
					this.visitModulo((Modulo) expression);
				} else {
					unsupportedExpression(expression);
				}
			} else if (expression instanceof AdditionNAry) {
				this.visitAdditionNAry((AdditionNAry) expression);
			} else if (expression instanceof MultiplicationNAry) {
				this.visitMultiplicationNAry((MultiplicationNAry) expression);
			} else if (expression instanceof Negation) {
				this.visitNegation((Negation) expression);
			} else {
				unsupportedExpression(expression);
			}
		} else {
			unsupportedExpression(expression);
		}
	}

	/**
	 * Used as the fallback of every dispatch branch, so adding an expression class without a
	 * branch fails loudly here instead of producing partial SQL.
	 */
	protected void unsupportedExpression(Expression expression) {
		throw new UnsupportedOperationException(
				"This kind of expressions is not supported: " + expression);
	}

	/**
	 * Data-type values are rendered as SQL literals by their type handler; any other value is cast
	 * to IClassInstance and its ID is written, so class-typed constants compare by object
	 * identifier. A value of neither kind fails with ClassCastException.
	 */
	protected void visitConstant(Constant constant) {
		IClassifierInstance value = constant.getValue();

		if (value instanceof IDataTypeInstance) {
			this.appendSqlLiteral((IDataTypeInstance) value, (IDataType) constant.getType());
		} else {
			IClassInstance instance = (IClassInstance) value;
			sb.append(instance.getMyID());
		}
	}

	protected void visitNull(Null expression) {
		sb.append("NULL");
	}

	/**
	 * Placeholders and context.addParameter happen together, so parameters are recorded in the
	 * textual order of the "?" marks; for "(a) = (:x) AND (b) = (:y)" the context receives x then
	 * y, which is the order values must be bound.
	 */
	protected void visitParameter(Parameter parameter) {
		if (! context.usePreparedStatements) {
			// Check what kind of value (data type vs class) and 
			// retrieve the value.
			if (parameter.getType() instanceof IDataType) {
				// The value is looked up by the parameter's name in context.parameterValues and
				// cast by the declared kind; a missing value reaches appendSqlLiteral or getMyID
				// as null and throws NullPointerException.
				IDataTypeInstance value = (IDataTypeInstance
						) context.parameterValues.getParameterValue(parameter.getName());
				this.appendSqlLiteral(value, (IDataType) parameter.getType());
			} else {
				IClassInstance instance = (IClassInstance
						) context.parameterValues.getParameterValue(parameter.getName());
				sb.append(instance.getMyID());
			}
		} else {
			context.addParameter(parameter);
			sb.append("?");
		}
	}

	/**
	 * The handler is selected from the value's own data type via the DB mapper's handler mapping,
	 * and that handler decides the literal's quoting and formatting.
	 */
	protected void appendSqlLiteral(IDataTypeInstance value, IDataType declaredType) {
		IDataTypeHandler<IDataTypeInstance> handler =
				context.dbMapper.getDataTypeHandlerMapping().getDataTypeHandler(
					value.getDataType());

		sb.append(handler.toSQLString(value));
	}

	protected void visitVariable(Variable variable) {
		Term term = variable.getTerm();

		// Each Term must have been mapped to the JoinTerm whose table holds its value; an unmapped
		// term is reported as NullPointerException.
		JoinTerm node = context.treeMapping.get(term);
		
		if(node == null) {
			throw new NullPointerException();
		}
		
		Column column = node.getValueColumn(term);
		// Written as alias.column through the dialect's identifier writer, so quoting follows the
		// dialect.
		identifierWriter.append(sb, node.getAlias(), ".", column.getName());
	}

	protected void visitCountAll(CountAll expression) {
		sb.append("COUNT(*)");
	}

	/**
	 * All single-child aggregates emit NAME(child); the child is another expression and can itself
	 * be any supported node.
	 */
	protected void visitCountDistinct(CountDistinct expression) {
		sb.append("COUNT(DISTINCT ");
		this.visitExpression(expression.getChild());
		sb.append(")");
	}

	protected void visitCount(Count expression) {
		sb.append("COUNT( ");
		this.visitExpression(expression.getChild());
		sb.append(")");
	}

	protected void visitMax(Max expression) {
		sb.append("MAX( ");
		this.visitExpression(expression.getChild());
		sb.append(")");
	}

	protected void visitMin(Min expression) {
		sb.append("MIN( ");
		this.visitExpression(expression.getChild());
		sb.append(")");
	}

	protected void visitSum(Sum expression) {
		sb.append("SUM( ");
		this.visitExpression(expression.getChild());
		sb.append(")");
	}

	protected void visitAverage(Average expression) {
		sb.append("AVG( ");
		this.visitExpression(expression.getChild());
		sb.append(")");
	}

	/**
	 * Both operands are always parenthesized so nested precedence never leaks: Subtraction(a,
	 * Addition(b, c)) becomes "(a) - ((b) + (c))". Comparisons, LIKE and arithmetic all use this.
	 */
	protected void infix(Binary binary, String symbol) {
		sb.append("(");
		this.visitExpression(binary.getLeft());
		sb.append(") ").append(symbol).append(" (");
		this.visitExpression(binary.getRight());
		sb.append(")");
	}

	protected void visitLike(Like expression) {
		infix(expression, "LIKE");
	}

	protected void visitEqual(Equal expression) {
		infix(expression, "=");
	}

	protected void visitNotEqual(NotEqual expression) {
		infix(expression, "<>");
	}

	protected void visitGreaterThan(GreaterThan expression) {
		infix(expression, ">");
	}

	protected void visitLessThan(LessThan expression) {
		infix(expression, "<");
	}

	protected void visitLessOrEqual(LessOrEqual expression) {
		infix(expression, "<=");
	}

	protected void visitGreaterOrEqual(GreaterOrEqual expression) {
		infix(expression, ">=");
	}

	/**
	 * Produces "(x) BETWEEN lo AND hi"; only the tested child is wrapped, and the bounds are
	 * written as their own translations.
	 */
	protected void visitBetween(Between between) {
		sb.append('(');
		Expression child = between.getChild();
		this.visitExpression(child);
		sb.append(") BETWEEN ");
		this.visitExpression(between.getLower());
		sb.append(" AND ");
		this.visitExpression(between.getUpper());
	}

	protected void visitNot(Not expression) {
		sb.append("NOT (");
		this.visitExpression(expression.getChild());
		sb.append(')');
	}

	/**
	 * Gives "(x IS NULL)", with the parenthesis enclosing the whole test.
	 */
	protected void visitIsNull(IsNull expression) {
		sb.append('(');
		this.visitExpression(expression.getChild());
		sb.append(" IS NULL)");
	}
	
	/**
	 * Joins any number of children with the symbol, each wrapped: three children under AND give
	 * "(a) AND (b) AND (c)". An empty child list appends nothing.
	 */
	protected void compositeInfix(CompositeExpression composite, String symbol) {
		boolean notFirst = false;
		for (Expression child : composite.getChildren()) {
			if(notFirst) {
				sb.append(' ').append(symbol).append(' ');
			}
			sb.append('(');
			this.visitExpression(child);
			sb.append(')');
			notFirst = true;
		}
	}

	protected void visitOr(Or expression) {
		compositeInfix(expression, "OR");
	}

	protected void visitAnd(And expression) {
		compositeInfix(expression, "AND");
	}

	/**
	 * Constants are emitted through visitConstant, never as placeholders, even when prepared
	 * statements are enabled.
	 */
	protected void visitIn(In expression) {
		List<Constant> constants = expression.getConstants();
		
		// SQL rejects "IN ()", so an empty list is replaced by "(1=0)", which matches no rows.
		if(constants.size() == 0) {
			sb.append("(1=0)");
			return;
		}
		
		this.visitExpression(expression.getVariable());
		sb.append(" IN (");
		
		for(Constant c : constants) {
			this.visitConstant(c);
			sb.append(", ");
		}
		
		// Drops the separator left after the last constant: "x IN (1, 2, " becomes "x IN (1, 2"
		// before the closing parenthesis.
		sb.setLength(sb.length() - ", ".length());
		
		sb.append(')');
		
	}

	/**
	 * The child must be a Variable, or a ClassCastException follows. The condition compares the
	 * "t_disc" column of the instance table with the class's model ID from the Repository, so only
	 * rows whose discriminator equals exactly this class's ID match.
	 */
	protected void visitInstanceOf(InstanceOf expression) {
		Variable variable = (Variable) expression.getChild();
		IClass clasz = expression.getMyClass();
		Integer typeDiscriminator = Repository.getRepository().getClassModelID(clasz.getFQName());
		
		JoinTerm node = context.treeMapping.get(variable.getTerm());
		
		JoinTerm systemInstanceTermNode = null;
		
		// Only the mapped node itself or its direct children are searched, so the instance-table
		// join (added by JoinSysInstancesWhereRequired) must exist in the tree before translation.
		if(node.table == context.dbMapper.getInstanceTable()) {
			systemInstanceTermNode = node;
		} else {
			for(JoinTerm child : node.getChildren()) {
				if(child.table == context.dbMapper.getInstanceTable()) {
					systemInstanceTermNode = child;
					break;
				}
			}
		}
		
		if(systemInstanceTermNode == null) {
			throw new IllegalStateException("System instances table not found for " + variable.getTerm());
		}
		identifierWriter.append(sb, systemInstanceTermNode.getAlias(), ".", 
			systemInstanceTermNode.getTable().getColumnByName("t_disc").getName());
		sb.append(" = ");
		sb.append(typeDiscriminator);
	}

	protected void visitSubtraction(Subtraction expression) {
		infix(expression, "-");
	}

	protected void visitAddition(Addition expression) {
		infix(expression, "+");
	}

	protected void visitMultiplication(Multiplication expression) {
		infix(expression, "*");
	}

	protected void visitDivision(Division expression) {
		infix(expression, "/");
	}

	protected void visitModulo(Modulo expression) {
		infix(expression, "%");
	}

	/**
	 * Yields "- (x)"; the child is parenthesized so that a compound operand is negated as a whole.
	 */
	protected void visitNegation(Negation expression) {
		sb.append("- (");
		this.visitExpression(expression.getChild());
		sb.append(')');
	}

	/**
	 * N-ary forms share compositeInfix with AND and OR: children a, b, c give "(a) + (b) + (c)".
	 */
	protected void visitAdditionNAry(AdditionNAry expression) {
		compositeInfix(expression, "+");
	}

	protected void visitMultiplicationNAry(MultiplicationNAry expression) {
		compositeInfix(expression, "*");
	}


}
