/*
 * Declares an empty interface: implementers share a common type but gain no methods.
 */
package rs.sol.zaldato.server.uml.queries.expressions;

public interface Aggregate {

}
