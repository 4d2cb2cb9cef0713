/*
 * Serves one socket connection by reading requests in a loop, passing each to the subclass's
 * handle method and sending back its result. Any exception from handle becomes an error result
 * with status 1, so every request read gets a reply.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.communication;

import java.io.IOException;
import java.net.Socket;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.utils.CacheFactory;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

public abstract class ConnectionHandler implements Runnable {
	
	
	ICacheCommunicator comm;
	
	public ConnectionHandler(Socket socket) throws IOException{
		comm = new CacheCommunicator(socket);
	}
	
	Logger log = Logger.getLogger(this.getClass());
	CacheFactory fct = CacheFactory.instance();
		
	
	protected ICacheOperationRequest acceptRequest() throws IOException, ClassNotFoundException{
		return comm.receiveRequest();
	}
	
	protected void returnResponse(ICacheOperationRequest request) throws IOException{
		IMethodExecutionResult res = null;
		try {
			res = handle(request);
		} catch (CoreActionExecutionFailedException e) {
			res = fct.createErrorResult(1, e);
		} catch (Exception e){
			res = fct.createErrorResult(1, e);
		}
		comm.sendResponse(res);
	}
	
	protected abstract IMethodExecutionResult handle(ICacheOperationRequest req) throws CoreActionExecutionFailedException;
	
	@Override	
	public void run() {		
		// The outer loop resumes reading after a ClassNotFoundException on one request, while an
		// IOException, such as a closed socket, ends run.
		while(true){
			try {
				while (true) {
					ICacheOperationRequest request = acceptRequest();
					returnResponse(request);
				}
			} catch (IOException e) {
				log.fatal(e.getMessage(), e);
				return;
			} catch (ClassNotFoundException e) {
				log.error(e.getMessage(), e);
			}
		}
	}
}
