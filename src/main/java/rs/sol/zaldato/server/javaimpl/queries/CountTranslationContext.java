/*
 * Translation context for a Count query: it hands the mapper, parameter values and both flags to
 * the base context and exposes the count as the query definition.
 */
package rs.sol.zaldato.server.javaimpl.queries;

import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.uml.queries.Count;
import rs.sol.zaldato.server.uml.queries.ParameterValueStore;

public class CountTranslationContext extends QueryTranslationContext {
    public final Count countQuery;

    public CountTranslationContext(ZaldaToDBMapper mapper, Count countQuery, ParameterValueStore parameterValues, boolean usePreparedStatements, 
            boolean useTypeDiscriminatorsInResult) {
        super(mapper, parameterValues, usePreparedStatements, useTypeDiscriminatorsInResult);
        
        this.countQuery = countQuery;
    }
    
    @Override
    public Count getQueryDefinition() {
        return countQuery;
    }
}
