/*
 * Callback target of RequestBuffer: it gets each request's success result or failure, with the
 * caller's index, and supplies the issuing controller.
 */
package rs.sol.zaldato.client.guiruntime.controller.rpc;

import java.io.Serializable;

import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.guiruntime.controller.ComponentController;

public interface ServiceConsumer {
  public void serviceSuccessCallback(Request request, int requestIndex, Serializable result);
  public void serviceFailureCallback(Request request, int requestIndex);
  
  public ComponentController getComponentController();
}
