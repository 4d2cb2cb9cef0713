/*
 * Holds the shared state for translating one query into SQL and then running it: the growing SQL
 * text, the select-list column mappings, the positional parameter map and the translation options.
 * Both execution-context views return the same object. Subclasses supply the query definition, and
 * fetch size and result type are read from it. Parameters must be added in the order their
 * placeholders appear in the SQL, because each one takes the next number from a counter that
 * starts at 1.
 */
package rs.sol.zaldato.server.javaimpl.queries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.objectid.IObjectIDMapping;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.queries.Expression;
import rs.sol.zaldato.server.uml.queries.ITupleType;
import rs.sol.zaldato.server.uml.queries.ParameterValueStore;
import rs.sol.zaldato.server.uml.queries.QueryDefinition;
import rs.sol.zaldato.server.uml.queries.expressions.Null;
import rs.sol.zaldato.server.uml.queries.expressions.Parameter;

public abstract class QueryTranslationContext implements QueryExecutionContextForStatement,
														QueryExecutionContextForPreparedStatement {

	public final ParameterValueStore parameterValues;
	
	public final ZaldaToDBMapper dbMapper;
	
	/**
	 * Column mappings in select-list order; SQLResultSetReader reads one tuple element per entry
	 * in this order.
	 */
	public final List<ColumnMapping> selectMapping;
	
	public final boolean usePreparedStatements;
	
	public final boolean useTypeDiscriminatorsInResult;
	
	/**
	 * Created on the first addParameter call; keys are 1-based JDBC parameter indexes.
	 */
	protected Map<Integer, Parameter> parameterMapping;

	public QueryTranslationContext(ZaldaToDBMapper mapper, ParameterValueStore parameterValues,
											boolean usePreparedStatements,
											boolean useTypeDiscriminatorsInResult) {
		this.dbMapper = mapper;
		this.parameterValues = parameterValues;
		this.usePreparedStatements = usePreparedStatements;
		this.useTypeDiscriminatorsInResult = useTypeDiscriminatorsInResult;
		this.selectMapping = new ArrayList<ColumnMapping>();
		this.sql = new StringBuilder();
	}

	/**
	 * JDBC numbers parameters from 1, so the counter starts there.
	 */
	protected int nextParameter = 1;
	
	public final StringBuilder sql;

	/**
	 * Binds the parameter to the current index and then advances, so three calls map to 1, 2 and 3
	 * in call order. The same Parameter added twice gets two indexes.
	 */
	public void addParameter( Parameter parameter ) {
		if( parameterMapping == null ) parameterMapping = new HashMap<Integer, Parameter>();
		parameterMapping.put(nextParameter, parameter);
		++nextParameter;
	}

	public Map<Integer, Parameter> getParameterMapping() {
		// Returns an empty map when no parameter was added, so callers need no null check.
		if( parameterMapping == null ) return Collections.emptyMap();
		else return parameterMapping;
	}

	public abstract QueryDefinition getQueryDefinition();
	
	public int getFetchSize() {
		return getQueryDefinition().getFetchSize();
	}

	public ITupleType getResultType() {
		return getQueryDefinition().getResultType();
	}

	public List<ColumnMapping> getSelectMapping() {
		return selectMapping;
	}

	public String getSQL() {
		return sql.toString();
	}

	public boolean getUsePreparedStatements() {
		return usePreparedStatements;
	}
	
	/**
	 * Both view conversions return this same object, since the class implements both interfaces.
	 */
	public QueryExecutionContextForStatement toQueryExecutionContextOnStatement() {
		return this;
	}
	
	public QueryExecutionContextForPreparedStatement toQueryExecutionContextOnPreparedStatement() {
		return this;
	}

	/**
	 * Values are looked up by parameter name, so distinct Parameter objects with the same name
	 * share one value.
	 */
	public IClassifierInstance getParameterValue(Parameter param) {
		return parameterValues.getParameterValue(param.getName());
	}

	public boolean hasParameterValue(Parameter param) {
		return parameterValues.hasParameterValue(param.getName());
	}
	
	/**
	 * Picks how a select-list column is read from its expression's type. Class-typed values map to
	 * object instances, using a separate variant when object ids embed the class id. Enumerations
	 * use the primitive-and-enumeration mapping. The Null check follows the type checks, so a Null
	 * typed as a class or enumeration still gets those mappings.
	 */
	public ColumnMapping createColumnMapping(Expression e, int sqlColIdx) {
		if( e.getType() instanceof IClass ) {
			IObjectIDMapping oidm = dbMapper.getObjectIDMapping();
			if( oidm.hasEmbeddedClassId() )
				return new ColumnMapping.ClassInstanceMappingWithEmbeddedClassId((IClass)e.getType(),
										sqlColIdx, 
										dbMapper);
			else
				return new ColumnMapping.ClassInstanceMapping((IClass)e.getType(),
										sqlColIdx, 
										dbMapper);
		}
		else if( e.getType() instanceof IEnumeration ) {
			return new ColumnMapping.PrimitiveDataTypeAndEnumerationMapping((IEnumeration)e.getType(),
									sqlColIdx, 
									dbMapper);
		}
		else if( e instanceof Null ) {
			return new ColumnMapping.NullMapping(sqlColIdx);
		}
		else
			return new ColumnMapping.PrimitiveDataTypeAndEnumerationMapping((IPrimitiveType)e.getType(),
										sqlColIdx, 
										dbMapper);
	}
	
	public ZaldaToDBMapper getDBMapper() {
		return dbMapper;
	}
	
	public ParameterValueStore getParameterValues() {
		return parameterValues;
	}
	
	public boolean getTypeDiscriminatorsInResult() {
		return useTypeDiscriminatorsInResult;
	}
}
