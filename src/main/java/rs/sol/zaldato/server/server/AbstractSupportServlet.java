/*
 * Wraps every request to a subclass servlet. It binds the request and response to the current
 * thread and attaches a per-request holder. It then runs the normal servlet dispatch inside a
 * TransactionRunner and, if enabled, answers with the notifications gathered for the decoded
 * application. During dispatch a subclass must call createReader. That call records the
 * serialization policy and the application component in the holder, and writing the notifications
 * needs both. The finally block clears the thread-bound factories and request binding so the
 * thread's next request starts with empty caches.
 */
package rs.sol.zaldato.server.server;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.google.gwt.user.server.rpc.SerializationPolicy;
import com.google.gwt.user.server.rpc.impl.ServerSerializationStreamReader;
import com.google.gwt.user.server.rpc.impl.ServerSerializationStreamWriter;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import rs.sol.zaldato.client.common.HasNotificationsResultForCollaboration;
import rs.sol.zaldato.client.common.SecurityError;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.notifications.Notification;
import rs.sol.zaldato.client.common.requests.HasNotificationsResult;
import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.guiconfiguration.components.GUIApplicationComponent;
import rs.sol.zaldato.server.guiconfiguration.helpers.ElementInfoFactory;
import rs.sol.zaldato.server.guiconfiguration.helpers.FeatureInfoFactory;
import rs.sol.zaldato.server.server.collaboration.CollaborationContainer;

public abstract class AbstractSupportServlet extends HttpServlet {

	private static Logger logger = Logger.getLogger(AbstractSupportServlet.class);

	/**
	 * Per-request holder stored as a request attribute under its own class name. The constructor
	 * registers it, so getFor on the same request returns it.
	 */
	private static class RequestObject {
		static final String ATTRIBUTE_NAME = RequestObject.class.getName();
		public static RequestObject getFor(HttpServletRequest request) {
			return (RequestObject) request.getAttribute(ATTRIBUTE_NAME);
		}
		/**
		 * Both fields stay null until createReader fills them. service reads them only after
		 * dispatch has returned.
		 */
		private SerializationPolicy serializationPolicy;
		private GUIApplicationComponent application;
		public RequestObject(HttpServletRequest request) {
			request.setAttribute(ATTRIBUTE_NAME, this);
		}
	}

	/**
	 * When true, service writes a notification payload after dispatch, and failures are reported
	 * as a FAILED body instead of an HTTP 500.
	 */
	protected boolean writeNotifications;
	
	protected AbstractSupportServlet(boolean writeNotifications) {
		this.writeNotifications = writeNotifications;
	}

	@Override
	protected void service(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
        try {
    		// Lets code that never receives the request, such as the policy lookup in
    		// createReader, reach it through the thread. It is undone in finally.
    		RequestResponse.set(request, response);
    		// Must exist before dispatch so that createReader, called from within super.service,
    		// can find it on the request.
    		RequestObject requestObject = new RequestObject(request);
            new TransactionRunner<Void>() {
				@Override
                protected Void run() throws Exception {
					// Dispatches to doGet, doPost and the like by HTTP method, within the runner's
					// execute call.
					AbstractSupportServlet.super.service(request, response);
	                return null;
                }
            } .execute();

            if (writeNotifications) {
            	// Only createReader sets the policy. A subclass that never decoded a payload
            	// therefore ends in the catch block here.
            	if (requestObject.serializationPolicy == null)
            		throw new Exception("Serialization policy is null");

                // Notifications are collected for the application that createReader decoded from
                // the payload.
                List<Notification> notifications = 
            		new NotificationRunner(requestObject.application).execute();
            	
                // In collaboration mode the same list is also kept per session id, stamped with
                // the current time.
                if(Config.getInstance().isCollaboration())
                {
                	HasNotificationsResult hnr = new HasNotificationsResult();

                   	hnr.dontProcessNotifications = false;
                    
                    hnr.notifications = notifications;
                    
	                CollaborationContainer.Instance().put(request.getSession().getId(),
	                		new HasNotificationsResultForCollaboration(hnr, new Date()));
                }
            	
            	// Encodes the list with the policy taken from the client's own request, so the
            	// client can decode the reply.
            	ServerSerializationStreamWriter writer = new ServerSerializationStreamWriter(requestObject.serializationPolicy);
            	writer.prepareToWrite();
            	writer.writeObject(notifications);
            	String responsePayload = writer.toString();
            	response.setContentType("text/plain");
            	response.setStatus(HttpServletResponse.SC_OK);
            	response.getWriter().write(responsePayload);
                // Flushing commits the response, so a later failure skips the error writing
                // guarded below.
                response.flushBuffer();
            }
        } catch (Exception e) {
        	logger.error(e.getMessage(), e);
        	// Once the response is committed, its status and body start can no longer be replaced.
        	if (!response.isCommitted()) {
        		// The upload form reads a failure from the body, as UploadServlet writes it; other
        		// clients read the status.
        		if (writeNotifications)
        			response.getWriter().write("FAILED");
        		else
        			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        	}
        } finally {
        	RequestResponse.clear();
        	DescrFactory.clear();
        	ElementInfoFactory.clear();
        	FeatureInfoFactory.clear();
        }
    }

	/**
	 * Reads a GWT RPC payload. The first object must describe the application component, and the
	 * caller must have the right to use it. The policy is stored for the reply, and the reader is
	 * returned ready for the subclass to read the remaining arguments.
	 */
	protected ServerSerializationStreamReader createReader(HttpServletRequest request, String payload) throws SerializationException {
    	ServerSerializationStreamReader reader = new ServerSerializationStreamReader(Thread.currentThread().getContextClassLoader(),
    			new RemoteServiceServlet() {
					@Override
					protected SerializationPolicy doGetSerializationPolicy(HttpServletRequest request, String moduleBaseURL, String strongName) {
						// The anonymous servlet is never handed a request, so the lookup uses the
						// one bound to the thread in service.
						return super.doGetSerializationPolicy(RequestResponse.getRequest(), moduleBaseURL, strongName);
					}
					@Override
		            public ServletContext getServletContext() {
						// This helper is not initialized here, so it borrows this servlet's
						// context to locate policy files.
						return AbstractSupportServlet.this.getServletContext();
		            }
    	});
    	reader.prepareToRead(payload);
    	RequestObject requestObject = RequestObject.getFor(request);
    	requestObject.serializationPolicy = reader.getSerializationPolicy();
    	// A first object that is not an application component fails here with ClassCastException.
    	requestObject.application = (GUIApplicationComponent) DescrFactory.instance().toElement((Descr) reader.readObject());
    	if(!AuthorizationService.isAuthorizedFor(requestObject.application))
    	{
    		throw new SecurityError();
    	}
    	return reader;
	}

}
