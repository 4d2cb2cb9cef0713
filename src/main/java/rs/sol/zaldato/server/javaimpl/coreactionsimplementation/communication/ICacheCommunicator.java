/*
 * Declares the message channel for both sides: a client sends requests and receives results, a
 * server handler receives requests and sends results, with explicit connection setup and teardown.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.communication;

import java.io.IOException;

public interface ICacheCommunicator {
	void establishConnection() throws IOException;
	void tearDownConnection() throws IOException;
	void sendRequest(ICacheOperationRequest req) throws IOException;
	void sendResponse(IMethodExecutionResult res) throws IOException;
	ICacheOperationRequest receiveRequest()throws IOException, ClassNotFoundException;
	IMethodExecutionResult receiveResponse()throws IOException, ClassNotFoundException;
}
