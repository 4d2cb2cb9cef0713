/*
 * Declares no members, so implementing it adds no obligations.
 */
package rs.sol.zaldato.dbevolution.transCreation.util;

public interface ISuggester {

}
