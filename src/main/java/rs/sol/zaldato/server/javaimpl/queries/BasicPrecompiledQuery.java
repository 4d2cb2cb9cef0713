/*
 * Holds one translated SQL query with everything needed to run it and turn its rows into
 * instances: fetch size, result tuple type, column mappings, the map from statement positions to
 * parameters, its own parameter values, the discriminator flag and the DB mapper. The context
 * constructor copies these from a QueryTranslationContext, and without prepared statements it
 * fixes the parameter mapping and all three parameter sets to empty collections. Otherwise the
 * sets start null and are built on first request, then cached, so a later change to the value
 * store does not alter them.
 */
package rs.sol.zaldato.server.javaimpl.queries;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.queries.ITupleType;
import rs.sol.zaldato.server.uml.queries.ParameterValueStore;
import rs.sol.zaldato.server.uml.queries.PrecompiledQuery;
import rs.sol.zaldato.server.uml.queries.expressions.Parameter;

public class BasicPrecompiledQuery implements PrecompiledQuery, QueryExecutionContextForPreparedStatement {


    private String sql;
    private int fetchSize;
    private ITupleType resultType;
    private ParameterValueStore ownParameters;
    private Map<Integer, Parameter> parameterMapping;
    private Set<Parameter> parameters;
    private Set<Parameter> boundParameters;
    private Set<Parameter> unboundParameters;
    private List<ColumnMapping> selectMapping;
    private boolean typeDiscriminatorsInResult;
    private ZaldaToDBMapper dbMapper;

    public BasicPrecompiledQuery(String sql, int fetchSize, ITupleType resultType, List<ColumnMapping> selectMapping, Map<Integer, Parameter> parameterMapping, ParameterValueStore ownParameters, boolean showDiscriminatorInQueryResult) {
        // Delegates with the mapper returned by ZaldaToDBMapper.getInstance().
        this(sql, fetchSize, resultType, selectMapping, parameterMapping, ownParameters, showDiscriminatorInQueryResult, ZaldaToDBMapper.getInstance());
    }

    /**
     * Leaves the three parameter sets null, so the getters build them lazily from
     * parameterMapping; parameterMapping must therefore be non-null whenever a set getter or
     * toString is called.
     */
    public BasicPrecompiledQuery(String sql, int fetchSize,
            ITupleType resultType, List<ColumnMapping> selectMapping,
            Map<Integer, Parameter> parameterMapping,
            ParameterValueStore ownParameters,  boolean showDiscriminatorInQueryResult, ZaldaToDBMapper dbMapper) {
        
        this.sql = sql;
        this.fetchSize = fetchSize;
        this.resultType = resultType;
        this.selectMapping = selectMapping;
        this.parameterMapping = parameterMapping;
        this.ownParameters = ownParameters;
        this.typeDiscriminatorsInResult = showDiscriminatorInQueryResult;
        this.dbMapper = dbMapper;
    }
    
    public BasicPrecompiledQuery(QueryTranslationContext context) {
        this.sql = context.getSQL();
        this.fetchSize = context.getFetchSize();
        this.resultType = context.getResultType();
        this.ownParameters = context.getParameterValues();
        this.selectMapping = context.getSelectMapping();
        this.typeDiscriminatorsInResult = context.getTypeDiscriminatorsInResult();
        this.dbMapper = context.getDBMapper();
        
        // With prepared statements the sets stay null and are derived later from the context's
        // parameter mapping.
        if(context.getUsePreparedStatements()) {
            this.parameterMapping = context.getParameterMapping();
            boundParameters = null;
            parameters = null;
            unboundParameters = null;
        } else {
            // Empty collections are non-null, so the lazy builders never run and every set getter
            // returns an empty set.
            parameterMapping = Collections.<Integer, Parameter>emptyMap();
            boundParameters = Collections.<Parameter>emptySet();
            parameters = Collections.<Parameter>emptySet();
            unboundParameters = Collections.<Parameter>emptySet();
        }
    }
    
    @Override
    public boolean hasParameterValue(Parameter param) {
        // Values are looked up by parameter name, so two Parameter objects with the same name
        // share one value.
        return ownParameters.hasParameterValue(param.getName());
    }

    @Override
    public IClassifierInstance getParameterValue(Parameter param) {
        return ownParameters.getParameterValue(param.getName());
    }
    
    @Override
    public Map<Integer, Parameter> getParameterMapping() {
        return parameterMapping;
    }

    @Override
    public int getFetchSize() {
        return fetchSize;
    }

    @Override
    public ITupleType getResultType() {
        return resultType;
    }

    @Override
    public List<ColumnMapping> getSelectMapping() {
        return selectMapping;
    }
    
    @Override
    public String getSQL() {
        return sql;
    }

    @Override
    public Set<Parameter> getParameters() 
    {
        // Built from the mapping's values; a parameter used at several statement positions appears
        // once, by Parameter equality.
        if (parameters == null)
            parameters = new HashSet<Parameter>(parameterMapping.values());
        
        return parameters;
    }
    
    @Override
    public Set<Parameter> getBoundParameters()
    {
        if (boundParameters == null)
            calculateBoundAndUnboundParameters();
        
        return boundParameters;
    }

    /**
     * Fills both sets in one pass, so calling either getter first also caches the other set.
     */
    private void calculateBoundAndUnboundParameters() {
        boundParameters = new HashSet<Parameter>();
        unboundParameters = new HashSet<Parameter>();
        
        for (Parameter param : parameterMapping.values()) {
            String name = param.getName();
            // Decides by a null value rather than by hasParameterValue.
            if (ownParameters.getParameterValue(name) == null)
                unboundParameters.add(param);
            else
                boundParameters.add(param);
        }
    }

    @Override
    public Set<Parameter> getUnboundParameters() 
    {
        if (unboundParameters == null)
            calculateBoundAndUnboundParameters();
        
        return unboundParameters;
    }
    
    @Override
    public String toString() {
        return new StringBuilder("BasicPrecompiledQuery[")
            .append("sql=\n").append(getSQL()).append("\n")
            .append("parametersMapping=").append(getParameterMapping()).append("\n")
            .append("resultType=").append(getResultType()).append("\n")
            .append("parameterValues=").append(getParameterValues()).append("\n")
            .append("]").toString();
    }

    /**
     * Used only by toString; a LinkedHashMap keeps the order in which getParameters() yields the
     * parameters.
     */
    private Map<String, Object> getParameterValues() {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (Parameter param : getParameters()) {
            String name = param.getName();
            values.put(name, ownParameters.getParameterValues(name));
        }
        
            
        return values;
    }

    @Override
    public boolean getTypeDiscriminatorsInResult() {
        return typeDiscriminatorsInResult;
    }

    @Override
    public ZaldaToDBMapper getDBMapper() {
        return dbMapper;
    }

}
