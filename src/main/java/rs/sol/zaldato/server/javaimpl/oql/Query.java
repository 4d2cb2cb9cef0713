/*
 * Abstract base holding a query's text, order clause, and boxed fetch size and offset that may be
 * null, which subclasses translate into a query definition.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import rs.sol.zaldato.server.uml.queries.QueryDefinition;

abstract class Query {

	public String oql;
    public OrderClause orderBy;	
 
    public Integer fetchSize;
    public Integer fetchOffset;

    public abstract QueryDefinition translate();
    

}
