/*
 * Delivers notifications to the controllers registered for each descriptor and keeps the highest
 * version seen for every slot. Controllers call signIn and signOut to join or leave the set kept
 * for a descriptor. notify walks a list of events and calls update on each registered,
 * non-destroyed controller for the event's descriptor. For a non-empty slot event, it then raises
 * that slot's entry in the static slotVersionMap. Versions from empty slots collect separately in
 * emptySlotVersionMap until broadcastEmptyNotifications moves any that are newer into
 * slotVersionMap and sends ReadSlotNotifications for them through notify.
 */
package rs.sol.zaldato.client.guiruntime.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.descr.SlotDescr;
import rs.sol.zaldato.client.common.notifications.Notification;
import rs.sol.zaldato.client.common.notifications.ReadSlotNotification;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.ElementController;
import rs.sol.zaldato.client.guiruntime.controller.TreeItemController;

public class Notifier {
	/**
	 * signIn creates a set only when it adds to it, and signOut removes a key once its set is
	 * empty, so every key present has at least one registration.
	 */
	private Map<Descr, HashSet<Controller>> map = new HashMap<Descr, HashSet<Controller>>();

	/**
	 * Holds the highest empty-slot version per slot, collected since the last
	 * broadcastEmptyNotifications, which clears it.
	 */
	public Map<SlotDescr, Long> emptySlotVersionMap = new HashMap<SlotDescr, Long>(100);
	/**
	 * Static and shared by the static version helpers and the instance methods; a slot with no
	 * entry counts as version 0.
	 */
	public static Map<SlotDescr, Long> slotVersionMap = new HashMap<SlotDescr, Long>(1000);

	/**
	 * Reads the difference without storing anything; a positive result means newVersion is newer.
	 * Stored 5 with new 8 gives 3; no entry with new 4 gives 4. newVersion is unboxed, so it must
	 * not be null.
	 */
	public static long checkSlotVersion(SlotDescr slotDescr, Long newVersion) {
		Long oldVersion = slotVersionMap.get(slotDescr);

		if (oldVersion == null)
			oldVersion = 0L;

		return newVersion - oldVersion;
	}

	/**
	 * Stores newVersion only when it is strictly greater, but returns the difference either way.
	 * Stored 7 with new 7 returns 0 and keeps 7; new 5 returns -2 and keeps 7.
	 */
	public static long updateSlotVersion(SlotDescr slotDescr, Long newVersion) {
		Long oldVersion = slotVersionMap.get(slotDescr);

		if (oldVersion == null)
			oldVersion = 0L;

		/* Nastavljamo samo ako je novi veci od prethodnog */
		if (newVersion > oldVersion)
			slotVersionMap.put(slotDescr, newVersion);

		return newVersion - oldVersion;
	}

	private static Notifier instance;

	/**
	 * Creates the single instance lazily on the first call; later calls return the same object.
	 */
	public static Notifier Instance() {
		if (instance == null)
			instance = new Notifier();

		return instance;
	}

	/**
	 * A null descriptor is ignored; signing in the same controller twice leaves one entry, because
	 * the set is a HashSet.
	 */
	public void signIn(Descr descr, Controller controller) {
		if (descr == null)
			return;

		HashSet<Controller> controllers = map.get(descr);

		if (controllers == null) {
			controllers = new HashSet<Controller>();
			map.put(descr, controllers);
		}

		controllers.add(controller);
	}

	/**
	 * Dropping the empty set means isSignedIn and notify find no entry for the descriptor
	 * afterwards.
	 */
	public void signOut(Descr descr, Controller controller) {
		if (descr == null)
			return;

		HashSet<Controller> controllers = map.get(descr);

		if (controllers == null)
			return;

		controllers.remove(controller);

		if (controllers.size() == 0) {

			map.remove(descr);
		}
	}

	public boolean isSignedIn(Controller controller, Descr descr) {
		if (controller == null || descr == null)
			return false;

		HashSet<Controller> candidateControllers = map.get(descr);

		if (candidateControllers == null)
			return false;

		if (candidateControllers.contains(controller))
			return true;

		return false;
	}

	public void notify(List<Notification> events) {
		if (events == null || events.isEmpty())
			return;

		// Null events and events without a descriptor are skipped, and no slot version is recorded
		// for them.
		for (Notification event : events) {

			if (event == null || event.descr == null)
				continue;

			final HashSet<Controller> controllersToNotify = map.get(event.descr);

			if (controllersToNotify != null) {
				// Loops over a snapshot array rather than the live set, so a controller's update
				// can sign controllers in or out of this descriptor without disturbing the loop.
				final Controller[] tmpControllersToNotifyCopy = controllersToNotify
						.toArray(new Controller[controllersToNotify.size()]);

				for (Controller controller : tmpControllersToNotifyCopy) {

					// Checks again against the live map, because an earlier controller's update in
					// this same loop may have signed this one out; such a controller is skipped.
					if (!isSignedIn(controller, event.descr)) {

						continue;
					}

					// A destroyed controller stays registered but gets no updates.
					if (!controller.isDestroyed()) {
						controller.update(event);
					}
				}
			}

			/*
			 * Ako je signal o promeni vrednosti slota, azuriramo verziju slota
			 */
			if (event.isForSlot() && !event.isEmpty()) {

				// Runs after all controllers are updated, so a controller that calls
				// checkSlotVersion during update still sees the previous version. The cast relies
				// on isForSlot meaning that descr is a SlotDescr.
				Notifier.updateSlotVersion((SlotDescr) event.descr, event.getNotificationSequenceId());
			}
		}
	}

	/* Singleton; instanca se dobija preko Instance() */
	private Notifier() {
	}

	/**
	 * The first value for a slot is always stored; after that, only a strictly larger one replaces
	 * it. emptyNewVersion is unboxed in the comparison, so it must not be null.
	 */
	public void updateEmptySlotVersion(SlotDescr slotDescr, Long emptyNewVersion) {
		Long emptyOldVersion = emptySlotVersionMap.get(slotDescr);

		if (emptyOldVersion == null || emptyNewVersion > emptyOldVersion) {

			emptySlotVersionMap.put(slotDescr, emptyNewVersion);
		}
	}

	public void broadcastEmptyNotifications() {
		if (emptySlotVersionMap.isEmpty())
			return;

		List<Notification> notifications = new ArrayList<Notification>();

		for (Iterator<SlotDescr> iterator = emptySlotVersionMap.keySet().iterator(); iterator.hasNext();) {
			SlotDescr slotDescr = iterator.next();

			Long currentSlotVersion = Notifier.slotVersionMap.get(slotDescr);
			Long emptySlotVersion = emptySlotVersionMap.get(slotDescr);

			// A slot with no entry in slotVersionMap gets no notification, and the clear below
			// discards its pending version.
			if (currentSlotVersion != null && emptySlotVersion != null) {

				// With current 3 and empty 5, slotVersionMap becomes 5 and a ReadSlotNotification
				// with 5 is queued; with empty 2 nothing happens.
				if (emptySlotVersion > currentSlotVersion) {

					Notifier.slotVersionMap.put(slotDescr, emptySlotVersion);

					ReadSlotNotification rsn = new ReadSlotNotification(slotDescr, emptySlotVersion.longValue());

					notifications.add(rsn);
				}
			}
		}

		// Cleared before notify runs, so any updateEmptySlotVersion calls made by controllers
		// during notify are kept for the next broadcast.
		emptySlotVersionMap.clear();

		/*
		 * Ukoliko je bilo novijih praznih verzija, emitujemo notifikacije o citanju
		 * slota prijavljenim kontrolerima.
		 */
		if (notifications.size() > 0) {

			this.notify(notifications);
		}
	}

	/**
	 * Loguje skraceni izvestaj o velicinama mapa notifikatora.
	 */
	public void shortReport() {
		StringBuilder report = new StringBuilder();
		// Reports only the sizes of the three maps; map.size() counts descriptors, not
		// controllers.
		report.append("Notifier's report: Map size: ").append(this.map.size());
		report.append(", slot version map size: ").append(Notifier.slotVersionMap.size());
		report.append(", empty slot version map size: ").append(this.emptySlotVersionMap.size()).append(".");

		ZaldaToApplication.log(Severity.ERROR, report.toString());
	}

	/**
	 * Loguje detaljniji izvestaj o potpisanim kontrolerima po tipu. Ukljucuje i
	 * skraceni izvestaj.
	 */
	public void longReport() {
		this.shortReport();

		StringBuilder longReport = new StringBuilder();
		Map<String, Integer> controllersTypes = new HashMap<String, Integer>();

		int controllersCount = 0;

		// Counts one entry per registration, so a controller signed in under two descriptors is
		// counted twice.
		for (Iterator<Descr> iterator = this.map.keySet().iterator(); iterator.hasNext();) {

			Descr descr = iterator.next();
			Set<Controller> controllers = this.map.get(descr);

			for (Iterator<Controller> iterator2 = controllers.iterator(); iterator2.hasNext();) {

				Controller controller = iterator2.next();

				String fullName = controller.getClass().getName();

				if (controller instanceof ElementController) {

					// Adds the class name of the owning container or tree, so controllers of one
					// class are split into groups by where they live.
					fullName += "(" + ((ElementController) controller).selectionContainer.getClass().getName() + ")";
				} else if (controller instanceof TreeItemController) {

					fullName += "(" + ((TreeItemController) controller).myTree.getClass().getName() + ")";
				}

				// Starts the count for a type at 1 on first sight, then increments it.
				if (controllersTypes.get(fullName) == null) {

					controllersTypes.put(fullName, 1);
				} else {
					int currentCount = controllersTypes.get(fullName);

					controllersTypes.put(fullName, currentCount + 1);
				}

				controllersCount++;
			}
		}

		longReport.append("Signed in controllers count: ").append(controllersCount).append('\n');
		for (Iterator<String> iterator = controllersTypes.keySet().iterator(); iterator.hasNext();) {

			String type = iterator.next();

			longReport.append("Type: ").append(type);
			longReport.append(". Count: ").append(controllersTypes.get(type));
			longReport.append('\n');
		}

		ZaldaToApplication.log(Severity.ERROR, longReport.toString());
	}
}
