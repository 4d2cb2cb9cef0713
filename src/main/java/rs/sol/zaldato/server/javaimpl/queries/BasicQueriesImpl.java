/*
 * Turns query definitions (simple queries, unions and counts) into SQL text and runs that SQL over
 * JDBC, returning the rows as tuples. A simple query is built clause by clause in a fixed order:
 * join tree, SELECT, FROM, WHERE, GROUP BY, HAVING, ORDER BY, then the completeSQL hook. Unions
 * and counts are built by a visitor that translates each nested query first and then wraps its
 * SQL. Execution uses either a plain or a prepared statement, depending on the translation
 * context. While a statement runs, it is registered under its search request id, so abortSearch
 * can cancel it and the executing method can report the cancellation as SearchCancelledException.
 */
package rs.sol.zaldato.server.javaimpl.queries;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.IdentifierWriter;
import rs.sol.zaldato.server.javaimpl.db.DBException;
import rs.sol.zaldato.server.javaimpl.db.DBFactory;
import rs.sol.zaldato.server.javaimpl.db.mapping.IDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.server.LoggingOverseer;
import rs.sol.zaldato.server.uml.actions.ConformanceException;
import rs.sol.zaldato.server.uml.actions.ConstraintFailedException;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.queries.AttributeTerm;
import rs.sol.zaldato.server.uml.queries.BasicQueryResult;
import rs.sol.zaldato.server.uml.queries.Count;
import rs.sol.zaldato.server.uml.queries.Expression;
import rs.sol.zaldato.server.uml.queries.IQueryResult;
import rs.sol.zaldato.server.uml.queries.ITuple;
import rs.sol.zaldato.server.uml.queries.ITupleType;
import rs.sol.zaldato.server.uml.queries.ObjectTerm;
import rs.sol.zaldato.server.uml.queries.OrderingElement;
import rs.sol.zaldato.server.uml.queries.ParameterValueStore;
import rs.sol.zaldato.server.uml.queries.PrecompiledQuery;
import rs.sol.zaldato.server.uml.queries.QueriesException;
import rs.sol.zaldato.server.uml.queries.QueriesSPI;
import rs.sol.zaldato.server.uml.queries.QueryDefinition;
import rs.sol.zaldato.server.uml.queries.SearchCancelledException;
import rs.sol.zaldato.server.uml.queries.SimpleQueryDefinition;
import rs.sol.zaldato.server.uml.queries.Term;
import rs.sol.zaldato.server.uml.queries.Union;
import rs.sol.zaldato.server.uml.queries.expressions.Binary;
import rs.sol.zaldato.server.uml.queries.expressions.ComparisonCondition;
import rs.sol.zaldato.server.uml.queries.expressions.Constant;
import rs.sol.zaldato.server.uml.queries.expressions.CountAll;
import rs.sol.zaldato.server.uml.queries.expressions.EquivalenceCondition;
import rs.sol.zaldato.server.uml.queries.expressions.In;
import rs.sol.zaldato.server.uml.queries.expressions.InstanceOf;
import rs.sol.zaldato.server.uml.queries.expressions.Like;
import rs.sol.zaldato.server.uml.queries.expressions.Parameter;
import rs.sol.zaldato.server.uml.queries.expressions.Variable;

public abstract class BasicQueriesImpl implements QueriesSPI {
	
	/**
	 * Recursive visitor for composite queries. Each nested query is translated before its
	 * enclosing union or count context is filled, so the wrapper can embed the finished SQL text
	 * and reuse the parameter mappings of its parts.
	 */
	protected class TranslationVisitor implements QueryDefinition.VisitorWithResult<QueryTranslationContext, RuntimeException> {
		private QueryDefinition rootQuery;
		private ParameterValueStore parameters;
		private boolean usePreparedStatements;
		
		public TranslationVisitor(QueryDefinition rootQuery, ParameterValueStore parameters, boolean usePreparedStatements) {
			super();
			this.rootQuery = rootQuery;
			this.parameters = parameters;
			this.usePreparedStatements = usePreparedStatements;
		}

		@Override
		public SimpleQueryTranslationContext visitSimpleQueryDefinition(SimpleQueryDefinition query) throws RuntimeException {
			// Simple parts go through the full clause-by-clause translation, including their own
			// completeSQL call.
			return translateQuery(query, parameters, usePreparedStatements);
		}

		@Override
		public QueryTranslationContext visitUnion(Union union) throws RuntimeException {
			List<QueryDefinition> parts = union.getParts();
			// A union with a single part is not wrapped: the part's own context is returned in
			// place of a union context.
			if (parts.size() == 1) {
				return union.getParts().get(0).accept(this);
			}
			UnionTranslationContext context = new UnionTranslationContext(mapper, union, parameters, usePreparedStatements, joinWithObjectOfClassForTypeDiscriminators);
			List<QueryTranslationContext> partsContexts = new ArrayList<QueryTranslationContext>(parts.size());
			for (QueryDefinition part : parts) {
				QueryTranslationContext translated = part.accept(this);
				partsContexts.add(translated);
			}
			// All part contexts are finished before this call, because unionOfParts reads their
			// SQL text and parameter mappings.
			unionOfParts(context, partsContexts);
			return context;
		}
		@Override
		public QueryTranslationContext visitCount(Count countQuery) throws RuntimeException {
			CountTranslationContext context = new CountTranslationContext(mapper, countQuery, parameters, usePreparedStatements, joinWithObjectOfClassForTypeDiscriminators);
			QueryTranslationContext subQueryContext = countQuery.getQuery().accept(this);
			// The count context takes the subquery's parameter mapping as is, since the subquery's
			// placeholders stay in the same order inside the wrapping SELECT.
			countFromSubQuery(context, subQueryContext);
			return context;
		}
	}

	/**
	 * Maps a search request id to the statement currently running for it. Execution methods add
	 * and remove entries while abortSearch reads them, hence the synchronized wrapper.
	 */
	protected Map<String, Statement> searchRequestStatements = Collections.synchronizedMap(new HashMap<String, Statement>());
	/**
	 * Search request ids whose statements abortSearch has cancelled. statementCancelledException
	 * consumes an entry once, to tell a cancellation apart from an ordinary SQL failure.
	 */
	protected Map<String, Statement> cancelledStatements = Collections.synchronizedMap(new HashMap<String, Statement>());
	
	protected static Logger log = Logger.getLogger(BasicQueriesImpl.class);
	
	protected IdentifierWriter identifierWriter;
	
	/**
	 * Passed into every translation context. When set, and not in view mode, the SELECT gets extra
	 * type discriminator columns for class-typed projections.
	 */
	private boolean joinWithObjectOfClassForTypeDiscriminators;
	
	/**
	 * Chooses prepared or plain statements for execute and executeSearchQuery. Compiled queries
	 * always use prepared statements regardless of this flag.
	 */
	protected boolean alwaysUsePreparedStatements;
	
	/**
	 * When true, checkPreconditions logs a warning for WHERE conditions on data-typed attributes
	 * that are not tagged as indexed.
	 */
	protected boolean checkIndexes;

	protected ZaldaToDBMapper mapper;
	
	public BasicQueriesImpl(ZaldaToDBMapper mapper) {
		joinWithObjectOfClassForTypeDiscriminators = false;
		checkIndexes = false;
		this.mapper = mapper;
		// An abstract method is called from the constructor, so a subclass override runs before
		// that subclass's own field initializers. It must not rely on them.
		identifierWriter = createIdentifierWriter();
		alwaysUsePreparedStatements = true;
	}

	@Override
	public IQueryResult execute(QueryDefinition query, ParameterValueStore parameters) throws QueriesException {
		// The context's usePreparedStatements flag is what later makes executeSQLQuery pick
		// prepared or plain execution.
		QueryTranslationContext context = translateQuery(query, parameters, alwaysUsePreparedStatements);
		return executeSQLQuery(context, null);
	}

	@Override
	public PrecompiledQuery compile(QueryDefinition query) throws QueriesException {
		// The query is passed as its own parameter store. With prepared statements on,
		// checkPreconditions skips the parameter value check, so values are only checked when the
		// compiled query is run.
		QueryTranslationContext context = translateQuery(query, query, true);
		return new BasicPrecompiledQuery(context);
	}

	@Override
	public IQueryResult execute(PrecompiledQuery query) throws QueriesException {
		if (query instanceof BasicPrecompiledQuery) {
			// The compiled query is used directly as its own execution context, so the parameter
			// values come from the store captured at compile time.
			QueryExecutionContextForPreparedStatement context = (QueryExecutionContextForPreparedStatement) query;
			return executeSQLQueryOnPreparedStatement(context, null);
		} else {
			throw new QueriesException("Unknown implementation of PrecompiledQuery: " + query);
		}
	}
	
	@Override
	public IQueryResult execute(PrecompiledQuery query, ParameterValueStore parameters) throws QueriesException {
		if (query instanceof BasicPrecompiledQuery) {
			// The wrapper pairs the compiled SQL with the values supplied here. The statement is
			// still re-prepared on every call by getPreparedStatement.
			QueryExecutionContextForPreparedStatement context = new BasicPrecompiledQueryWithParameterValues((BasicPrecompiledQuery)query, parameters);
			return executeSQLQueryOnPreparedStatement(context, null);
		} else {
			throw new QueriesException("Unknown implementation of PrecompiledQuery: " + query);
		}
	}
	

	/**
	 * Creates a context object that contains the SQL representation of the query.
	 */
	protected QueryTranslationContext translateQuery(QueryDefinition rootQuery, ParameterValueStore parameters, boolean usePreparedStatements) {
		// Simple queries skip the visitor and union handling. Their translateQuery overload
		// already applies ORDER BY and completeSQL.
		if (rootQuery instanceof SimpleQueryDefinition) {
			return translateQuery((SimpleQueryDefinition)rootQuery, parameters, usePreparedStatements);
		}
		QueryTranslationContext context = rootQuery.accept(new TranslationVisitor(rootQuery, parameters, usePreparedStatements));
		// A union's ORDER BY is added only after all parts are joined, so it applies to the whole
		// union rather than to the last part.
		if (context instanceof UnionTranslationContext) {
			createOrderByClause((UnionTranslationContext)context);
		}
		// For composites this is called once on the outer context, after it was already called on
		// every simple part inside it.
		completeSQL(context);
		return context;
	}

	
	protected void countFromSubQuery(CountTranslationContext context, QueryTranslationContext subQueryContext) {
		// For example, a part translated as "SELECT a.x FROM A a" becomes "SELECT COUNT(*) FROM
		// (SELECT a.x FROM A a) AS subquery".
		context.sql.append("SELECT COUNT(*) FROM (").append(subQueryContext.getSQL()).append(") AS subquery");
		// The single result column is SQL column 1, mapped to a CountAll expression.
		context.selectMapping.add(context.createColumnMapping(new CountAll(), 1));
		context.parameterMapping = subQueryContext.getParameterMapping();
	}

	protected void unionOfParts(UnionTranslationContext union, List<QueryTranslationContext> parts) {
		for (QueryTranslationContext part : parts) {
			// The union operator goes only between parts. The first part is appended without one
			// because the union SQL is still empty at that point.
			if (union.sql.length() > 0) {
				boolean distinct = union.union.isDistinct();
				union.sql.append("\n");
				union.sql.append(unionOperator(distinct));
				union.sql.append("\n");
			}
			union.sql.append("(");
			// Each part is parenthesised, so a part's own ORDER BY or other clauses stay bound to
			// that part.
			union.sql.append(part.sql);
			union.sql.append(")");
			Map<Integer, Parameter> partParams = part.getParameterMapping();
			// Reads keys 1 to size, so each part's parameter mapping is expected to be numbered
			// from 1 without gaps. Adding them part by part keeps the union's parameter order
			// equal to the order of the placeholders in the combined SQL. For example, parts with
			// 2 and 1 parameters give union parameters in the order p1, p2, then the second part's
			// p1.
			for (int i = 1; i <= partParams.size(); ++i) {
				union.addParameter(partParams.get(i));
			}
		}
		// The union's columns follow the first part's column layout, including any type
		// discriminator column indexes. The Java types, however, come from the union's declared
		// result type.
		unionSelectMapping(union, parts.get(0).getSelectMapping());
	}

	protected String unionOperator(boolean distinct) {
		return distinct ? "UNION" : "UNION ALL";
	}

	/**
	 * Rebuilds each column mapping of the first part with the type at the same position in the
	 * union result type. Column indexes are kept, so every part must produce its columns in the
	 * same SQL order.
	 */
	protected void unionSelectMapping(UnionTranslationContext context, List<ColumnMapping> aPartSelectMapping) {
		ITupleType unionType = context.union.getResultType();
		int col = 0;
		for (ColumnMapping cm : aPartSelectMapping) {
			IType colType = unionType.getTypeAt(col);
			if (cm instanceof ColumnMapping.ClassInstanceMapping) {
				ColumnMapping.ClassInstanceMapping cim = (ColumnMapping.ClassInstanceMapping)cm;
				ColumnMapping.ClassInstanceMapping unionCIM = new ColumnMapping.ClassInstanceMapping((IClass)colType, cim.getSQLColumnIndex(), context.getDBMapper());
				// The discriminator column index is carried over from the part, since the union
				// SQL keeps the part's column positions.
				unionCIM.setSQLColumnIndexForTypeDiscriminator(cim.getSQLColumnIndexForTypeDiscriminator());
				context.selectMapping.add(unionCIM);
			} else if (cm instanceof ColumnMapping.PrimitiveDataTypeAndEnumerationMapping) {
				ColumnMapping.PrimitiveDataTypeAndEnumerationMapping unionCM;
				if (colType instanceof IPrimitiveType) {
					unionCM = new ColumnMapping.PrimitiveDataTypeAndEnumerationMapping((IPrimitiveType)colType, cm.getSQLColumnIndex(), context.getDBMapper()); 
				} else if (colType instanceof IEnumeration) {
					unionCM = new ColumnMapping.PrimitiveDataTypeAndEnumerationMapping((IEnumeration) colType, cm.getSQLColumnIndex(), context.getDBMapper());
				} else {
					// A primitive/enumeration column mapping whose union-level type is neither of
					// those kinds is treated as impossible here.
					throw new AssertionError();
				}
				context.selectMapping.add(unionCM);
			} else {
				throw new AssertionError("Unexpected subclass of ColumnMapping: " + cm);
			}
			++col;
		}
	}

	/**
	 * Creates a context object that contains the SQL representation of the query.
	 */
	protected SimpleQueryTranslationContext translateQuery(SimpleQueryDefinition query, ParameterValueStore parameters, boolean usePreparedStatements) {
		// The third argument is received as the precompilation flag. Whenever prepared statements
		// are used, parameter values are therefore not checked here, but later in
		// checkParameterValues during execution.
		checkPreconditions(query, parameters, usePreparedStatements);
		SimpleQueryTranslationContext context = createTranslationContext(query, parameters, usePreparedStatements);
		// The join tree must be built first, because the SELECT, FROM and WHERE steps all resolve
		// terms through the tree mapping it fills.
		buildJoinTree(context, false);
		createSelectClause(context, false);
		createFromClause(context);
		createWhereClause(context);
		createGroupByClause(context);
		createHavingClause(context);
		createOrderByClause(context);
		completeSQL(context);
		if (log.isDebugEnabled()) {
			log.debug(context.sql);
		}
		return context;
	}

	@Override
	public IQueryResult executeSearchQuery(QueryDefinition query, ParameterValueStore parameters, String searchRequestId)
			throws QueriesException {
		// The search request id is only used during execution, to register the running statement
		// for abortSearch.
		QueryTranslationContext context = translateQuery(query, parameters, alwaysUsePreparedStatements);
		return executeSQLQuery(context, searchRequestId);
	}

	/**
	 * Builds a CREATE VIEW statement from the SELECT, FROM and WHERE clauses only. Grouping,
	 * having and ordering are not emitted, and completeSQL is not called. View mode turns off type
	 * discriminators and adds AS aliases for aliased variables.
	 */
	public String createView(String viewName, SimpleQueryDefinition query, ParameterValueStore parameters) {
		// Precompilation is false here, so parameter values must be supplied and valid when the
		// view is created.
		checkPreconditions(query, parameters, false);
		SimpleQueryTranslationContext context = createTranslationContext(query, parameters, false);
		buildJoinTree(context, true);
		createSelectClause(context, true);
		createFromClause(context);
		createWhereClause(context);
		// The view name is written through identifierWriter, which applies the database's
		// identifier quoting.
		context.sql.insert(0, "CREATE VIEW " + identifierWriter.toString(viewName) + " AS\n");
		context.sql.append(';');
		return context.sql.toString();
	}
	
	protected void checkPreconditions(SimpleQueryDefinition query, ParameterValueStore parameters, boolean precompilation) {
		try {
			query.check();
			if (!precompilation) {
				query.checkParameterValues(parameters);
			}
			query.checkIfProjectionClauseIsTupleOfScalars();
			if (checkIndexes) {
				checkIndexes(query);
			}
		} catch(ConstraintFailedException e) {
			throw new QueriesException(e);
		} catch (ConformanceException e) {
			throw new QueriesException(e);
		}
	}
	
	/**
	 * Only warns; it never rejects a query. Just conditions comparing a data-typed attribute
	 * against a constant or parameter, LIKE with an attribute on the left, or IN are inspected.
	 * Object-typed terms and non-attribute terms are ignored.
	 */
	protected void checkIndexes(SimpleQueryDefinition query) {
		Expression where = query.getSelectionClause();
		if (where != null) {
			where.accept(new Expression.SimpleVisitor<RuntimeException>() {
				private void checkIfIndexed(Variable variable, Expression context) {
					Term term = variable.getTerm();
					if (term.getType() instanceof IDataType) {
						if (term instanceof AttributeTerm) {
							IProperty attr = ((AttributeTerm)term).getMyProperty();
							boolean indexed = TaggedValues.isIndexed(attr);
							if (!indexed) {
								log.warn("Query includes a condition (" + context + ") on an attribute that is not indexed: " + attr);
							}
						}
					}
				}

				@Override
				public void visitExpression(Expression expression) throws RuntimeException {
					if (expression instanceof Like) {
						Like like = (Like) expression;
						if (like.getLeft() instanceof Variable) {
							checkIfIndexed((Variable) like.getLeft(), expression);
						}
					} else
					if (expression instanceof In) {
						In in = (In)expression;
						checkIfIndexed(in.getVariable(), expression);
					} else
					if (expression instanceof ComparisonCondition || expression instanceof EquivalenceCondition) {
						Binary binary = (Binary)expression;
						Expression operand, other;
						// The assignments inside the condition try the left operand as the
						// variable first. If that does not match, they retry with the right
						// operand as the variable and the left as the constant or parameter. For
						// example, ":p = a.x" matches through the second branch, with operand set
						// to a.x.
						if ((operand = binary.getLeft()) instanceof Variable
								&& ((other = binary.getRight()) instanceof Constant || other instanceof Parameter) 
								|| (operand = binary.getRight()) instanceof Variable
								&& ((other = binary.getLeft()) instanceof Constant || other instanceof Parameter)) {
							checkIfIndexed((Variable)operand, expression);
						}
					}
				}});
		}
	}
	
	protected SimpleQueryTranslationContext createTranslationContext(SimpleQueryDefinition query, ParameterValueStore parameters, boolean usePreparedStatements) {
		return new SimpleQueryTranslationContext(mapper, query, parameters, usePreparedStatements, joinWithObjectOfClassForTypeDiscriminators);
	}

	/**
	 * Builds a join tree and fills the treeMapping dictionary in `context`.
	 */
	protected void buildJoinTree(SimpleQueryTranslationContext context, boolean viewMode) {
		// Type discriminators are only wanted outside view mode and when the context enables them.
		final boolean useTypeDiscriminators = ! viewMode && context.joinWithObjectOfClassForTypeDiscriminators;
		JoinTreeBuilder builder = new JoinTreeBuilder(context);
		for (Iterator<ObjectTerm> iterator = context.queryDefinition.getNavigationTree().iterator(); iterator.hasNext();) {
			final ObjectTerm root = iterator.next();
			// Each navigation root is walked depth first, so the builder sees a parent object term
			// before the terms reached from it.
			root.acceptDF(builder);
		}
		final JoinSysInstancesWhereRequired joinSysInstances = new JoinSysInstancesWhereRequired(context);
		// Projected expressions need the instance table joined only when their discriminator
		// column will be selected.
		if (useTypeDiscriminators) {
			for (Expression expr : context.queryDefinition.getProjectionClause()) {
				expr.accept(joinSysInstances);
			}		
		}
		Expression where = context.queryDefinition.getSelectionClause();
		if (where != null) {
			where.accept(new Expression.SimpleVisitor<RuntimeException>() {
				@Override
				public void visitExpression(Expression expression) throws RuntimeException {
					// An InstanceOf condition needs the instance table joined for the tested
					// expression, even in view mode and regardless of the discriminator flag.
					if (expression instanceof InstanceOf) {
						Expression var = ((InstanceOf) expression).getChild();
						var.accept(joinSysInstances);
					}
				}});
		}
	}
	
	/**
	 * Creates the SELECT clause and fills the selectMapping structure of 
	 * the query translation context.
	 */
	protected void createSelectClause(SimpleQueryTranslationContext context, boolean viewMode) {
		ExpressionTranslator et = createExpressionTranslator(context);
		boolean useAliasesInSelect = viewMode;
		boolean useTypeDiscriminators = ! viewMode && context.joinWithObjectOfClassForTypeDiscriminators;
		StringBuilder select = new StringBuilder();
		String prefix = "";
		int oqlColIdx = 0;
		// SQL columns are 1-based as in JDBC, while projection positions are 0-based. With
		// discriminators the two drift apart.
		int sqlColIdx = 1;
		for (Expression e : context.queryDefinition.getProjectionClause()) {
			select.append(prefix);
			prefix = ", ";
			et.appendTranslation(e, select);
			if (useAliasesInSelect && e instanceof Variable) {
				Term t = ((Variable)e).getTerm();
				if (t.getAlias() != null) {
					select.append(" AS ");
					identifierWriter.append(select, t.getAlias());
				}
			}
			// Each projection expression gets a mapping whose SQL index equals its 1-based
			// position. Discriminator columns appended later get indexes after all projected
			// columns.
			ColumnMapping mapping = context.createColumnMapping(e, sqlColIdx);
			context.selectMapping.add(mapping);
			++oqlColIdx;
			++sqlColIdx;
		}
		// Discriminator columns go after all projected columns. For example, projecting [a (class
		// A), a.name, b (class B)] yields SQL columns 1 to 3 for the expressions, then 4 for a's
		// discriminator and 5 for b's. Mappings 0 and 2 record 4 and 5 respectively.
		if (useTypeDiscriminators) {
			oqlColIdx = 0;
			for (Expression e : context.queryDefinition.getProjectionClause()) {
				if (e instanceof Variable) {
					Variable v = (Variable)e;
					Term t = v.getTerm();
					if (t.getType() instanceof IClass) {
						select.append(prefix);
						prefix = ", ";
						appendTypeDiscriminator(context, t, select);
						ColumnMapping.ClassInstanceMapping mapping = (ColumnMapping.ClassInstanceMapping)context.selectMapping.get(oqlColIdx);
						mapping.setSQLColumnIndexForTypeDiscriminator(sqlColIdx);
						++sqlColIdx;
					}
				} else
				if (e instanceof Constant) {
					Constant c = (Constant)e;
					// A null constant gets a literal NULL discriminator column, so the result
					// layout matches what the reader expects for a class-instance column. The cast
					// assumes createColumnMapping returned a class-instance mapping for that
					// constant.
					if (c.getValue() == null) {
						select.append(prefix);
						prefix = ", ";
						select.append("NULL");
						ColumnMapping.ClassInstanceMapping mapping = (ColumnMapping.ClassInstanceMapping)context.selectMapping.get(oqlColIdx);
						mapping.setSQLColumnIndexForTypeDiscriminator(sqlColIdx);
						++sqlColIdx;		
					}		
				}
				++oqlColIdx;
			}
		}
		// oqlColIdx ends equal to the projection size in both loops. An empty projection therefore
		// produces "SELECT 1" and no DISTINCT.
		if (oqlColIdx > 0) {
			context.sql.append("SELECT ");
			if (context.queryDefinition.isDistinct()) {
				context.sql.append("DISTINCT ");
			}
			context.sql.append(select);
		} else {
			context.sql.append("SELECT 1");
		}
	}

	protected void createGroupByClause(SimpleQueryTranslationContext context) {
		if (context.queryDefinition.getGroupingClause().isEmpty()) {
			return;
		}
		ExpressionTranslator et = createExpressionTranslator(context);
		StringBuilder groupBy = new StringBuilder();
		String prefix = "";
		for (Expression e : context.queryDefinition.getGroupingClause()) {
			groupBy.append(prefix);
			prefix = ", ";
			et.appendTranslation(e, groupBy);
		}
		context.sql.append("\nGROUP BY ");
		context.sql.append(groupBy);
	}

	
	protected abstract IdentifierWriter createIdentifierWriter();

	protected ExpressionTranslator createExpressionTranslator(SimpleQueryTranslationContext context) {
		return new ExpressionTranslator(context, identifierWriter);
	}
	
	protected void appendTypeDiscriminator(SimpleQueryTranslationContext context, Term term, StringBuilder sb) {
		// The term must already be in treeMapping, which buildJoinTree fills.
		JoinTerm base = context.treeMapping.get(term);
		JoinTerm allInstances = null;
		// The labelled block lets the inner loop exit both the loop and the block once a match is
		// found. Only the term's own join node and its direct children are searched.
		found: {
			if (base.table == context.dbMapper.getInstanceTable()) {
				allInstances = base;
			} else {
				for (JoinTerm child : base.getChildren()) {
					if (child.table == context.dbMapper.getInstanceTable()) {
						allInstances = child;
						break found;
					}
				}
			}
		}
		if (allInstances != null) {
			// Produces alias.column for the discriminator column of the instance table join found
			// above.
			identifierWriter.append(sb, allInstances.getAlias(), ".", allInstances.getTable().getColumnByName("t_disc").getName());
		} else {
			// Reached when buildJoinTree did not join the instance table for this term.
			throw new IllegalStateException("System instances table not found for " + term);
		}
	}

	protected void createFromClause(SimpleQueryTranslationContext context) {
		// Without join roots the FROM clause is left out entirely, e.g. for a query projecting
		// only constants.
		if (context.joinTreeRoots.isEmpty()) {
			return;
		}
		FromClauseBuilder builder = createFromClauseBuilder();
		// Every root feeds the same builder, so all join trees end up in one FROM clause.
		for (JoinTerm root : context.joinTreeRoots) {
			root.accept(builder);
		}
		context.sql.append("\nFROM ").append(builder.getFromClauseAsCharSequence());
	}

	protected FromClauseBuilder createFromClauseBuilder() {
		FromClauseBuilder builder = new FromClauseBuilder();
		builder.setIdentifierWriter(identifierWriter);
		return builder;
	}

	protected void createWhereClause(SimpleQueryTranslationContext context) {
		ExpressionTranslator et = createExpressionTranslator(context);
		if (context.queryDefinition.getSelectionClause() != null)
		{
			StringBuilder where = new StringBuilder();
			et.appendTranslation(context.queryDefinition.getSelectionClause(), where);
			context.sql.append("\nWHERE ").append(where);
		}
	}

	protected void createHavingClause(SimpleQueryTranslationContext context) {
		ExpressionTranslator et = createExpressionTranslator(context);
		if (context.queryDefinition.getGroupSelectionClause() != null) {
			StringBuilder having = new StringBuilder();
			et.appendTranslation(context.queryDefinition.getGroupSelectionClause(), having);
			context.sql.append("\nHAVING ").append(having);
		}
	}
	
	protected void createOrderByClause(SimpleQueryTranslationContext context) {
		ExpressionTranslator et = createExpressionTranslator(context);
		StringBuilder orderBy = new StringBuilder();
		int numTerms = 0;
		for (OrderingElement oe : context.queryDefinition.getOrderByClause()) {
			Expression expr = oe.getExpression();
			// An integer constant is read as a 0-based result column number and written as SQL's
			// 1-based position. For example, constant 0 descending becomes "1 DESC", and constant
			// 2 ascending becomes "3 ASC".
			if (expr instanceof Constant) {
				IClassifierInstance value = ((Constant)expr).getValue();
				if (value instanceof rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer) {
					int zeroBased = ((rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer)value).toInt();
					int oneBased = 1 + zeroBased;
					orderBy.append(oneBased);
					orderBy.append(' ');
					if (oe.isDescending()) {
						orderBy.append("DESC");
					} else {
						orderBy.append("ASC");
					}
					orderBy.append(", ");
					++numTerms;
					continue;
				}
			}
			et.appendTranslation(oe.getExpression(), orderBy);
			orderBy.append(' ');
			if (oe.isDescending()) {
				orderBy.append("DESC");
			} else {
				orderBy.append("ASC");
			}
			orderBy.append(", ");
			++numTerms;
		}
		if (numTerms > 0) {
			// Every term appends a trailing ", ". The last two characters are removed before the
			// clause is written, and nothing is written when there are no terms.
			orderBy.setLength(orderBy.length() - ", ".length());
			context.sql.append("\nORDER BY ").append(orderBy);
		}
	}
	
	/**
	 * Only column numbers are accepted here. Any other ordering expression aborts the translation
	 * with QueriesException.
	 */
	protected void createOrderByClause(UnionTranslationContext context) {
		StringBuilder orderBy = new StringBuilder();
		int numTerms = 0;
		for (OrderingElement oe : context.union.getOrderByClause()) {
			Expression expr = oe.getExpression();
			if (expr instanceof Constant) {
				IClassifierInstance value = ((Constant)expr).getValue();
				if (value instanceof rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer) {
					int zeroBased = ((rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer)value).toInt();
					int oneBased = 1 + zeroBased;
					orderBy.append(oneBased);
					orderBy.append(' ');
					if (oe.isDescending()) {
						orderBy.append("DESC");
					} else {
						orderBy.append("ASC");
					}
					orderBy.append(", ");
					++numTerms;
					continue;
				}
			}
			throw new QueriesException("UNION queries can only be ordered by column numbers; found: " + expr);
		}
		if (numTerms > 0) {
			orderBy.setLength(orderBy.length() - ", ".length());
			context.sql.append("\nORDER BY ").append(orderBy);
		}
	}

	/**
	 * Hook called after all clauses are appended. It does nothing here, and subclasses can
	 * override it to finish the SQL text.
	 */
	protected void completeSQL(QueryTranslationContext context) {
	}
	
	
	/**
	 * Executes an SQL command. 
	 * 
	 * SQL exceptions are converted to QueriesException, so this method in practice can only
	 * throw runtime exceptions.
	 */
	
	protected IQueryResult executeSQLQuery(QueryTranslationContext context, String searchRequestId) {
		// The flag was fixed at translation time. The context converts itself into the matching
		// execution context.
		if (context.getUsePreparedStatements()) {
			return executeSQLQueryOnPreparedStatement(context.toQueryExecutionContextOnPreparedStatement(), searchRequestId);
		} else {
			return executeSQLQueryOnStatement(context.toQueryExecutionContextOnStatement(), searchRequestId);
		}
	}
	protected IQueryResult executeSQLQueryOnStatement(QueryExecutionContextForStatement context, String searchRequestId) {
		ITupleType tupleType = context.getResultType();
		String sqlQuery = context.getSQL();
		// The reader is created before the connection is opened, so a failure here needs no
		// cleanup.
		SQLResultSetReader reader = createSQLResultSetReader(context, tupleType);
		Connection conn = null;
		Statement stmt = null;
		// Set to false when an exception is already propagating, so a failure while closing is
		// only logged when nothing else went wrong.
		boolean tryCompletedNormally = true;
		try {
        	conn = getConnection();
        	if (conn == null) {
        		throw new QueriesException("Unable to get connection");
        	}
        	long tstart = System.nanoTime();
            stmt = getStatement(conn, context);
            if (sqlLog.isDebugEnabled()) {
                sqlLog.debug(sqlQuery);
            }
            if (searchRequestId != null) {
            	// Registering the statement before it runs lets abortSearch find and cancel it
            	// mid-query.
            	searchRequestStatements.put(searchRequestId, stmt);
            }
            List<ITuple> tuples = reader.readAllTuples(stmt, sqlQuery);
            long tend = System.nanoTime();
            if (log.isDebugEnabled()) {
            	log.debug("executeSQLQueryOnStatement: " + ((tend - tstart) / 1.0e9) + " sec");
            }
            return new BasicQueryResult(tupleType, tuples);
        } catch (SQLException ex) {
            // Cancellation is recognised by the request id being marked in cancelledStatements,
            // not by the content of the SQLException.
            if (!statementCancelledException(ex, searchRequestId)) {
                throw new QueriesException(ex);
            } else {
            	tryCompletedNormally = false;
            	throw new SearchCancelledException();
            }
        } catch (Exception e) {
        	tryCompletedNormally = false;
            throw new QueriesException("Exception occured during SQL query execution", e);
        } finally {
        	try {
            	// Runs on every path. With a null request id nothing is removed, since the
            	// synchronized HashMap accepts a null key but none was ever put.
            	searchRequestStatements.remove(searchRequestId);
               	if (stmt != null) {
                    stmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
            	if (tryCompletedNormally) {
            		log.error("Could not close result set, statement or connection (exception occured)", e);
            	}
            }
        }

	}

	
	protected IQueryResult executeSQLQueryOnPreparedStatement(QueryExecutionContextForPreparedStatement context, String searchRequestId) {
		// Checked before a connection is opened, so a missing, null or wrongly typed parameter
		// fails without touching the database.
		checkParameterValues(context);
		ITupleType tupleType = context.getResultType();
		SQLResultSetReader reader = createSQLResultSetReader(context, tupleType);
		Connection conn = null;
		PreparedStatement pstmt = null;
		boolean tryCompletedNormally = true;
		try {
        	conn = getConnection();
        	if (conn == null) {
        		throw new QueriesException("Unable to get connection");
        	}
        	long tstart = System.nanoTime();
            String sql = context.getSQL();
            if (sqlLog.isDebugEnabled()) {
                sqlLog.debug(sql);
            }
            pstmt = getPreparedStatement(conn, context);
            // Values must be bound before the reader executes the statement.
            setParameterValues(pstmt, context);
            if (searchRequestId != null) {
            	// Registered only after parameters are bound. A cancel request arriving earlier
            	// finds no statement and is ignored.
            	searchRequestStatements.put(searchRequestId, pstmt);
            }
            List<ITuple> tuples = reader.readAllTuples(pstmt, sql);
            long tend = System.nanoTime();
            if (log.isDebugEnabled()) {
            	log.debug("executeSQLQueryOnStatement: " + ((tend - tstart) / 1.0e9) + " sec");
            }
            return new BasicQueryResult(tupleType, tuples);
        } catch (SQLException ex) {
            if (!statementCancelledException(ex, searchRequestId)) {
                throw new QueriesException(ex);
            } else {
            	tryCompletedNormally = false;
            	throw new SearchCancelledException();
            }
        } catch (Exception e) {
        	tryCompletedNormally = false;
            throw new QueriesException("Exception occured during SQL query execution", e);
        } finally {
        	try {
            	searchRequestStatements.remove(searchRequestId);
				if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
            	if (tryCompletedNormally) {
            		log.error("Could not close result set, statement or connection (exception occured)", e);
            	}
            }
        }

	}
	
	/**
	 * Every mapped parameter must have a value that is non-null and conforms to the declared type.
	 * Only class types and data types are accepted. Any other type is rejected here with
	 * QueriesException.
	 */
	private void checkParameterValues(QueryExecutionContextForPreparedStatement context) {
		for (Map.Entry<Integer, Parameter> pm : context.getParameterMapping().entrySet()) {
			Parameter param = pm.getValue();
			IType type = param.getType();
			if (!context.hasParameterValue(param)) {
				throw new QueriesException("Parameter value not provided for: " + param);
			}
			IClassifierInstance paramValue = context.getParameterValue(param);
			if (paramValue == null) {
				throw new QueriesException("Parameter value was null for parameter: " + param);
			}
			if (!paramValue.getClassifier().conformsTo(type)) {
				throw new QueriesException("Parameter value " + paramValue + " does not conform to declared type of parameter: " + param);
			}
			if (type instanceof IClass) {
				continue;
			} else if (type instanceof IDataType) {
				continue;
			}
			throw new QueriesException("Unsupported type: " + type);
		}
	}
	
	private void setParameterValues(PreparedStatement pstmt, QueryExecutionContextForPreparedStatement context) throws SQLException {
		for (Map.Entry<Integer, Parameter> pm : context.getParameterMapping().entrySet()) {
			// The mapping key is the 1-based JDBC parameter index of the placeholder.
			int sqlCol = pm.getKey();
			Parameter param = pm.getValue();
			IType type = param.getType();
			IClassifierInstance paramValue = context.getParameterValue(param);
			if (paramValue == null) {
				throw new NullPointerException("Parameter value was null for parameter: " + param);
			}
			if (type instanceof IClass) {
				// Object parameters are bound as their numeric id.
				pstmt.setLong(sqlCol, paramValue.getMyID());
	            if (sqlLog.isDebugEnabled()) {
	                sqlLog.debug("-- param " + sqlCol + " => " + paramValue.getMyID() + " (" + paramValue + ")");
	            }
	            continue;
			} else if (type instanceof IDataType) {
				// Data type values are written by the handler registered in the mapper for the
				// declared type, which also supplies the SQL text shown in the debug log.
				IDataTypeHandler<IDataTypeInstance> handler = context.getDBMapper().getDataTypeHandlerMapping().getDataTypeHandler((IDataType)type);
				handler.writeValue(pstmt, sqlCol, (IDataTypeInstance)paramValue);
	            if (sqlLog.isDebugEnabled()) {
	                sqlLog.debug("-- param " + sqlCol + " => " + handler.toSQLString((IDataTypeInstance)paramValue));
	            }
	            continue;
			}
			throw new RuntimeException("Unsupported type: " + type);
		}
	}

	private boolean statementCancelledException(SQLException ex,
			String searchRequestId) {
		// The marker is removed when found, so each cancellation is reported once. A null id never
		// matches, because abortSearch only finds ids registered by the execution methods.
		if (cancelledStatements.containsKey(searchRequestId)) {
			cancelledStatements.remove(searchRequestId);
			return true;
		}
		return false;
	}

	protected Statement getStatement(Connection conn, QueryExecutionContextForStatement context) throws SQLException {
        Statement stmt = conn.createStatement();
        stmt.setFetchSize(context.getFetchSize());
        // The same number is used as the fetch size and as the row limit, so results are capped at
        // that many rows.
        stmt.setMaxRows(context.getFetchSize());
        return stmt;
	}
	protected PreparedStatement getPreparedStatement(Connection conn, QueryExecutionContextForPreparedStatement context) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(context.getSQL());
        stmt.setFetchSize(context.getFetchSize());
        stmt.setMaxRows(context.getFetchSize());
        return stmt;
	}
    
    protected SQLResultSetReader createSQLResultSetReader(QueryExecutionContextForStatement context, ITupleType tupleType) {
    	// With discriminator columns present, the reader that uses them is chosen. Otherwise the
    	// reader is built without them.
    	if (context.getTypeDiscriminatorsInResult()) {
    	    return new SQLResultSetReader(context.getSelectMapping(), tupleType);
    	} else {
    		return new SQLResultSetReaderWithoutTypeDiscriminators(context.getSelectMapping(), tupleType);
    	}
    }	
    
    
    protected Connection getConnection() throws DBException {
        return DBFactory.getInstance().getDBManager().getConnection();
    }
	
	@Override
	public void abortSearch(String searchRequestId) {
		Statement st = searchRequestStatements.get(searchRequestId);
		if (st != null) {
			try {
				// The id is marked before cancel is called, so the SQLException raised in the
				// executing thread already finds the marker when it checks
				// statementCancelledException.
				cancelledStatements.put(searchRequestId, st);
				st.cancel();
			} catch (SQLException e) {
				// A failed cancel is only logged. The marker stays in cancelledStatements.
				log.warn("SQLException occurred during while trying to abort a search in progress: ", e);
			}
		}
	}
	
	/**
	 * Separate logger for SQL text and bound parameter values, registered with LoggingOverseer
	 * under "sql.Queries" when the class loads.
	 */
	static protected Logger sqlLog = Logger.getLogger("rs.sol.zaldato.sql.Queries");
	static {
		(new LoggingOverseer(sqlLog)).register("sql.Queries");
	}

}
