/*
 * Service contract that compiles an OQL query string into a QueryDefinition.
 */
package rs.sol.zaldato.server.uml.queries;

public interface OQLCompilerSPI {
	QueryDefinition compileToQueryDefinition(String oql);
}
