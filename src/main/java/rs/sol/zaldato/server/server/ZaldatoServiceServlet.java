/*
 * Serves GWT RPC calls, running annotated service methods through a MethodRunner. For results that
 * carry notifications, it runs a NotificationRunner and attaches the returned list. processCall
 * binds the request and response to the thread, decodes and runs the call, and encodes success or
 * failure. On every path it then clears per-thread factories and caches and rolls back any
 * transaction left open. Unexpected exceptions reach the client only as InternalServerError, while
 * ClientException subclasses pass through.
 */
package rs.sol.zaldato.server.server;

import com.google.gwt.user.client.rpc.IncompatibleRemoteServiceException;
import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.server.rpc.RPC;
import com.google.gwt.user.server.rpc.RPCRequest;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

import rs.sol.zaldato.client.common.ClientException;
import rs.sol.zaldato.client.common.HasNotificationsResultForCollaboration;
import rs.sol.zaldato.client.common.InternalServerError;
import rs.sol.zaldato.client.common.requests.HasNotificationsResult;
import rs.sol.zaldato.client.common.requests.ZaldatoRequestOptions;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.guiconfiguration.components.GUIApplicationComponent;
import rs.sol.zaldato.server.guiconfiguration.helpers.ElementInfoFactory;
import rs.sol.zaldato.server.guiconfiguration.helpers.FeatureInfoFactory;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.coreactionsimp.CoreActions;
import rs.sol.zaldato.server.server.collaboration.CollaborationContainer;
import rs.sol.zaldato.server.uml.actions.Action;
import rs.sol.zaldato.server.uml.queries.QueryUtils;

public class ZaldatoServiceServlet extends RemoteServiceServlet 
{

	private static final long serialVersionUID = 277874668640672284L;

	public static UserProvider userProvider;

	public static GUIApplicationComponent defaultApplication;
	
	// Applications registered from the GUI configuration, used when the GUI is read from cache.
	private static List<GUIApplicationComponent> applicationComponents = new ArrayList<GUIApplicationComponent>();

	/**
	 * In cache mode, searches the registered list by trimmed name; an empty list returns null
	 * before the name is checked. Otherwise it queries the model for the single
	 * GUIApplicationComponent whose name equals the given text.
	 */
	public static GUIApplicationComponent findApplication(String name) {
		if (Config.getInstance().isReadGUIFromCache()) {
			for (GUIApplicationComponent app : applicationComponents) {
				if (name == null || name.length() == 0) {
					logger.error("Requested application name is null or empty!");
					return null;
				}

				String screenName = app.name.val().toString();
				if (name.trim().equals(screenName.trim())) {
					return app;
				}
			}
			return null;
		} else {
			return (GUIApplicationComponent) QueryUtils.findSingleInstanceBy("rs::sol::ZaldaTo::server::GUIConfiguration::Components::GUIApplicationComponent",
					"rs::sol::ZaldaTo::server::GUIConfiguration::Construction::GUIComponent::name", new Text(name));
		}
	}

	public static void registerApplication(GUIApplicationComponent application) {
		// Outside cache mode the application is ignored, so the registry stays empty and
		// findApplication relies on the model query.
		if (Config.getInstance().isReadGUIFromCache()) {
			if (application == null) {
				throw new RuntimeException("Illegal application registration! Application must not be null!");
			}
			applicationComponents.add(application);
		}
	}

	/**
	 * Returns the live list rather than a copy, so a caller's changes affect later lookups.
	 */
	public static List<GUIApplicationComponent> getApplicationComponents() {
		return applicationComponents;
	}

	/**
	 * Edits are logged with the user who made them: the request's remote user and address.
	 */
	@Override
	public void init() {
		// Keeps a provider that was set before init; the default one reports the remote user and
		// address of the request that processCall bound to the current thread.
		if (userProvider == null) {
			userProvider = new UserProvider() {
				public String getUserDetails() {
					return RequestResponse.getRequest().getRemoteUser() + "@" + RequestResponse.getRequest().getRemoteAddr();
				}
			};
		}
	}

	@Override
	public String processCall(String payload) throws SerializationException {
		RPCRequest rpcRequest = null;
		try {
			// Binds the request and response first, because the default user provider reads them
			// from here; RequestResponse.clear in finally unbinds them.
			RequestResponse.set(getThreadLocalRequest(), getThreadLocalResponse());
			try {
				rpcRequest = RPC.decodeRequest(payload, getClass(), this);
			} catch (IncompatibleRemoteServiceException e) {
				logger.warn(e.getMessage(), e);
				return RPC.encodeResponseForFailure(null, e);
			}
			onAfterRequestDeserialized(rpcRequest);

			Method method = rpcRequest.getMethod();
			Object[] params = rpcRequest.getParameters();
			// Looks up the implementation method on the runtime class by name and parameter types,
			// and reads the ZaldatoRequestOptions annotation from it, not from the decoded method.
			Method implMethod = getClass().getMethod(method.getName(), method.getParameterTypes());
			boolean hasNotifications = HasNotificationsResult.class.isAssignableFrom(method.getReturnType());
			ZaldatoRequestOptions annotation = implMethod.getAnnotation(ZaldatoRequestOptions.class);
			// Unannotated methods bypass MethodRunner and notifications and are invoked directly
			// through GWT.
			if (annotation != null) {
				MethodRunner methodRunner = new MethodRunner(this, method, params, annotation, hasNotifications);
				Object result;
				try {
					Stopwatch.start();
					result = methodRunner.execute();
				} catch (WrappedException e) {
					// A WrappedException carries the real failure, which is encoded with the
					// request's serialization policy.
					Throwable cause = e.getCause();
					return RPC.encodeResponseForFailure(null, cause, rpcRequest.getSerializationPolicy());
				} finally {
					long runtime = Stopwatch.stop();
					logger.debug("Method execution: " + runtime);
				}
				if (hasNotifications) {
					// Replaces a null result with a new HasNotificationsResult so that
					// notifications can still be attached.
					if (result == null) {
						logger.warn("Result is null for method: " + method);
						result = new HasNotificationsResult();
					}
					HasNotificationsResult hnr = (HasNotificationsResult) result;
					if (!hnr.dontProcessNotifications) {
						NotificationRunner notificationRunner = new NotificationRunner(methodRunner.getApplication());
						hnr.notifications = (List) notificationRunner.execute(); 
						// In collaboration mode, also stores the result under the HTTP session id
						// together with the current time.
						if (Config.getInstance().isCollaboration()) {
							CollaborationContainer.Instance().put(getThreadLocalRequest().getSession().getId(), 
									new HasNotificationsResultForCollaboration(hnr, new Date()));
						}
					}
				}
				return RPC.encodeResponseForSuccess(method, result, rpcRequest.getSerializationPolicy());
			} else {
				return RPC.invokeAndEncodeResponse(this, rpcRequest.getMethod(), rpcRequest
						.getParameters(), rpcRequest.getSerializationPolicy());
			}
		} catch (final Exception e) {
			logger.error(e.getMessage(), e);
			final ClientException ex;

			// Turns anything that is not a ClientException into InternalServerError; the details
			// stay in the log.
			if (e instanceof ClientException) {
				ex = (ClientException) e;
			} else {
				ex = new InternalServerError();
			}
			
			if (rpcRequest != null) {
				return RPC.encodeResponseForFailure(null, ex, rpcRequest.getSerializationPolicy());
			} else {
				return RPC.encodeResponseForFailure(null, ex);
			}
		} finally {
			// Cleanup runs on every path, including the early returns for incompatible clients and
			// wrapped failures.
			RequestResponse.clear();
			DescrFactory.clear();
			ElementInfoFactory.clear();
			FeatureInfoFactory.clear();
			checkTransactionBalance();
			CoreActions.INSTANCE.releaseThreadCache();
		}
	}

	private void checkTransactionBalance() {
		try {
			long balance = CoreActions.INSTANCE.getOpenTransactionCount();
			if (balance != 0) {
				logger.error("Invalid transaction balance detected: " + balance + " transactions still open!");
				// Rolls back once per open transaction, twice for a balance of 2; a failed
				// rollback is logged and the loop goes on, and a negative balance is only logged.
				while (balance-- > 0) {
					try {
						Action.rollback();
					} catch (Throwable e) {
						logger.error("Throwable caught while restoring transaction balance", e);
					}
				}
			}
		} catch (Throwable e) {
			logger.error("Throwable caught while checking transaction balance", e);
		}
	}

	@Override
	protected void doUnexpectedFailure(Throwable e) {
		logger.error(e.getMessage(), e);
		// Logs the original throwable and replaces it with InternalServerError before GWT's
		// default handling.
		super.doUnexpectedFailure(new InternalServerError());
	}

	protected void onBeforeRequestDeserialized(String serializedRequest) {
		// Starts timing before deserialization; onAfterResponseSerialized stops it, so the logged
		// total spans the whole request.
		Stopwatch.start();
		if (logger.isDebugEnabled()) {
			logger.debug("New request of size: " + serializedRequest.length() + "");
		}
	}

	protected void onAfterRequestDeserialized(RPCRequest rpcRequest) {
		if (logger.isDebugEnabled()) {
			logger.debug("Request deserialized, method: " + rpcRequest.getMethod().getName());
		}
	}

	protected void onAfterResponseSerialized(String serializedResponse) {
		int size = serializedResponse.length();
		long runtime = Stopwatch.stop();

		if (logger.isDebugEnabled()) {
			logger.debug("Total time spent on server: " + runtime + ", response size: " + size);
		}
	}

	private static Logger logger = Logger.getLogger(ZaldatoServiceServlet.class);

	static {
		new LoggingOverseer(logger).register("ZaldatoServiceServlet");
	}

}
