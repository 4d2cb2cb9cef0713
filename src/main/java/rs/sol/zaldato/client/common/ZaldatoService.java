/*
 * Synchronous GWT RPC interface served at the relative path "zaldato". It loads application info,
 * with or without a class name, runs a batch of requests for an application descriptor, sends log
 * entries with or without a cause, and polls for collaboration notifications. Client code calls it
 * through ZaldatoServiceAsync with the callback classes.
 */
package rs.sol.zaldato.client.common;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.info.ApplicationInfo;
import rs.sol.zaldato.client.common.requests.Request;

/**
 * Synchronous RPC interface. It must match ZaldatoServiceAsync method for method, or the proxy
 * will not generate.
 */
@RemoteServiceRelativePath("zaldato")
public interface ZaldatoService extends RemoteService {

	ApplicationInfo readApplication();
	
	ApplicationInfo readApplication(String className);
	
	BulkResponse service(ClassInstanceDescr applicationDescr, List<Request> requests);
	
	void log(Severity severity, String message);
	
	void log(Severity severity, String message, Throwable cause);
	
	List<HasNotificationsResultForCollaboration> collaborate();
	
}
