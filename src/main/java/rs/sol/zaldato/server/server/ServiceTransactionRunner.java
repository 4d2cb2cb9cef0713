/*
 * Runs a batch of client requests as one transaction. The application component is resolved from
 * its descriptor on first use. Each request's target object is then resolved and asked to handle
 * the request, and the result is stored at that request's index in the caller's responses array.
 * Failures become client-visible answers: an expired session, an internal error, or deleted-object
 * notices on the bulk response. A request whose handling rethrows makes run throw once every
 * request has been tried. Successful edits are logged as readable text that maps name codes back
 * to full names through the repository.
 */
package rs.sol.zaldato.server.server;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import rs.sol.zaldato.client.common.BulkResponse;
import rs.sol.zaldato.client.common.ClientException;
import rs.sol.zaldato.client.common.DuplicateResponse;
import rs.sol.zaldato.client.common.InternalServerError;
import rs.sol.zaldato.client.common.ObjectNotFoundException;
import rs.sol.zaldato.client.common.SlotNotFoundException;
import rs.sol.zaldato.client.common.UserSessionExpiredException;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.DataTypeInstanceDescr;
import rs.sol.zaldato.client.common.descr.SlotDescr;
import rs.sol.zaldato.client.common.requests.AddToSlotRequest;
import rs.sol.zaldato.client.common.requests.ClearSlotRequest;
import rs.sol.zaldato.client.common.requests.DuplicateRequest;
import rs.sol.zaldato.client.common.requests.ExecuteCommandRequest;
import rs.sol.zaldato.client.common.requests.RemoveFromSlotRequest;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.common.requests.SetSlotRequest;
import rs.sol.zaldato.client.common.requests.SlotRequest;
import rs.sol.zaldato.client.common.requests.ZaldatoRequestOptions;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.guiconfiguration.components.GUIApplicationComponent;
import rs.sol.zaldato.server.uml.actions.GeneralActionExecutionException;

public class ServiceTransactionRunner extends TransactionRunner<Void> {
	/**
	 * Descriptor that the application component is rebuilt from when the application list is
	 * empty.
	 */
	ClassInstanceDescr applicationDescr;
	List<GUIApplicationComponent> application;
	List<Request> requests;
	/**
	 * Gives each request the index where its response is written in responses; every handled
	 * request must be a key, because the looked-up Integer is unboxed as an array index.
	 */
	Map<Request, Integer> indexOfRequest;
	/**
	 * Both are caller-owned and filled in place: responses by index, and bulkResponse with the
	 * failed flag and the deleted objects.
	 */
	Serializable[] responses;
	BulkResponse bulkResponse;

	/**
	 * Logged when the application or a request's own handler object cannot be found.
	 */
	protected static final String CORRUPTED_OR_INCORRECT_GUI_CONFIGURATION_MESSAGE = 
			"Object space of GUIConfiguration domain is corupted! \r\n" +
					"Either GUIApplicationComponent, or some other component or GUICommandComponent instance is missing! \r\n" +
						"Maybe init is fired while application is running or some other kind of corruption occured! \r\n" +
						"Maybe command is instantiated within getDynamicContents() operation of GUIDynamicContentsPanel which is illegal.";
    protected static final String GENERAL_ERROR_MESSAGE = "Unidentified error on server!";
	
	public ServiceTransactionRunner(ZaldatoRequestOptions options) {
		super(options);
	}

	@Override
	protected Void run() throws Exception {
        // Set by any request whose handling rethrows and checked only after the loop, so one
        // failure does not stop later requests from running.
        boolean toRollbackTransaction = false;
		try {
			// The caller's list is filled once; a later run given the same non-empty list skips
			// this conversion.
			if (application.isEmpty()) {
				application.add((GUIApplicationComponent) DescrFactory.instance()
						.toClassInstance(applicationDescr));
			}
		    for (Request request : requests) {
			    // A request without a target object gets a null handler.
			    ObjectOfClass requestHandlerObject = 
                    (request.object != null) ? (ObjectOfClass) DescrFactory.instance()
                        .toClassInstance(request.object) : null;
                try {
                    handleSingleRequest(request, requestHandlerObject);
                    // Reached only when handling returned normally, so only successful edits are
                    // logged, and only when a user provider is configured; the line is the user
                    // details, an arrow and the request text.
                    if (ZaldatoServiceServlet.userProvider != null && request.edit())
                        EditLogger.log(new StringBuilder(String.valueOf(ZaldatoServiceServlet.userProvider.getUserDetails()))
                                .append(" -> ").append(getRequestAsString(request)).toString());
                } catch (Exception e) {
                    // a failed request marks the whole transaction for rollback
                    toRollbackTransaction = true;
                }
			}
		} catch (ObjectNotFoundException e) {
			// Only conversion of the application or of a request's object can reach these catches,
			// because handling failures are caught per request; both catches mark the whole bulk
			// response failed and rethrow.
			bulkResponse.isFailed = true;
			logger.error(CORRUPTED_OR_INCORRECT_GUI_CONFIGURATION_MESSAGE, e);
			throw e;
		} catch (Exception e) {
			bulkResponse.isFailed = true;
			logger.error(GENERAL_ERROR_MESSAGE, e);
			throw e;
		}
        // Thrown outside the try, so it is not logged as a general error; for example, with three
        // requests where the second throws a ClientException, all three responses are stored and
        // then run ends with this exception.
        if (toRollbackTransaction)
            throw new RuntimeException("One or more requests failed to be handled!");
        return null;
	}
	
	/**
	 * Computes one request's response and always stores it at the request's index, then rethrows
	 * the recorded problem so run can flag the batch; an expired session, a duplicate or a missing
	 * slot leave problem null and store their response without flagging.
	 */
	private void handleSingleRequest(Request request, ObjectOfClass control) throws Exception {
		Exception problem = null;
        Serializable response = null;
		try {
			// getSession(false) does not create a session, so a null result means the user's
			// session is gone.
			HttpSession session = RequestResponse.getRequest().getSession(false);
			if (session == null) {
				logger.warn("Session expired...");
				response = new UserSessionExpiredException();
            } else if (request instanceof DuplicateRequest) {
                logger.trace("Duplicate response...");
				response = new DuplicateResponse();
			} else {
				response = (Serializable) control.handle(request);
			}
		} catch (ObjectNotFoundException ex) {
            problem = ex;
			// If the missing object is the handler itself, the configuration is treated as
			// corrupted; otherwise the client is told the object was deleted. In both cases no
			// response is set, so the slot gets null.
			if (control.getMyID() == ex.getObject().id) {
				bulkResponse.isFailed = true;
				logger.error(CORRUPTED_OR_INCORRECT_GUI_CONFIGURATION_MESSAGE, ex);
			} else {
				bulkResponse.deletedObjects.add(ex.getObject());	
			}
        } catch (SlotNotFoundException ex) {
			// Sent back as the response, and with problem left null it does not flag the batch.
			response = ex;
        } catch (ClientException ex) {
            problem = ex;
			// The client exception itself is what the client receives.
			response = ex;
			logger.error(ex.getMessage(), ex);
        } catch (GeneralActionExecutionException ex) {
            problem = ex;
			Throwable cause = ex.getCause();
			// This is the cache layer's ObjectNotFoundException, a different class from the client
			// one caught above, hence the full name.
			if (cause instanceof rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ObjectNotFoundException) {
				rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ObjectNotFoundException e = 
					(rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ObjectNotFoundException) cause;
				if (control.getMyID() == e.getObjectId().getValue()) {
					bulkResponse.isFailed = true;
					logger.error(CORRUPTED_OR_INCORRECT_GUI_CONFIGURATION_MESSAGE, ex);
				} else {
					// The request decides how the missing id is recorded among the deleted
					// objects.
					request.handleObjectNotFoundException(bulkResponse.deletedObjects,
							e.getObjectId().getValue());	
					logger.error(ex.getMessage(), ex);
				}
			} else {
				// Any other action failure is reported to the client only as a generic error.
				response = new InternalServerError();
				logger.error(ex.getMessage(), ex);
			}
        } catch (Exception ex) {
            problem = ex;
			response = new InternalServerError();
			logger.error(ex.getMessage(), ex);
		} finally {
			// The finally runs on every path, so each request's slot is written before any
			// rethrow.
			responses[indexOfRequest.get(request)] = response;
            if (problem != null)    //used to signal rollback of transaction
                throw problem;
        }
	}
	
	/**
	 * Picks a formatter by request type; any other type gives an empty string. An exception while
	 * formatting, such as an unexpected slot or instance type, gives the request's toString inside
	 * "could not serialize { }".
	 */
	private String getRequestAsString(Request request) {
		try {
			if (request instanceof ExecuteCommandRequest)
				return getExecuteCommandRequestAsString((ExecuteCommandRequest) request);
			else if (request instanceof AddToSlotRequest)
				return getAddToSlotRequestAsString((AddToSlotRequest) request);
			else if (request instanceof RemoveFromSlotRequest)
				return getRemoveFromSlotRequestAsString((RemoveFromSlotRequest) request);
			else if (request instanceof SetSlotRequest)
				return getSetSlotRequestAsString((SetSlotRequest) request);
			else if (request instanceof ClearSlotRequest)
				return getClearSlotRequestAsString((ClearSlotRequest) request);
		} catch (Exception e) {
            return new StringBuilder("could not serialize { ").append(request.toString()).append(" }").toString();
		}
		return "";
	}
	
	/**
	 * Output looks like "execute command { <class name> first param: ... second param: ... other
	 * params: [key, value] }"; the other-params part appears only for a non-empty map.
	 */
	private String getExecuteCommandRequestAsString(ExecuteCommandRequest request) {
		StringBuilder sb = new StringBuilder();
		
		sb.append("execute command { ");
		// The descriptor carries a name code, which the repository map turns back into the full
		// name; an unknown code prints as null.
		sb.append(Repository.getRepository().fqNameCodeToItsFQNameMap.get(request.object.classifier.fqName));
		
		sb.append(" first param: ");
		sb.append(getSerializablesAsString(request.first));
		
		sb.append(" second param: ");
		sb.append(getSerializablesAsString(request.second));
		
		if (request.parameters != null && !request.parameters.isEmpty()) {
			sb.append(" other params: ");
			
			Iterator<Map.Entry<String, Serializable>> iterator = request.parameters.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Serializable> entry = iterator.next();
				sb.append("[").append(entry.getKey()).append(", ").append(
						getSerializablesAsString(entry.getValue())).append("]");
			}
		}

		sb.append(" }");
		
		return sb.toString();
	}
	
	/**
	 * The add, remove, set and clear formatters all write "<verb> { property, instance id" and
	 * then, except for clear, ", values }".
	 */
	private String getAddToSlotRequestAsString(AddToSlotRequest request) {
		StringBuilder sb = new StringBuilder();
		
		sb.append("add to slot { ");

		serializeSlotDescr(request, sb);
		
		sb.append(", ");
		sb.append(getSerializablesAsString(request.value));
		
		sb.append(" }");

		return sb.toString();
	}
	
	private String getRemoveFromSlotRequestAsString(RemoveFromSlotRequest request) {
		StringBuilder sb = new StringBuilder();
		
		sb.append("remove from slot { ");

		serializeSlotDescr(request, sb);
		
		sb.append(", ");
		sb.append(getSerializablesAsString(request.value));
		
		sb.append(" }");

		return sb.toString();
	}
	
	private String getSetSlotRequestAsString(SetSlotRequest request) {
		StringBuilder sb = new StringBuilder();
		
		sb.append("set slot { ");

		serializeSlotDescr(request, sb);
		
		sb.append(", ");
		// The set value is wrapped as a one-element array holding its elements, so each element
		// prints in turn; two class instances print as "(name, 5)(name, 7)", and a null value
		// prints "(null)".
		sb.append(getSerializablesAsString(
				new Serializable[] {request.value != null ? request.value.toArray() : null} ));
		
		sb.append(" }");

		return sb.toString();
	}
	
	private String getClearSlotRequestAsString(ClearSlotRequest request) {
		StringBuilder sb = new StringBuilder();
		
		sb.append("clear slot { ");

		serializeSlotDescr(request, sb);
		
		sb.append(" }");

		return sb.toString();
	}
	
	/**
	 * Flattens only one level: elements of an ArrayList or Object[] are printed one by one, but a
	 * list nested inside them falls back to its toString. Entries follow each other with no
	 * separator, and a null array or element prints "(null)".
	 */
	private String getSerializablesAsString(Serializable... serializables) {
		if (serializables == null) return "(null)";
		
		StringBuilder sb = new StringBuilder();
		
		for (Serializable serializable : serializables) {
			if (serializable != null) {
				if (serializable instanceof ArrayList) {
					ArrayList<?> collection = (ArrayList<?>) serializable;
					for (Object o : collection) {
						appendOneInstance(sb, o);
					}
				} else if (serializable instanceof Object[]) {
					Object[] array = (Object[]) serializable;
					for (int i=0; i<array.length; i++) {
						appendOneInstance(sb, array[i]);
					}
				} else if (serializable instanceof ClassInstanceDescr) {
					appendOneClassInstance(sb, (ClassInstanceDescr) serializable);
				} else if (serializable instanceof DataTypeInstanceDescr) {
					appendOneDataTypeInstance(sb, (DataTypeInstanceDescr) serializable);
				} else {
					appendOneUnknownClassInstance(sb, serializable);
				}
			} else {
				sb.append("(null)");
			}
		} 
		
		return sb.toString();
	}

	private void serializeSlotDescr(SlotRequest sr, StringBuilder sb) {
		// The casts assume a SlotDescr whose instance is a ClassInstanceDescr; anything else
		// throws, and getRequestAsString catches it.
		SlotDescr slotDescr = (SlotDescr) sr.slot;
		sb.append(Repository.getRepository().fqNameCodeToItsFQNameMap.get(slotDescr.propertyFQName));
		sb.append(", ");
		sb.append(((ClassInstanceDescr)slotDescr.instance).id);
	}

	private void appendOneInstance(StringBuilder sb, Object o) {
		if (o instanceof ClassInstanceDescr) {
			appendOneClassInstance(sb, (ClassInstanceDescr) o);
		} else if (o instanceof DataTypeInstanceDescr) {
			appendOneDataTypeInstance(sb, (DataTypeInstanceDescr) o);
		} else {
			appendOneUnknownClassInstance(sb, o);
		}
	}
	
	/**
	 * Prints "(full class name, id)".
	 */
	private void appendOneClassInstance(StringBuilder sb, ClassInstanceDescr o) {
		sb.append("(");
		sb.append(Repository.getRepository().fqNameCodeToItsFQNameMap.get(o.classifier.fqName));
		sb.append(", ");
		sb.append(o.id);
		sb.append(")");
	}
	
	private void appendOneDataTypeInstance(StringBuilder sb, DataTypeInstanceDescr o) {
		// A data-type value prints its own toString inside parentheses.
		sb.append(o.value != null ? ("("+o.value.toString()+")") : "(null)");
	}
	
	private void appendOneUnknownClassInstance(StringBuilder sb, Object o) {
		sb.append("("+o.toString()+")");
	}
	
	/**
	 * Must be called before run, which uses both fields without a null check.
	 */
	public void setApplication(ClassInstanceDescr applicationDescr, List<GUIApplicationComponent> application) {
		this.applicationDescr = applicationDescr;
		this.application = application;
	}
	
	/**
	 * indexOfRequest must map every request in the list to a valid index of responses.
	 */
	public void setRequests(List<Request> requests, Map<Request, Integer> indexOfRequest) {
		this.requests = requests;
		this.indexOfRequest = indexOfRequest;
	}

	/**
	 * The runner reports results by writing into these caller-owned objects rather than by
	 * returning them.
	 */
	public void setResponses(Serializable[] responses, BulkResponse bulkResponse) {
		this.responses = responses;
		this.bulkResponse = bulkResponse;
	}
}
