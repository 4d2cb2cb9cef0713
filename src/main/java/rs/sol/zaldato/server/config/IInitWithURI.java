/*
 * Contract for components set up from a URI; init may throw any exception.
 */
package rs.sol.zaldato.server.config;

import java.net.URI;

public interface IInitWithURI {
	void init(URI arg) throws Exception;
}
