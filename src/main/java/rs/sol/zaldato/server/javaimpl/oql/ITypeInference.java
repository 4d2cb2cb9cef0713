/*
 * Declares a type inference step that takes clauses through add and is started by run.
 */
package rs.sol.zaldato.server.javaimpl.oql;

interface ITypeInference {
	void add(Clause clause);
	void run();
}
