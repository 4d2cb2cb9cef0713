/*
 * Maps one model element to another element, which it returns.
 */
package rs.sol.zaldato.server.server;

import rs.sol.zaldato.server.uml.concepts.IElement;

/**
 * Generic transformer
 */
public interface ITransformer {
    IElement transform(IElement element);
}
