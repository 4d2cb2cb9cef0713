package rs.sol.zaldato.server.server;

import rs.sol.zaldato.server.uml.concepts.IElement;

/**
 * Responsible to check if context is authorized for specific element
 *
 */
public interface IAuthorizer {
    /**
     * A false result means the element must not be exposed or acted on.
     */
    boolean isAuthorizedFor(IElement e);
}
