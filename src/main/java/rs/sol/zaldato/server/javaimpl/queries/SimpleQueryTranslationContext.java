/*
 * Translation context for a single query definition. On top of the shared state, it owns the
 * join-tree roots, the term-to-join map and the alias space, which JoinTreeBuilder fills through
 * its context constructor. The flag for joining the instance table to get type discriminators is
 * passed to the superclass as useTypeDiscriminatorsInResult and is also kept here. Fetch size and
 * result type come straight from the definition.
 */
package rs.sol.zaldato.server.javaimpl.queries;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.uml.queries.ITupleType;
import rs.sol.zaldato.server.uml.queries.ParameterValueStore;
import rs.sol.zaldato.server.uml.queries.SimpleQueryDefinition;
import rs.sol.zaldato.server.uml.queries.Term;

public class SimpleQueryTranslationContext extends QueryTranslationContext implements
															QueryExecutionContextForStatement,
															QueryExecutionContextForPreparedStatement {

	public final SimpleQueryDefinition queryDefinition;

	public final List<JoinTerm> joinTreeRoots;
	
	public final Map<Term, JoinTerm> treeMapping;

	public final AliasSpace aliasSpace;
	
	public final boolean joinWithObjectOfClassForTypeDiscriminators;

	/**
	 * Called from the constructor, so an override runs before a subclass's own fields are assigned
	 * and must not rely on them.
	 */
	protected AliasSpace createAliasSpace() {
		return new AliasSpace();
	}
	
	public SimpleQueryTranslationContext(ZaldaToDBMapper mapper, SimpleQueryDefinition queryDefinition,
									ParameterValueStore parameterValues) {
		// Defaults to plain statements and no type-discriminator join.
		this(mapper, queryDefinition, parameterValues, false, false);
	}	

	public SimpleQueryTranslationContext(ZaldaToDBMapper mapper, SimpleQueryDefinition queryDefinition, 
											ParameterValueStore parameterValues,
											boolean usePreparedStatements,
											boolean joinWithObjectOfClassForTypeDiscriminators) {
		super(mapper, parameterValues, usePreparedStatements, 
				joinWithObjectOfClassForTypeDiscriminators);
		this.queryDefinition = queryDefinition;
		this.joinWithObjectOfClassForTypeDiscriminators = joinWithObjectOfClassForTypeDiscriminators;
		
		this.joinTreeRoots = new ArrayList<JoinTerm>();
		this.treeMapping = new HashMap<Term, JoinTerm>();
		// Collections start empty and are filled later by JoinTreeBuilder.
		this.aliasSpace = createAliasSpace();
	}

	@Override
	public SimpleQueryDefinition getQueryDefinition() {
		return this.queryDefinition;
	}
	
	@Override
	public int getFetchSize() {
		return queryDefinition.getFetchSize();
	}

	@Override
	public ITupleType getResultType() {
		return queryDefinition.getResultType();
	}


}
