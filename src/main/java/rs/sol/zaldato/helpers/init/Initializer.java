/*
 * One unit of startup work; failures surface as InitializerFailedException.
 */
package rs.sol.zaldato.helpers.init;

public interface Initializer {

	void init() throws InitializerFailedException;
}
