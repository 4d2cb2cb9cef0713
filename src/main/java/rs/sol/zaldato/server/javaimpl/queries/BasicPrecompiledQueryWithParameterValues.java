/*
 * Pairs a BasicPrecompiledQuery with a second store of execution-time parameter values, so one
 * compiled query can run with different values without being changed. Values in the external store
 * take precedence over the query's own values by parameter name; every other call is forwarded
 * unchanged to the wrapped query.
 */
package rs.sol.zaldato.server.javaimpl.queries;

import java.util.List;
import java.util.Map;

import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.queries.ITupleType;
import rs.sol.zaldato.server.uml.queries.ParameterValueStore;
import rs.sol.zaldato.server.uml.queries.expressions.Parameter;

public class BasicPrecompiledQueryWithParameterValues 
    implements QueryExecutionContextForPreparedStatement {
    private BasicPrecompiledQuery query;
    private ParameterValueStore externalParameters;

    public BasicPrecompiledQueryWithParameterValues(BasicPrecompiledQuery query, ParameterValueStore execParameters) {
        this.query = query;
        this.externalParameters = execParameters;
    }
    
    @Override
    public IClassifierInstance getParameterValue(Parameter param) {
        // A null from the external store counts as no override, so the query's own value is used.
        IClassifierInstance override = externalParameters.getParameterValue(param.getName());
        if(override != null) return override;
        
        return query.getParameterValue(param);
    }

    @Override
    public boolean hasParameterValue(Parameter param) {
        // True when either store reports a value for the name; the external store is checked
        // first.
        if(!externalParameters.hasParameterValue(param.getName())) 
            if(!query.hasParameterValue(param)) return false;
        return true;
    }
    
    @Override
    public int getFetchSize() {
        return query.getFetchSize();
    }

    @Override
    public Map<Integer, Parameter> getParameterMapping() {
        return query.getParameterMapping();
    }

    @Override
    public ITupleType getResultType() {
        return query.getResultType();
    }

    @Override
    public List<ColumnMapping> getSelectMapping() {
        return query.getSelectMapping();
    }

    @Override
    public String getSQL() {
        return query.getSQL();
    }

    @Override
    public boolean getTypeDiscriminatorsInResult() {
        return query.getTypeDiscriminatorsInResult();
    }

    @Override
    public ZaldaToDBMapper getDBMapper() {
        return query.getDBMapper();
    }

}
