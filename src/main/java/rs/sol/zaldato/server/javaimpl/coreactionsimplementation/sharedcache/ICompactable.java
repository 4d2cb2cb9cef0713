/*
 * Declares a single no-argument compact operation for implementing types.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.sharedcache;

public interface ICompactable {

	public void compact();
	
}
