/*
 * Destroys one class instance in a fixed order, each inside an isolated constrained group of core
 * actions: run the destructor found by reflection, destroy the objects that deletion propagates
 * to, break links, and then destroy the instance itself. Propagation calls back into the same
 * operation, and a shared set of instances already being destroyed stops cycles. The group is
 * committed in a finally block after every attempt.
 */
package rs.sol.zaldato.server.javaimpl.runtime;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.utils.JavaReflectionUtils;
import rs.sol.zaldato.server.uml.actions.GeneralActionExecutionException;
import rs.sol.zaldato.server.uml.concepts.AssociationUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;
import rs.sol.zaldato.server.uml.coreactions.ICoreActions;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;

class DestroyOperation {
	private static Logger log = Logger.getLogger(DestroyOperation.class);

	/**
	 * Used only to build the message when a commit fails.
	 */
	private final IClassInstance root;

	/**
	 * Instances already being destroyed, so that cycles are destroyed only once.
	 */
	private Set<IClassInstance> markedAsDeleted;
	
	private final ICoreActions coreActions;

	DestroyOperation(IClassInstance instance, ICoreActions coreActions) {
		this.root = instance;
		this.coreActions = coreActions;
	}

	/**
	 * Passes null parameter types and an empty argument array, so the destructor is looked up with
	 * null types and called with no arguments.
	 */
	void destroy(IClassInstance instance) {
		hDestroy(instance, null);
	}

	void hDestroy(IClassInstance instance, Class<?>[] classes,
			Object... args) {
		// The check comes before the group is opened, so an instance reached again through a cycle
		// opens no extra group.
		if (isMarkedAsDeleted(instance))
			return;

		boolean destructionDone = false;
		try {
			hGetCoreActions().openIsolatedConstrainedGroup();
			// The instance is marked before its destructor and propagation run, so a path that
			// leads back to it returns at the check above.
			markAsDeleted(instance);
			
			callDestructorOperation(instance, classes, args);
			// Propagation reads the association slots, and hDestroyLinks clears them, so
			// propagation must run first.
			hPropagateDeletion(instance);
			hDestroyLinks(instance);
			hDestroyInstance(instance);

			destructionDone = true;
		}
		catch (ActionExecutionFailedException e) {
			// Action failures are rethrown unchanged; any other exception is wrapped in a
			// GeneralActionExecutionException.
			throw e; // propagate
		}  
		catch (Exception e) {
			throw new GeneralActionExecutionException (e);
		}
		finally {
			// The commit runs whether destruction succeeded or not. A commit failure is thrown
			// only if destruction completed; otherwise it is logged so that the exception already
			// in flight is not replaced.
			try {
				hGetCoreActions().commit();
			}
			catch (Exception e) {
				String message = new StringBuilder()
					.append("DestroyOperation(root=").append(this.root).append(").hDestroy(instance=").append(instance).append(")")
					.toString();
				
				if (destructionDone)
					throw new GeneralActionExecutionException(message, e);
				else
					log.warn("Exception in commit not thrown from " + message, e);
			}
		}
	}

	private ICoreActions hGetCoreActions() {
		return coreActions;
	}

	private boolean isMarkedAsDeleted(IClassInstance instance) {
		if (markedAsDeleted != null)
			if (markedAsDeleted.contains(instance))
				return true;
		return false;
	}

	private void markAsDeleted(IClassInstance instance) {
		if (markedAsDeleted == null) {
			markedAsDeleted = new HashSet<IClassInstance>();
		}
		markedAsDeleted.add(instance);
	}

	private void callDestructorOperation(IClassInstance instance,
			Class<?>[] classes, Object[] args) {
		Method destructor = JavaReflectionUtils.findMethodOfClass(
				instance.getClass(), "destructor", classes);
		JavaReflectionUtils.invokeMethodOfClass(destructor, instance, args);
	}

	@SuppressWarnings("unchecked")
	private void hPropagateDeletion(IClassInstance instance) {
		// get all slots for this object
		for (IAssociationEndInstance<?> slot : instance
				.getAssociationEndInstances()) {
			IProperty assocEnd = slot.getProperty();
			// Objects are destroyed only when the far end marks propagated deletion. Each object
			// read from the slot is destroyed through destroy, which shares this operation's
			// marked set.
			if (assocEnd.getOpposite().isPropagatedDeletion()) {
				for (IClassInstance ownedObject : (Iterable<IClassInstance>) slot
						.read()) {
					// TODO: think about what should be the signature of destructor
					// that is called here
					destroy(ownedObject);
				}
			}
		}
	}

	private void hDestroyLinks(IClassInstance instance) {
		List<IAssociationEndInstance> navigableSlots = new LinkedList<IAssociationEndInstance>();
		List<IProperty> oppositeProperties = new LinkedList<IProperty>();

		AssociationUtils.classifyAssociationsWithRespectToInstance(instance,
				Repository.getRepository().getAssociations(), navigableSlots,
				oppositeProperties);

		for (IAssociationEndInstance ae : navigableSlots) {
			ae.read();
			ae.clear();
		}

		for (IProperty op : oppositeProperties) {
			if (op.getOpposite().getUMLClass() != null)
				// oppositeProperties can contain association ends that can be
				// accessed from instance to DTs. There is no mechanism to reach
				// those here, so they are skipped.
				continue;

			List<IClassInstance> linkedObjects = hGetLinkedObjects(instance, op);

			for (IClassInstance linkedObject : linkedObjects) {
				// Skips null entries and objects that no longer exist, such as those already
				// destroyed by propagation above.
				if (linkedObject != null && linkedObject.exists()) {
					// TODO use core actions
					op.getAssociation().destroyLink(linkedObject, instance);
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private List<IClassInstance> hGetLinkedObjects(IClassInstance instance,
			IProperty oppositeProperty) {
		try {
			Method m = JavaReflectionUtils.QueryUtils
					.getLinkedObjectsMethod();
			List<IClassInstance> results = new LinkedList<IClassInstance>();
			// The query method is static, hence the null receiver; it fills results instead of
			// returning them.
			m.invoke(null, instance, oppositeProperty, results);

			return results;
		} catch (InvocationTargetException te) {
                        // propagate what the invoked method threw
                        try{
                            // Unwraps the reflective wrapper: runtime exceptions and errors are
                            // rethrown as they are, and any other cause is wrapped in a
                            // ZaldaToException.
                            throw te.getCause();
                        }
                        catch (RuntimeException e){
                            throw e;
                        }
                        catch (Error e){
                            throw e;
                        } catch (Throwable e) {
                            throw new ZaldaToException(e);
                        }
		} catch (Exception e) {
			throw new ZaldaToException(e);
		}
	}

	private void hDestroyInstance(IClassInstance instance) throws CoreActionExecutionFailedException {
		hGetCoreActions().destroyClassInstance(instance);
	}
}
