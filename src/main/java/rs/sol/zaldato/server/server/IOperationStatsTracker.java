/*
 * Receives the service object and reflected method of each invoked operation.
 */
package rs.sol.zaldato.server.server;

import java.lang.reflect.Method;

public interface IOperationStatsTracker {
    void onOperationInvoked(Object service, Method method);
}
