package rs.sol.zaldato.client.common;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.info.ApplicationInfo;
import rs.sol.zaldato.client.common.requests.Request;

/**
 * Async counterpart of ZaldatoService. Each method mirrors one there, with the callback last and
 * the return type moved into its generic parameter.
 */
public interface ZaldatoServiceAsync {

	void readApplication(AsyncCallback<ApplicationInfo> callback);
	
	void readApplication(String className, AsyncCallback<ApplicationInfo> callback);
	
	void service(ClassInstanceDescr applicationDescr, List<Request> requests, AsyncCallback<BulkResponse> callback);
	
	void log(Severity severity, String message, AsyncCallback<Void> callback);
	
	void log(Severity severity, String message, Throwable cause, AsyncCallback<Void> callback);
	
	void collaborate(AsyncCallback<List<HasNotificationsResultForCollaboration>> callback);

}
