/*
 * Implemented by objects that can produce their own client-side element info.
 */
package rs.sol.zaldato.server.server;

import rs.sol.zaldato.client.common.info.element.ElementInfo;

public interface ISpecificElementInfo {
    ElementInfo createInfo();
}
