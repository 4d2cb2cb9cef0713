/*
 * Declares an empty marker interface, so implementing types gain no methods from it.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

public interface Multiplicative {
}
