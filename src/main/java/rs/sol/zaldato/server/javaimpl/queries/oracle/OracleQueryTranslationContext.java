/*
 * Holds the Oracle-specific state for translating one simple query: an OracleAliasSpace for alias
 * generation and the encloseInCountAll flag. OracleQueriesImpl sets the flag after rewriting
 * COUNT(DISTINCT x) as SELECT DISTINCT x. completeSQL then reads it to wrap the SQL in SELECT
 * COUNT(*).
 */
package rs.sol.zaldato.server.javaimpl.queries.oracle;

import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.queries.AliasSpace;
import rs.sol.zaldato.server.javaimpl.queries.SimpleQueryTranslationContext;
import rs.sol.zaldato.server.uml.queries.ParameterValueStore;
import rs.sol.zaldato.server.uml.queries.SimpleQueryDefinition;

/**
 * Specialization of the {@link SimpleQueryTranslationContext} with Oracle-specific properties.
 */
public class OracleQueryTranslationContext extends SimpleQueryTranslationContext {
    /**
     * Defaults to false. The flag only takes effect when no fetch offset or size is set, because
     * completeSQL checks paging first.
     */
    private boolean encloseInCountAll;

    public OracleQueryTranslationContext(ZaldaToDBMapper mapper, SimpleQueryDefinition queryDefinition,
        ParameterValueStore parameterValues) {
        super(mapper, queryDefinition, parameterValues);
    }
    
    public OracleQueryTranslationContext(ZaldaToDBMapper mapper, SimpleQueryDefinition queryDefinition,
        ParameterValueStore parameterValues, boolean usePreparedStatements, boolean joinWithObjectOfClassForTypeDiscriminators) {
        super(mapper, queryDefinition, parameterValues, usePreparedStatements, 
            joinWithObjectOfClassForTypeDiscriminators);
    }

    public boolean getEncloseInCountAll() {
        return encloseInCountAll;
    }

    public void setEncloseInCountAll(boolean encloseInCountAll) {
        this.encloseInCountAll = encloseInCountAll;
    }

    /**
     * Overrides the factory so that every alias in this context follows the Oracle naming rules.
     */
    @Override
    protected AliasSpace createAliasSpace() {
        return new OracleAliasSpace();
    }
}
