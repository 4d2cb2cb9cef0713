package rs.sol.zaldato.client.callback;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.ZaldatoClientMessages;
import rs.sol.zaldato.client.common.BulkResponse;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.model.RequestBuffer;

/**
 * Delivers a bulk response into its slot of the request buffer. Every buffer update is wrapped in
 * a sending transaction.
 */
public class ServiceAsyncCallback extends RootHandler<BulkResponse> {

	private RequestBuffer requestBuffer;
	/**
	 * Position of this call's batch within requestBuffer. addResponse and failedResponse need it
	 * to match responses to requests.
	 */
	private int myIndex;
	
	public ServiceAsyncCallback(int index, RequestBuffer requestBuffer, int statusBarMessageHandle) {
		super(statusBarMessageHandle);
		myIndex = index;
		this.requestBuffer = requestBuffer;
	}

	/**
	 * A reply flagged isFailed skips the base class's clearing of the status message, which would
	 * otherwise blank the internal server error at once.
	 */
	@Override
	public void onSuccess(BulkResponse response) {
		if(response != null && response.isFailed) {
			onSuccessSpecific(response);
		} else {
			super.onSuccess(response);
		}
	}

	@Override
	protected void onSuccessSpecific(BulkResponse response) {
		Controller.openSendingTransaction();
		try {
			// A reply flagged isFailed is treated like a transport failure for the buffer, but it
			// reports an internal server error. The error is set first, so it replaces the pending
			// message even when updating the buffer throws.
			if(!response.isFailed) {
				requestBuffer.addResponse(response, myIndex);
			} else {				
				ZaldaToApplication.changeMessage(statusBarMessageHandle, ZaldatoClientMessages.get("Common.internalServerError"), 1, 5000);
				requestBuffer.failedResponse(myIndex);
			}
			Controller.closeSendingTransaction();
		}
		catch(Throwable t) {
			// On an exception the transaction is rolled back and only logged. Because it does not
			// rethrow, the base class clears the status message afterwards, except for a reply
			// flagged isFailed, which keeps its error.
			Controller.rollbackSendingTransaction();
			ZaldaToApplication.logStackTrace(this, "onSuccessSpecific()", t);
		}
	}
	
	@Override
	public void onFailureSpecific(Throwable caught) {
		Controller.openSendingTransaction();
		try {
			requestBuffer.failedResponse(myIndex);
			Controller.closeSendingTransaction();
		}
		catch(Throwable t) {
			Controller.rollbackSendingTransaction();
			ZaldaToApplication.logStackTrace(this, "onFailureSpecific()", t);
		}
		finally {
			// The finally block means the base class always reports the transport error, even when
			// updating the buffer failed.
			super.onFailureSpecific(caught);
		}
	}

}
