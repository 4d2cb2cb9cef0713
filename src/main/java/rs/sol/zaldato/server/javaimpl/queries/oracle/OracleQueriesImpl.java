package rs.sol.zaldato.server.javaimpl.queries.oracle;

import rs.sol.zaldato.server.javaimpl.IdentifierWriter;
import rs.sol.zaldato.server.javaimpl.db.adapters.oracle.OracleIdentifierWriter;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.queries.BasicQueriesImpl;
import rs.sol.zaldato.server.javaimpl.queries.ColumnMapping;
import rs.sol.zaldato.server.javaimpl.queries.ExpressionTranslator;
import rs.sol.zaldato.server.javaimpl.queries.FromClauseBuilder;
import rs.sol.zaldato.server.javaimpl.queries.QueryTranslationContext;
import rs.sol.zaldato.server.javaimpl.queries.SimpleQueryTranslationContext;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.queries.AssocEndTerm;
import rs.sol.zaldato.server.uml.queries.Expression;
import rs.sol.zaldato.server.uml.queries.ObjectTerm;
import rs.sol.zaldato.server.uml.queries.OrderingElement;
import rs.sol.zaldato.server.uml.queries.ParameterValueStore;
import rs.sol.zaldato.server.uml.queries.QueryDefinition;
import rs.sol.zaldato.server.uml.queries.SimpleQueryDefinition;
import rs.sol.zaldato.server.uml.queries.Term;
import rs.sol.zaldato.server.uml.queries.expressions.CountAll;
import rs.sol.zaldato.server.uml.queries.expressions.CountDistinct;
import rs.sol.zaldato.server.uml.queries.expressions.Variable;

/**
 * Implementation of the {@link Queries} interface that translates OQL queries
 * to equivalent SQL queries that are executed against an underlying Oracle DBMS
 * server.
 * 
 */
public class OracleQueriesImpl extends BasicQueriesImpl {
    public OracleQueriesImpl(ZaldaToDBMapper mapper) {
        super(mapper);
    }

    @Override
    protected IdentifierWriter createIdentifierWriter() {
        return new OracleIdentifierWriter();
    }

    @Override
    protected ExpressionTranslator createExpressionTranslator(SimpleQueryTranslationContext context) {
        return new OracleExpressionTranslator(context, identifierWriter);
    }

    /**
     * Type-discriminator joins are always off for contexts built here.
     */
    @Override
    protected SimpleQueryTranslationContext createTranslationContext(
            SimpleQueryDefinition query, ParameterValueStore parameters, boolean usePreparedStatements) {
        
        OracleQueryTranslationContext context = new 
                OracleQueryTranslationContext(mapper, query, parameters, usePreparedStatements, false);
        
        // If the query selects a COUNT(DISTINCT <var>) expression, it is transformed to 
        // SELECT DISTINCT <var> FROM <...>
        if (transformToSelectDistinct(query)) {
            
            // When this transformation is successful, the query is enclosed with
            // SELECT COUNT(*) so that it still returns the count
            context.setEncloseInCountAll(true);
        }
        return context;
    }
    
    /**
     * Detects if the given query definition contains the COUNT(DISTINCT X)
     * expression in its select clause. In that case, the select clause
     * is reduced to {@code X} and the query is modified to SELECT DISTINCT instead
     * of SELECT
     * @return True iff the {@code query} is modified
     */
	private boolean transformToSelectDistinct(SimpleQueryDefinition query) {
		
		Variable v = null;
		for (Expression e: query.getProjectionClause()) {
			if (e instanceof CountDistinct) {
				v = ((CountDistinct)e).getChild();
				break;
			}
		}
		if (v == null) {
			return false;
		}
		
		// Modify the query with the selected term only
		query.getProjectionClause().clear();
		query.getProjectionClause().add(v);
		// Set distinct to true (if not already set)
		query.setDistinct(true);
		// Clear the fetch offset and size
		query.fetch(0, 0);
		return true;
	}
    
    /**
     * Paging takes priority over count wrapping, but after transformToSelectDistinct the fetch
     * values are zero, so the two never clash.
     */
    @Override
    protected void completeSQL(QueryTranslationContext context) {
        String sqlUp = null;
        String sqlDown = null;
        String sqlMidd = context.sql.toString();

        QueryDefinition query = context.getQueryDefinition();
        
        // ROWNUM is 1-based. Offset 20 and size 10 keep rnum 21 through 30, and the sum is
        // computed as a long so that offset plus MAX_VALUE does not overflow.
        if (query.getFetchOffset() > 0 || query.getFetchSize() > 0) {
            sqlUp = " SELECT * FROM (" + 
                        "  SELECT /*+ FIRST_ROWS(100) */  aInnerLoop.*, ROWNUM rnum from (\n";
            int offset = query.getFetchOffset();
            int size = query.getFetchSize();
            if (size == 0) {
                size = Integer.MAX_VALUE;
            }
            sqlDown = new StringBuilder().
                append("\n) aInnerLoop").
              append(" ) bOuterLoop").
              append(" WHERE rnum > ").append(offset).
              append(" and  rnum <= ").append((long) offset + size).append(" ").toString();
        } else if (context instanceof OracleQueryTranslationContext && ((OracleQueryTranslationContext)context).getEncloseInCountAll()) {
            
            // Enclose in COUNT(*) query when needed (e.g. when transforming COUNT(DISTINCT) queries to
            // SELECT DISTINCT queries (see createTranslationContext() above)
            sqlUp = (new StringBuilder()).
            append("SELECT COUNT(*) cnt FROM (").toString();
            sqlDown = ") q";
            // The wrapped query returns a single count column, so the earlier mappings are swapped
            // for one CountAll at SQL column 1.
            context.selectMapping.clear();
            context.selectMapping.add(context.createColumnMapping(new CountAll(), 1));
        }
        
        // The original SQL was saved in sqlMidd, so the buffer can be rebuilt in order as wrapper
        // top, then body, then wrapper bottom.
        context.sql.setLength(0);
        if (sqlUp != null) {
            context.sql.append(sqlUp);
        }
        context.sql.append(sqlMidd);
        if (sqlDown != null) {
            context.sql.append(sqlDown);
        }
    }
    
    /**
     * Builds the SELECT clause from the projected expressions, the optional type
     * discriminators and the ORDER BY expressions.
     */
	@Override
    protected void createSelectClause(SimpleQueryTranslationContext context, boolean viewMode) {

        ExpressionTranslator et = createExpressionTranslator(context);
        boolean useAliasesInSelect = viewMode;
        boolean useTypeDiscriminators = !viewMode && 
            context.joinWithObjectOfClassForTypeDiscriminators;

        // OQL column index
        int oqlColIdx = 0;
        // SQL column index
        int sqlColIdx = 1;

        StringBuilder select = new StringBuilder();
        
        for (Expression e: context.queryDefinition.getProjectionClause()) {
            et.appendTranslation(e, select);
            if (e instanceof Variable) {
                String v = ((Variable) e).getTerm().getAlias();
                // A variable with no alias gets its SQL column number as its alias.
                if (v == null) {
                    v = String.valueOf(sqlColIdx);
                }
                select.append(" ");
                identifierWriter.appendAlias(select, v);
            }
            select.append(", ");

            ColumnMapping mapping = context.createColumnMapping(e, sqlColIdx);
            
            context.selectMapping.add(mapping);
            
            oqlColIdx++;
            sqlColIdx++;
        }
        
        // Discriminator columns come after all projections, so their SQL indexes continue after
        // the last projected column. The OQL index restarts at 0 so it again matches selectMapping
        // positions.
        if (useTypeDiscriminators) {
            oqlColIdx = 0; // OQL column index
            
            for (Expression e: context.queryDefinition.getProjectionClause()) {
                if (e instanceof Variable) {
                    Variable v = (Variable)e;
                    Term t = v.getTerm();
                    
                    if (t.getType() instanceof IClass) {
                        if (t instanceof ObjectTerm || t instanceof AssocEndTerm) {
                            appendTypeDiscriminator(context, t, select);
                            select.append(" ");
                            select.append("t_disc_").append(oqlColIdx);
                            select.append(", ");
                        }
                            
                        // Each class-typed variable's mapping is expected to be a
                        // ClassInstanceMapping.
                        ColumnMapping.ClassInstanceMapping m = (ColumnMapping.ClassInstanceMapping) 
                            context.selectMapping.get(oqlColIdx);
                        
                        m.setSQLColumnIndexForTypeDiscriminator(sqlColIdx);
                        sqlColIdx++;
                    }
                }
                
                oqlColIdx++;
            }
        }
        
        int o = 1;
        
        // ORDER BY expressions are also selected, as o_1, o_2 and so on.
        for (OrderingElement orderBy: context.queryDefinition.getOrderByClause()) {
            Expression e = orderBy.getExpression();
            et.appendTranslation(e, select);
            select.append(" o_").append(o++);
            select.append(", ");
        }
        
        // Drops the trailing ", ". With no projections, SELECT 1 is emitted instead.
        if (oqlColIdx > 0) {
            select.setLength(select.length() - ", ".length());
            context.sql.append("SELECT ");
            if (context.queryDefinition.isDistinct()) {
                context.sql.append("DISTINCT ");
            }
            context.sql.append(select);
        } else {
            context.sql.append("SELECT 1");
        }
    }
    
    @Override
    protected FromClauseBuilder createFromClauseBuilder() {
        FromClauseBuilder builder = new OracleFromClauseBuilder();
        builder.setIdentifierWriter(identifierWriter);
        return builder;
    }
    
    @Override
    protected void createFromClause(SimpleQueryTranslationContext context) {
        // Oracle requires a FROM clause, so a query with no terms selects from DUAL.
        if (context.joinTreeRoots.isEmpty()) {
            // In case there are no terms, we need to use DUAL in order to make possible Oracle's from clause
            // to work properly.
            context.sql.append(" FROM DUAL");
        } else {
            super.createFromClause(context);
        }
    }
}
