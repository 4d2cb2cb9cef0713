/*
 * Declares what running one SQL query needs: its text, fetch size, result tuple type, column
 * mappings and database mapper.
 */
package rs.sol.zaldato.server.javaimpl.queries;

import java.util.List;

import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.uml.queries.ITupleType;

public interface QueryExecutionContextForStatement {
	
	String getSQL();
	
	
	int getFetchSize();

	ITupleType getResultType();

	List<ColumnMapping> getSelectMapping();
	
	
	/**
	 * Tells whether type discriminator values come back among the result columns.
	 */
	boolean getTypeDiscriminatorsInResult();
	
	ZaldaToDBMapper getDBMapper();
	
}
