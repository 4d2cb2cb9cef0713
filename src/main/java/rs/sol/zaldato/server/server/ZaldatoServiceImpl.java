/*
 * Serves the client RPC calls. readApplication returns application info for the default or a named
 * application and adds the name-code map in debug mode. service splits a batch of requests by
 * their option annotation, runs each group in its own ServiceTransactionRunner and returns the
 * responses in the original request order. collaborate blocks until notifications exist for the
 * caller's session, and log forwards client messages to a server logger.
 */
package rs.sol.zaldato.server.server;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.common.ApplicationNotInitializedError;
import rs.sol.zaldato.client.common.BulkResponse;
import rs.sol.zaldato.client.common.CommandCommitFailedException;
import rs.sol.zaldato.client.common.HasNotificationsResultForCollaboration;
import rs.sol.zaldato.client.common.SecurityError;
import rs.sol.zaldato.client.common.ZaldatoService;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.info.ApplicationInfo;
import rs.sol.zaldato.client.common.requests.CommandExecutionResult;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.common.requests.ZaldatoRequestOptions;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.guiconfiguration.components.GUIApplicationComponent;
import rs.sol.zaldato.server.server.collaboration.CollaborationContainer;
import rs.sol.zaldato.server.uml.queries.QueriesException;

/**
 * The server side implementation of the RPC service.
 */
@SuppressWarnings("serial")
public class ZaldatoServiceImpl extends ZaldatoServiceServlet implements ZaldatoService
{
	/**
	 * Uses defaultApplication, which the initialization servlet sets from its init parameter.
	 */
	@ZaldatoRequestOptions(delegated=false, isolated=false, commit=false)
	public ApplicationInfo readApplication()
	{
		final ApplicationInfo applicationInfo = this.readApplication(defaultApplication);
		if (Config.getInstance().isDebug()) {
			applicationInfo.debug = true;
			applicationInfo.fqNameCodesToFQNames = Repository.getRepository().fqNameCodeToItsFQNameMap;
		}
		return applicationInfo;
	}

	/**
	 * A query failure during lookup means the application data is not ready, so it surfaces as
	 * ApplicationNotInitializedError.
	 */
	@ZaldatoRequestOptions(delegated=false, isolated=false, commit=false)
	public ApplicationInfo readApplication(String name)
	{
		try {
			final ApplicationInfo applicationInfo = this.readApplication(ZaldatoServiceServlet.findApplication(name));
			if (Config.getInstance().isDebug()) {
				applicationInfo.debug = true;
				applicationInfo.fqNameCodesToFQNames = Repository.getRepository().fqNameCodeToItsFQNameMap;
			}
			return applicationInfo;
		}
		catch (QueriesException e) {
			throw new ApplicationNotInitializedError(e);
		}
	}

	public static final Logger logger = Logger.getLogger(ZaldatoServiceImpl.class);
	private static final long serialVersionUID = -9069015133411995623L;

	/**
	 * Requests with no annotation of their own share the annotation declared on Request.
	 * Annotations with equal member values compare equal and so fall into one group. For example,
	 * for [A commit, B no commit, C commit], one runner fills slots 0 and 2 and another fills slot
	 * 1.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public BulkResponse service(	final ClassInstanceDescr applicationDescr, 
									final List<Request> requests)
	{
		final BulkResponse bulkResponse = new BulkResponse();
		// split requests by ZaldatoRequestOptions
		final Map<ZaldatoRequestOptions, List<Request>> option2Requests = new HashMap<ZaldatoRequestOptions, List<Request>>();
		// Maps each request to its position, so each runner writes its responses into the shared
		// array at the right slot.
		final Map<Request, Integer> indexOfRequest = new HashMap<Request, Integer>();
		int i = 0;
		for (final Request r : requests) {
			ZaldatoRequestOptions options = r.getClass().getAnnotation(ZaldatoRequestOptions.class);
			if (options == null) {
				options = Request.class.getAnnotation(ZaldatoRequestOptions.class);
			}
			List<Request> list = option2Requests.get(options);
			if (list == null) {
				list = new ArrayList<Request>();
				option2Requests.put(options, list);
			}
			list.add(r);
			indexOfRequest.put(r, i++);
		}

		final Serializable[] responses = new Serializable[requests.size()];
		// Shared across all runners so that the application resolved by a runner can be reused for
		// notifications.
		final List<GUIApplicationComponent> application = new ArrayList<GUIApplicationComponent>(1);
		
		// Groups run in HashMap order, not in the order of the requests.
		for (final Map.Entry<ZaldatoRequestOptions, List<Request>> e : option2Requests.entrySet()) {
			final ZaldatoRequestOptions options = e.getKey();
			final List<Request> requestWithSameOptions = e.getValue();
			final ServiceTransactionRunner serviceTransactionRunner = new ServiceTransactionRunner(options);
			serviceTransactionRunner.setApplication(applicationDescr, application);
			serviceTransactionRunner.setRequests(requestWithSameOptions, indexOfRequest);
			serviceTransactionRunner.setResponses(responses, bulkResponse);
			try {
				serviceTransactionRunner.execute();
			}
			catch (Exception ex) {
				// one must mark the response whose type is CommandExecutionResult as CommandCommitFailedException
				for (final Request request : requestWithSameOptions) {
					final int index = indexOfRequest.get(request);
					final Serializable response = responses[index];
					if (response instanceof CommandExecutionResult) {
						responses[index] = new CommandCommitFailedException();
					}
				}
				continue;
			}
			// Notifications are collected only for groups that commit.
			if (options.commit()) {
				bulkResponse.notifications.addAll((Collection) new NotificationRunner(application.get(0)).execute());
			}
		}
		// Slots that no runner filled stay null in the result.
		for (final Serializable s : responses) {
			bulkResponse.responses.add(s);
		}
		return bulkResponse;
	}

	public void log(Severity severity, String message)
	{
		log(severity, message, null);
	}

	/**
	 * Prefixes client messages and writes them to the rs.sol.zaldato.client logger; INFO and any
	 * unlisted severity are logged at info level.
	 */
	public void log(Severity severity, String message, Throwable e)
	{
		final Logger logger = Logger.getLogger("rs.sol.zaldato.client");
		message = "[Client] " + message;
		switch (severity) {
		case DEBUG:
			logger.debug(message, e);
			break;
		case WARNING:
			logger.warn(message, e);
			break;
		case ERROR:
			logger.error(message, e);
			break;
		case FATAL:
			logger.fatal(message, e);
			break;
		default:
			logger.info(message, e);
			break;
		}
	}

	/**
	 * Long-polls by session id, waiting on the container's monitor until it is notified. After
	 * each wake-up the list is checked again, so spurious wake-ups just loop; exceptions while
	 * waiting are logged and the wait resumes.
	 */
	@Override
	public List<HasNotificationsResultForCollaboration> collaborate() {
		String myId = this.getThreadLocalRequest().getSession().getId();
		while (true) {
			List<HasNotificationsResultForCollaboration> myNotifications = CollaborationContainer.Instance().get(myId);
			if (myNotifications == null || myNotifications.size() == 0) //	no notifications for me yet
				try {
					CollaborationContainer monitor = CollaborationContainer.Instance();
					synchronized (monitor) {
						monitor.wait();
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			else
				return myNotifications;
		}
	}

	/**
	 * Authorization is checked first. With info caching off, a new info is built and deep-copied
	 * through Java serialization; with caching on, the manager's info for the application's name
	 * is returned. Runtime exceptions pass through unchanged and checked ones are wrapped.
	 */
	protected ApplicationInfo readApplication(final GUIApplicationComponent application)
	{
		try {
			if (!AuthorizationService.isAuthorizedFor(application)) {
				throw new SecurityError();
			}
			if (!Config.getInstance().getCacheAppInfos()) {
				return JavaSerialClone.clone((ApplicationInfo) application.createInfo());
			}
			else {
				return ApplicationInfoManager.getInstance().getInfo(application.name.val().toString());
			}
		}
		catch (RuntimeException e) {
			throw e;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
