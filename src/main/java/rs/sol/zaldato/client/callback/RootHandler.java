/*
 * Base class for the RPC callbacks. onSuccess runs the subclass hook and then clears the status
 * message under the stored handle. onFailure runs onFailureSpecific, which maps the exception type
 * to a status message. Both wrap their hooks in a catch-all, so a handler's exception shows as an
 * internal client error and is logged instead of escaping. Subclasses may override either hook and
 * call the base version.
 */
package rs.sol.zaldato.client.callback;

import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.IncompatibleRemoteServiceException;
import com.google.gwt.user.client.rpc.InvocationException;
import com.google.gwt.user.client.rpc.StatusCodeException;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.ZaldatoClientMessages;

public abstract class RootHandler<R> implements AsyncCallback<R> {

	/**
	 * Identifies the status-bar message that this call's outcome updates.
	 */
	protected int statusBarMessageHandle;

	public RootHandler(int statusBarMessageHandle) {
		this.statusBarMessageHandle = statusBarMessageHandle;
	}

	protected abstract void onSuccessSpecific(R response);

	public void onFailureSpecific(Throwable caught) {
		try {
			// Dispatches by type through the catch clauses; StatusCodeException is caught before
			// its superclass InvocationException.
			throw caught;
		}
		catch(StatusCodeException e) { // status code 0 means the network is unavailable.
			if(e.getStatusCode() == 0) {
				ZaldaToApplication.changeMessage(statusBarMessageHandle, ZaldatoClientMessages.get("Common.statusCodeZeroException"), 99, 2000);
			} else {
				ZaldaToApplication.changeMessage(statusBarMessageHandle, ZaldatoClientMessages.get("Common.statusCodeException") + e.getStatusCode() + "!",  1, 2000);
			}
		}
		catch(InvocationException e) {
			ZaldaToApplication.changeMessage(statusBarMessageHandle, ZaldatoClientMessages.get("Common.invocationException"), 1, 2000);
		}
		catch(IncompatibleRemoteServiceException e) {			
			ZaldaToApplication.changeMessage(statusBarMessageHandle, "", 1, 100);
			// Requires rootController to be set; a null makes this throw, and onFailure shows an
			// internal client error. The flag makes the page reload at most once.
			if(!ZaldaToApplication.rootController.reloaded) {
				ZaldaToApplication.rootController.reloaded = true;
				Window.alert(ZaldatoClientMessages.get("Common.incompatibility"));
				Window.Location.reload();
			}
		}				
		catch(Throwable e) {
			ZaldaToApplication.changeMessage(statusBarMessageHandle, ZaldatoClientMessages.get("Common.error"), 1, 2000);
		}
	}

	public void onSuccess(R response) {
		try {
			onSuccessSpecific(response);
			// Reached only if the hook did not throw, so a failing hook's error message is not
			// blanked.
			ZaldaToApplication.changeMessage(statusBarMessageHandle, "", 2, 400);
		} catch (Throwable t) { 
			//in case we receive unexpected response from server...
			ZaldaToApplication.changeMessage(statusBarMessageHandle, ZaldatoClientMessages.get("Common.internalClientError"), 1, 2000);
			ZaldaToApplication.log(Severity.ERROR, "RootHandler.onSuccess(). Throwable: " +  t.toString() + ". Message: " + t.getMessage(), t);
		}
	}	

	public void onFailure(Throwable caught) {
		try {
			onFailureSpecific(caught);
		} catch (Throwable t) { 
			ZaldaToApplication.changeMessage(statusBarMessageHandle, ZaldatoClientMessages.get("Common.internalClientError"), 1, 2000);
			ZaldaToApplication.log(Severity.ERROR, "RootHandler.onFailure(): Caught message: " + caught.getMessage() + ". Error message: " + t.getMessage(), t);
		}
	}
}
