/*
 * Turns the kernel notification log of the current action into a list of client notifications.
 * run() fetches the log from Action and translates each entry in log order, appending to the
 * result list, then trace-logs that list and debug-logs the elapsed time in a finally block.
 * Object creation and destruction, and slot value changes, map to Add, Remove, Delete, Replace,
 * Reorder, Clear and Set notifications, and each one copies the source entry's sequence id.
 * Entries whose class or model element is excluded are skipped, with exclusion answers cached in
 * NotificationConfig's static maps; newInstances carries created instances forward so that later
 * slot updates on them can be dropped.
 */
package rs.sol.zaldato.server.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.client.common.notifications.AddNotification;
import rs.sol.zaldato.client.common.notifications.ClearNotification;
import rs.sol.zaldato.client.common.notifications.DeleteNotification;
import rs.sol.zaldato.client.common.notifications.Notification;
import rs.sol.zaldato.client.common.notifications.RemoveNotification;
import rs.sol.zaldato.client.common.notifications.ReorderNotification;
import rs.sol.zaldato.client.common.notifications.ReplaceNotification;
import rs.sol.zaldato.client.common.notifications.SetNotification;
import rs.sol.zaldato.modelreader.ReflectionUtils;
import rs.sol.zaldato.server.guiconfiguration.components.GUIApplicationComponent;
import rs.sol.zaldato.server.guiconfiguration.helpers.ElementInfoFactory;
import rs.sol.zaldato.server.uml.actions.Action;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.OwningHierarchyVisitor;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.UpClassifierHierarchyVisitor;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;
import rs.sol.zaldato.server.uml.notifications.KernelNotificationLog;
import rs.sol.zaldato.server.uml.notifications.ObjectUpdateNotification;
import rs.sol.zaldato.server.uml.notifications.ZaldaToKernelNotification;
import rs.sol.zaldato.server.uml.notifications.SlotUpdateKind;
import rs.sol.zaldato.server.uml.notifications.SlotUpdateNotification;

public class NotificationRunner extends TransactionRunner<List<Notification>> {
	
	private KernelNotificationLog log;
	
	private GUIApplicationComponent application;
	/**
	 * Filled when a creation entry is translated, so only slot entries that come after that
	 * creation in the log can be skipped because of it.
	 */
	private Set<IClassifierInstance> newInstances = new HashSet<IClassifierInstance>();
	
	public NotificationRunner(GUIApplicationComponent application) {
		this.application = application;
	}

	/**
	 * Accumulates notifications in translation order; run returns this same list object.
	 */
	private List<Notification> result = new ArrayList<Notification>();
	
	@Override
	protected final List<Notification> run() throws Exception {
		Stopwatch.start();
		try{
			this.log = Action.getNotificationLog();
			for(ZaldaToKernelNotification n: this.log.notifications) {
				this.translateNotification(n);
			}
			this.logNotifications();
			return this.result;
		} finally {
			long runtime = Stopwatch.stop();
			if (logger.isDebugEnabled())
				logger.debug("Notifications processing time: " + runtime);
		}
	}

	private void logNotifications() {
		if (!logger.isTraceEnabled()) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("Notifications:\n");
		for(Notification n: this.result) {
			sb.append(n);
		}
		logger.trace(sb.toString());
	}

	/**
	 * An instance that no longer exists gets only the shallow info from get(); otherwise the info
	 * is filled recursively, scoped to the application context when visitContextsOnly is set, else
	 * to the whole application.
	 */
	private ElementInfo createElementInfo(IElement el) {
		if (el instanceof IClassInstance && !((IClassInstance)el).exists()) {
			return ElementInfoFactory.instance().get(el);
		}
		if (NotificationConfig.visitContextsOnly) {
			return ElementInfoFactory.instance().getAndFillRecursive(el, application.getContext()); 
		} else {
			return ElementInfoFactory.instance().getAndFillRecursive(el, application); 
		}
	}
	
	private void translateNotification(ZaldaToKernelNotification kn) throws Exception {
		if (kn instanceof ObjectUpdateNotification) {
			ObjectUpdateNotification oun = ((ObjectUpdateNotification)kn);
			IClassInstance instance = oun.updatedInstance;
			if (isExcluded(instance))
				return;
			// One AddNotification is emitted per level of the hierarchy, from the instance's own
			// classifier up through getParent until null; for example, class B with parent A
			// yields an add for B's list, then one for A's list. createElementInfo runs again on
			// each level, and index -1 is used for every one.
			if (oun.isCreated) {
				newInstances.add(instance);
				IClassifier cls = instance.getClassifier();
				while (cls != null) {
					AddNotification n = new AddNotification(false);
					n.setNotificationSequenceId(kn.getNotificationSequenceId());
					n.descr = DescrFactory.instance().createDescr(cls);
					n.index = -1;
					n.info = createElementInfo(instance);
					result.add(n);
					cls = ReflectionUtils.getParent(cls);
				}
			} else if (oun.isDestroyed) {
				{
					RemoveNotification n = new RemoveNotification(false);
					n.setNotificationSequenceId(kn.getNotificationSequenceId());
					n.descr = DescrFactory.instance().createDescr(instance.getClassifier());
					n.index = -1;
					n.removedDescr = DescrFactory.instance().createDescr(instance);
					result.add(n);
				}
				{
					DeleteNotification n = new DeleteNotification();
					n.setNotificationSequenceId(kn.getNotificationSequenceId());
					n.descr = DescrFactory.instance().createDescr(instance);
					result.add(n);					
				}
			}
		} else if (kn instanceof SlotUpdateNotification) {
			SlotUpdateNotification sun = (SlotUpdateNotification)kn;
			ISlot slot = sun.updatedSlot;
			if (isExcluded(slot))
				return;
			// pos1 and pos2 are narrowed to int by a cast; only the first value of the update is
			// sent for add and replace.
			if (sun.kind == SlotUpdateKind.addValueAt) {
				AddNotification n = new AddNotification(true);
				n.setNotificationSequenceId(kn.getNotificationSequenceId());
				n.descr = DescrFactory.instance().createDescr(slot);
				n.index = (int)sun.pos1;
				n.info = createElementInfo(sun.getVal().get(0));
				result.add(n);
			} else if(sun.kind == SlotUpdateKind.replaceValueAt) {
				ReplaceNotification n = new ReplaceNotification();
				n.setNotificationSequenceId(kn.getNotificationSequenceId());
				n.descr = DescrFactory.instance().createDescr(slot);
				n.index = (int)sun.pos1;
				n.info = createElementInfo(sun.getVal().get(0));
				result.add(n);
			} else if (sun.kind == SlotUpdateKind.removeValueAt) {
				RemoveNotification n = new RemoveNotification(true);
				n.setNotificationSequenceId(kn.getNotificationSequenceId());
				n.descr = DescrFactory.instance().createDescr(slot);
				n.index = (int)sun.pos1;
				// With no value supplied, removedDescr stays unset and the client gets only the
				// slot and index.
				if (!sun.getVal().isEmpty()) {
					// TODO: No need of full tree?
					n.removedDescr = DescrFactory.instance().createDescr(sun.getVal().get(0));
				}
				result.add(n);
			}  else if (sun.kind == SlotUpdateKind.reorderValues) {
				ReorderNotification n = new ReorderNotification();
				n.setNotificationSequenceId(kn.getNotificationSequenceId());
				n.descr = DescrFactory.instance().createDescr(slot);
				n.index1 = (int)sun.pos1;
				n.index2 = (int)sun.pos2;
				result.add(n);
			} else if (sun.kind == SlotUpdateKind.clear || (sun.kind == SlotUpdateKind.set && sun.getVal().isEmpty())) {
				ClearNotification n = new ClearNotification();
				n.setNotificationSequenceId(kn.getNotificationSequenceId());
				n.descr = DescrFactory.instance().createDescr(slot);
				result.add(n);
			} else if (sun.kind == SlotUpdateKind.set) {
				SetNotification n = new SetNotification();
				n.setNotificationSequenceId(kn.getNotificationSequenceId());
				n.descr = DescrFactory.instance().createDescr(slot);
				
				for(IClassifierInstance i : sun.getVal()) {
					n.infos.add(createElementInfo(i));
				}

				result.add(n);
			}
		}
	}
	
	private boolean isElementExcluded(INamedElement modelElement) {
		return new ElementVisitor().run(modelElement);
	}
	
	private boolean isClassExcluded(IClass cls) {
		return new ClassVisitor().run(cls);
	}
	
	/**
	 * Both checks always run, so the class and element caches are both filled even when the first
	 * check already excludes.
	 */
	private boolean isExcluded(IClassInstance instance) {
		boolean b1 = isClassExcluded(instance.getUMLClass());
		boolean b2 = isElementExcluded(instance.getUMLClass());
		if (b1 || b2) {
			return true;
		}
		return false;
	}
	
	private boolean isExcluded(ISlot slot) {
		IClassifierInstance instance = slot.getOwnerInstance();
		// Only applies when excludeSlotsForNewInstances is set and the owner was created earlier
		// in this runner's log.
		if (NotificationConfig.excludeSlotsForNewInstances && newInstances.contains(instance)) {
			return true; // the side effect after creating object
		}
		// The owner is cast to IClassInstance, so a slot whose owner is some other classifier
		// instance fails here.
		boolean b1 = isClassExcluded(((IClassInstance)slot.getOwnerInstance()).getUMLClass());
		boolean b2 = isElementExcluded(slot.getProperty());
		if (b1 || b2) {
			return true;
		}
		return false;
	}
	
	/**
	 * The answer starts false and changes only when a classifier reached on the upward walk
	 * already has a cached entry in toExcludeClass; a classifier with no entry stores the answer
	 * reached after walking on from it.
	 */
	private static class ClassVisitor extends UpClassifierHierarchyVisitor {
		private boolean result;
		public boolean run(IClassifier classifier) {
			this.visitClassifier(classifier);
			return result;
		}
		@Override 
		public void visitClassifier(IClassifier classifier) {
			Boolean b = NotificationConfig.toExcludeClass.get(classifier);
			if (b != null) {
				result = b;
				return;
			}
			super.visitClassifier(classifier);
			NotificationConfig.toExcludeClass.put((IClass) classifier, result);
		}
	}
	
	/**
	 * Same caching scheme as ClassVisitor, but over the owning hierarchy of a model element,
	 * cached in toExcludeElement.
	 */
	private static class ElementVisitor extends OwningHierarchyVisitor {
		private boolean result;
		public boolean run(IMElement el) {
			this.visit(el);
			return result;
		}
		@Override 
		public void visit(IMElement el) {
			Boolean b = NotificationConfig.toExcludeElement.get(el);
			if (b != null) {
				result = b;
				return;
			}
			super.visit(el);
			NotificationConfig.toExcludeElement.put(el, result);
		}
	}
	
	private static Logger logger = Logger.getLogger(NotificationRunner.class);
	static {
		// Registers this class's logger with a LoggingOverseer under the name given here.
		new LoggingOverseer(logger).register("NotificationRunner");
	}

}
