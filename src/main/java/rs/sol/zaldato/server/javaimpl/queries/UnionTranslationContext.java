/*
 * Translation context for a union query. It holds only the Union, which the inherited fetch-size
 * and result-type getters read through getQueryDefinition.
 */
package rs.sol.zaldato.server.javaimpl.queries;

import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.uml.queries.ParameterValueStore;
import rs.sol.zaldato.server.uml.queries.Union;

public class UnionTranslationContext extends QueryTranslationContext {

	public final Union union;

	public UnionTranslationContext(ZaldaToDBMapper mapper, Union union,
			ParameterValueStore parameterValues, boolean usePreparedStatements, boolean useTypeDiscriminatorsInResult) {
		super(mapper, parameterValues, usePreparedStatements, useTypeDiscriminatorsInResult);
		// Adds no join state of its own.
		this.union = union;
	}


	@Override
	public Union getQueryDefinition() {
		return this.union;
	}

}
