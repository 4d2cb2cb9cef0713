/*
 * Groups requests into bulks and sends each bulk as one server call. It then hands the bulk
 * responses to the per-request consumers in call order, even when they arrive out of order. Three
 * parallel lists hold the consumer, caller index and request for every request added since the
 * last reset, and expectedSizesOfResponses gives each bulk's length. The consumers for bulk k
 * therefore start at the sum of the earlier lengths. A reusable request is sent once, and a later
 * request served by the same response is sent as a DuplicateRequest and gets the first one's
 * stored result. When every sent bulk has been served, all state resets.
 */
package rs.sol.zaldato.client.guiruntime.model;

import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.Window;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.ZaldatoClientMessages;
import rs.sol.zaldato.client.callback.ServiceAsyncCallback;
import rs.sol.zaldato.client.common.BulkResponse;
import rs.sol.zaldato.client.common.DummyResponse;
import rs.sol.zaldato.client.common.DuplicateResponse;
import rs.sol.zaldato.client.common.InternalServerError;
import rs.sol.zaldato.client.common.SecurityError;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.notifications.DeleteNotification;
import rs.sol.zaldato.client.common.notifications.Notification;
import rs.sol.zaldato.client.common.requests.DuplicateRequest;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.common.requests.dummy.DummyRequest;
import rs.sol.zaldato.client.guiruntime.controller.rpc.ServiceConsumer;
import rs.sol.zaldato.client.guiruntime.notification.Notifier;

public class RequestBuffer {

	/**
	 * With this size addRequest never flushes on its own, so the caller must call flush.
	 */
	private static final int INFINITE_BUFFER_SIZE = -1;  

	private int bufferSize;									//maximum number of requests in the buffer
	private List<Request> buffer;							//buffer with requests ready to be serviced by the server
	private List<ServiceConsumer> clients;						//callbacks for each request in the buffer, used to propagate the result of the request
	private List<Integer> clientRequestIndexes;				//request indexes corresponding to the callbacks; used to pass request indexes to callback.
	/**
	 * The original request objects, including ones sent as DuplicateRequest, so callbacks and
	 * result lookups see what the caller added.
	 */
	private List<Request> clientRequests;
	private int numberOfServerCalls;						//how many buffers have been flushed so far (request bulks)
	private int lastResponseServed;							//how many responses have been served so far; initial value is -1
	private List<BulkResponse> responses;					//bulk of responses to be served 
	private List<Integer> expectedSizesOfResponses;			//how many responses are expected to come to each bulk (even though some bulks have not arrived yet)
	private Map<Request, Serializable> reusabilityMap;		//used to eliminate duplicate requests

	public RequestBuffer() {
		this.buffer = new ArrayList<Request>();
		this.clients = new ArrayList<ServiceConsumer>();
		this.clientRequestIndexes = new ArrayList<Integer>();
		this.clientRequests = new ArrayList<Request>();
		this.numberOfServerCalls = 0;
		this.lastResponseServed = -1;
		this.responses = new ArrayList<BulkResponse>();
		this.expectedSizesOfResponses = new ArrayList<Integer>();
		this.reusabilityMap = new HashMap<Request, Serializable>();

		this.bufferSize = INFINITE_BUFFER_SIZE;		
	}

	/**
	 * Rejects zero or negative sizes; a size of n makes the n-th pending request trigger a flush.
	 */
	public RequestBuffer(int numberOfRequests) {
		this();
		if (numberOfRequests <= 0) {
			throw new IllegalArgumentException("Illegal buffer size: " + numberOfRequests + "!");
		}
		this.bufferSize = numberOfRequests;
	}

	/**
	 * Adds a request to the buffer and returns its index
	 */
	public int addRequest(Request request, ServiceConsumer client, int requestIndex) {
		// Marks which controller issued the request; a null client leaves it unset, and that
		// request's callbacks are skipped later.
		request.issuedBy = client != null ? client.getComponentController() : null;
		if (!request.reusePossibility()) {
			buffer.add(request);
		} else {
			// Searches for an earlier reusable request. If one is found, only a placeholder goes
			// to the server and the result is copied at serve time. If none is found, this request
			// becomes the original, with a null result until its response is served.
			Request original = getOriginal(request);
			if (original == null) {
				reusabilityMap.put(request, null);
				buffer.add(request);				
			} else {
				buffer.add(new DuplicateRequest());
			}
		}
		// These three lists grow for every request, duplicates included, so their positions line
		// up with the requests in the flushed bulks.
		clientRequests.add(request);
		clientRequestIndexes.add(requestIndex);
		clients.add(client);
		if (bufferSize != INFINITE_BUFFER_SIZE && buffer.size() == bufferSize) {
			flush();
		}
		// Position within the pending bulk. When this add filled the buffer and flushed it, the
		// buffer is empty and the result is -1.
		return buffer.size() - 1;
	}

	/**
	 * The index must name a bulk already flushed since the last reset. The response fills that
	 * bulk's placeholder, then every consecutive bulk that is ready is served.
	 */
	public void addResponse(BulkResponse response, int responseIndex) {
		if (responseIndex >= numberOfServerCalls) {
			throw new RuntimeException("Wrong buffer! Number of server calls: " + numberOfServerCalls + ", response index: " + responseIndex + "!");
		}
		responses.set(responseIndex, response);
		continueProcessingResponses();
	}
	
	/**
	 * Does not need success info  
	 * @param responseIndex
	 */
	public void failedResponse(int responseIndex) {
		// Stands in a FailedResponse, so the bulk is served in order like any other, but through
		// failure callbacks.
		addResponse(new FailedResponse(), responseIndex);
	}

	public void flush() {
		if (buffer.isEmpty()) {
			return;
		}
		
		// A null placeholder keeps the slot until the response arrives;
		// continueProcessingResponses stops at it.
		responses.add(null);
		expectedSizesOfResponses.add(buffer.size());
		// Outside the browser (the console harness below) no call is sent; responses are added by
		// hand.
		int callIndex = numberOfServerCalls++;
		if (GWT.isClient()) ZaldaToApplication.service.service((ClassInstanceDescr) ZaldaToApplication.rootController.getPrimaryDescriptor(),
				buffer,
				new ServiceAsyncCallback(callIndex, this, ZaldaToApplication.addMessage("", 6, 0)));
		// Clearing the buffer after the call means the next request starts a new bulk, while the
		// sent bulk's entries stay in the parallel client lists.
		buffer.clear();
	}

	/**
	 * Serves bulks in order starting after the last one served and stops at the first bulk whose
	 * response has not arrived. Example with one request per bulk: calls 0, 1, 2 and 3 are sent,
	 * and the response for 3 arrives first. Nothing is served yet because slot 2 is still null.
	 * When slot 2 arrives, bulks 2 and 3 are served together. Once the last sent bulk has been
	 * served, everything resets.
	 */
	public void continueProcessingResponses() {		
		BulkResponse currentResponse = getNextResponse(lastResponseServed);
		while (currentResponse != null) {
			serveResponse(currentResponse);
			if (numberOfServerCalls == lastResponseServed + 1) {
				reset();
				break;
			}
			currentResponse = getNextResponse(lastResponseServed);
		}
	}
	
	public void reset() {
		buffer.clear();
		clients.clear();
		clientRequestIndexes.clear();
		clientRequests.clear();
		responses.clear();
		expectedSizesOfResponses.clear();
		reusabilityMap.clear();

		numberOfServerCalls = 0;
		lastResponseServed = -1;
	}
	
	/**
	 * Returns null both past the end and for a bulk still awaiting its response.
	 */
	private BulkResponse getNextResponse(int afterIndex) {
		int size = responses.size();
		if (size <= afterIndex + 1) {
			return null;
		}
		return responses.get(afterIndex + 1);
	}

	/**
	 * Finds the bulk's position, then skips the client entries of all earlier bulks. Example: with
	 * bulk sizes 5, 2 and 3, bulk 2 uses client entries 5+2=7 through 9.
	 */
	private void serveResponse(BulkResponse bulkResponse) {

		int responseIndex = responses.indexOf(bulkResponse);
		int expectedResponseSize = expectedSizesOfResponses.get(responseIndex);
		int numberOfServedClients = 0;
		for (int i = 0; i < responseIndex; i++) {
			numberOfServedClients += expectedSizesOfResponses.get(i);
		}

		if (bulkResponse instanceof FailedResponse) {
			for (int j = 0; j < expectedResponseSize; j++) {
				int clientIndex = numberOfServedClients + j;
				ServiceConsumer client = clients.get(clientIndex);
				if (client != null) client.serviceFailureCallback(clientRequests.get(clientIndex), clientRequestIndexes.get(clientIndex));
			}
			lastResponseServed++;
			return;
		}

		// Objects the server reports as deleted are sent out as delete notifications flagged as
		// coming from another session. They go before the bulk's own notifications and before any
		// callback runs.
		List<Notification> deleteNotifications = new ArrayList<Notification>();
		for (Descr deletedObject : bulkResponse.deletedObjects) {
			DeleteNotification dn = new DeleteNotification(deletedObject);
			dn.deletedInOtherSession = true;
			deleteNotifications.add(dn);
		}
		
		//TODO Make sure that all deletes are executed before any adds or updates or removes can start
		Notifier.Instance().notify(deleteNotifications);												//deleted in other session
		Notifier.Instance().notify(bulkResponse.notifications);

		List<Serializable> results = bulkResponse.responses;
		for (int j = 0; j < expectedResponseSize; j++) {
			
			// If the server returned fewer results than requests, the missing ones reach the
			// success callback as null.
			Serializable result = j < results.size() ? results.get(j) : null;
			int clientIndex = numberOfServedClients + j;
			ServiceConsumer client = clients.get(clientIndex);
			Request clientRequest = clientRequests.get(clientIndex);
			
			if (result != null) {
				// A server error fails only this request; the loop goes on with the rest of the
				// bulk.
				if (result instanceof InternalServerError) {
					ZaldaToApplication.addMessage(
							ZaldatoClientMessages.get("Common.internalServerError"),
							1, 5000);
					if (client != null) client.serviceFailureCallback(clientRequests.get(clientIndex),
							clientRequestIndexes.get(clientIndex));
					continue;
				} else if (result instanceof SecurityError) {				
					// Forbidden user
					if (!ZaldaToApplication.rootController.reloaded) {
						ZaldaToApplication.rootController.reloaded = true;
						Window.alert(ZaldatoClientMessages.get("Common.userSessionExpired"));
						Window.Location.reload();
					}
					break;
				} else if (result instanceof DuplicateResponse) {
					result = getOriginalResult(clientRequest);
				} else if (clientRequest.reusePossibility()) {
					// Stores the result under the original so later duplicates can copy it.
					reusabilityMap.put(clientRequest, result);
				}
			}
			if (client != null) client.serviceSuccessCallback(clientRequest, clientRequestIndexes.get(clientIndex), result);
		}
		Notifier.Instance().broadcastEmptyNotifications();
		lastResponseServed++;
	}

	/**
	 * Returns the first stored request that can reuse its response for the new one, and links the
	 * new request to it so the result can be found when the response is served.
	 */
	private Request getOriginal(Request request) {
		for (Request original : reusabilityMap.keySet()) {
			if (request.isResponseReusableBy(original)) {
				request.original = original;
				return original;
			}
		}
		return null;
	}
	
	/**
	 * A null request or a missing link gives null, which the callback then receives as the result.
	 */
	private Serializable getOriginalResult(Request duplicateRequest) {
		if (duplicateRequest == null) {
			return null;
		}
		Request original = duplicateRequest.original;
		if (original == null) {
			return null;
		}
		return reusabilityMap.get(original);
	}


	/**
	 * Console harness. Outside the browser flush sends nothing, so responses are added by hand,
	 * and the null consumers mean no callbacks run. An argument picks one case, and the break
	 * after each case stops it there. The default label also catches unknown numbers and runs case
	 * 1 only.
	 */
	public static void main(String args[]) {

		int testCaseSwitch = 0;
		if (args.length > 0) {
			testCaseSwitch = Integer.parseInt(args[0]);
		}

		// with no argument every test case runs in turn through case fall-through
		switch (testCaseSwitch) {

		default:

			System.out.println("\n********** test case 1: requestBuffer size = INFINITE_BUFFER_SIZE **********");
			if (testCaseSwitch != 0) break;
		case 2:

			System.out.println("\n********** test case 2: requestBuffer size = INFINITE_BUFFER_SIZE **********");
			if (testCaseSwitch != 0) break;
		case 3:

			System.out.println("\n********** test case 3: requestBuffer size = INFINITE_BUFFER_SIZE **********");
			if (testCaseSwitch != 0) break;
		case 4:

			System.out.println("\n********** test case 4: requestBuffer size = 1 which means that every request is flushed to the server separately **********");
			{
				// With size 1 each add flushes at once, so calls 0 to 7 are made here. Responses
				// 3, 5 and 7 wait until their predecessors arrive, and the last one triggers the
				// reset.
				RequestBuffer rb = new RequestBuffer(1);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.addResponse(new DummyResponse(), 0);
				rb.addResponse(new DummyResponse(), 1);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.addResponse(new DummyResponse(), 3);
				rb.failedResponse(2);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.addResponse(new DummyResponse(), 5);
				rb.addResponse(new DummyResponse(), 4);
				rb.addResponse(new DummyResponse(), 6);
				rb.addResponse(new DummyResponse(), 7);
			}
			if (testCaseSwitch != 0) break;
		case 5:

			System.out.println("\n********** test case 5: requestBuffer size = 1 which means that every request is flushed to the server separately **********");
			{
				// The responses arrive in reverse, so nothing is served until index 0 arrives and
				// all five are served at once, followed by an automatic reset. The explicit reset
				// then finds nothing left to clear.
				RequestBuffer rb = new RequestBuffer(1);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.addResponse(new DummyResponse(), 4);
				rb.addResponse(new DummyResponse(), 3);
				rb.addResponse(new DummyResponse(), 2);
				rb.addResponse(new DummyResponse(), 1);
				rb.addResponse(new DummyResponse(), 0);
				rb.reset();
				rb.addRequest(new DummyRequest(), null, 0);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.failedResponse(4);
				rb.failedResponse(3);
				rb.failedResponse(2);
				rb.failedResponse(1);
				rb.failedResponse(0);
			}
			if (testCaseSwitch != 0) break;
		case 6:

			System.out.println("\n********** test case 6: requestBuffer size = 5 **********");
			{
				// The fifth add flushes five requests as call 0. The manual flushes then send two
				// requests as call 1 and three as call 2, so served client entries start at 0, 5
				// and 7.
				RequestBuffer rb = new RequestBuffer(5);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.flush();
				rb.addRequest(new DummyRequest(), null, 0);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.addRequest(new DummyRequest(), null, 0);
				rb.flush();
				rb.addResponse(new DummyResponse(), 2);
				rb.addResponse(new DummyResponse(), 1);
				rb.addResponse(new DummyResponse(), 0);
			}
			if (testCaseSwitch != 0) break;
		case 7:

			System.out.println("\n********** test case 7: requestBuffer size = 5 **********");
		}
		
	}
	
}
