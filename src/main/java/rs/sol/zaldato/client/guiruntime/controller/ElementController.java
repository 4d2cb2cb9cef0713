/*
 * Controls one element widget: it builds the widget from an ElementInfo evaluated against
 * contextDescr, turns mouse clicks into binding messages carrying the element's primary
 * descriptor, and keeps the widget in step with server changes. While listenNotifications is set,
 * signIn registers the controller with the Notifier, and update applies set, read-slot and delete
 * notifications. When a change cannot be applied directly, readElement signs out, queues a
 * numbered ReadElementRequest and shows a spinner. serviceSuccessCallback accepts only the newest
 * answer, refreshes the widget and signs in again. Once myInfo is null, clicks and notifications
 * do nothing.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.ZaldatoClientMessages;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.DataTypeInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.descr.SlotDescr;
import rs.sol.zaldato.client.common.info.ComponentBindingInfo;
import rs.sol.zaldato.client.common.info.element.CommandInfo;
import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.client.common.info.element.PictureInfo;
import rs.sol.zaldato.client.common.info.element.TextInfo;
import rs.sol.zaldato.client.common.notifications.DeleteNotification;
import rs.sol.zaldato.client.common.notifications.Notification;
import rs.sol.zaldato.client.common.notifications.ReadSlotNotification;
import rs.sol.zaldato.client.common.notifications.SetNotification;
import rs.sol.zaldato.client.common.requests.ReadElementRequest;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.guiruntime.notification.Notifier;
import rs.sol.zaldato.client.guiruntime.view.ContextMenu;
import rs.sol.zaldato.client.guiruntime.view.ElementWidget;
import rs.sol.zaldato.client.guiruntime.view.SpinningWaitWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class ElementController extends Controller implements ClickController {

	// Indicates if this element is inside some container or similar
	// something that selects its children when clicks on them.
	public SelectionContainer selectionContainer;
	/**
	 * Number of the latest ReadElementRequest issued by readElement; callbacks carrying a smaller
	 * index answer superseded requests and are dropped.
	 */
	public int currentReadElementsRequestIndex = 0;
	public Descr contextDescr;
	/**
	 * When false, signIn, signOut and update all return at once, so the widget keeps only what it
	 * was built or read with.
	 */
	public boolean listenNotifications;

	/**
	 * Rejects a null info or context after logging, since every info lookup below is evaluated
	 * against contextDescr. The context and the listening flag are assigned before
	 * constructor(info) so anything it triggers already sees them, and signIn comes last because
	 * it reads myInfo. A null selectionContainer leaves that field null.
	 */
	public ElementController(ElementInfo info, Descr contextDescr,
			boolean forNotification, boolean connectImmediately,
			SelectionContainer selectionContainer) {
		if (info == null || contextDescr == null) {
			ZaldaToApplication.log(Severity.ERROR,
					"Element info or context descriptor is null!");
			throw new NullPointerException(
					"Element info or context descriptor is null!");
		}
		this.contextDescr = contextDescr;
		this.listenNotifications = forNotification;
		constructor(info);
		if (connectImmediately) {
			connectViaBinding(ZaldaToApplication.rootController);
		}
		if (selectionContainer != null) {
			this.selectionContainer = selectionContainer;
		}

		// TODO Can signIn be called here because info is not loaded
		// on server maybe (directly after construct)?
		signIn();
	}

	@Override
	protected Widget createRepresentative() {
		// Each part is looked up against contextDescr, and a missing part becomes an empty string
		// below so the widget factory never receives null text; an element with only a name gets
		// "" for icon URL, separator, description, tooltip and style.
		PictureInfo smallIconInfo = ((ElementInfo) myInfo).getSmallIcon(contextDescr);
		TextInfo nameInfo = ((ElementInfo) myInfo).getName(contextDescr);
		TextInfo separatorInfo = ((ElementInfo) myInfo).getSeparator(contextDescr);
		TextInfo descriptionInfo = ((ElementInfo) myInfo).getDescription(contextDescr);
		TextInfo tooltipInfo = ((ElementInfo) myInfo).getTooltip(contextDescr);
		TextInfo styleNameInfo = ((ElementInfo) myInfo).getStyleName(contextDescr);

		String url = smallIconInfo != null
				? smallIconInfo.getURL()
				: "";
		String name = nameInfo != null
				? nameInfo.getValue()
				: "";
		String separator = separatorInfo != null
				? separatorInfo.getValue()
				: "";
		String description = descriptionInfo != null
				? descriptionInfo.getValue()
				: "";
		String tooltip = tooltipInfo != null
				? tooltipInfo.getValue()
				: "";
		String styleName = styleNameInfo != null
				? styleNameInfo.getValue()
				: "";

		Widget representative = widgetFactory.makeElementWidget(
				url, name, separator, description, tooltip, styleName);

		representative.setController(this);
		return representative;
	}

	@Override
	protected List<ComponentBindingInfo> getBindingInfo() {
		// With no info, as after a remote delete cleared it, there is nothing to bind, so an empty
		// list is returned instead of dereferencing null.
		if (myInfo == null) {
			return new ArrayList<ComponentBindingInfo>();
		}
		return ((ElementInfo) myInfo).getBindings(contextDescr);
	}

	@Override
	public ComponentController getComponentController() {
		// Requires the selection container to be a ComponentController; readElement relies on this
		// to find the component descriptor.
		return (ComponentController) selectionContainer;
	}

	@Override
	public boolean isDestroyed() {
		// The element also counts as destroyed once a controller acting as its selection container
		// is destroyed, so late service callbacks for a torn-down container are ignored.
		if (destroyed) {
			return true;
		}
		if (selectionContainer instanceof Controller) {
			return ((Controller) selectionContainer).isDestroyed();
		}
		return false;
	}

	@Override
	public void rightClick(int x, int y) {
		if (myInfo == null) {
			return;
		}
		// Everything sent here is one sending transaction: the pin "2" message goes out first,
		// then a context menu is built with one CommandElementController per command applicable in
		// this context, each given the primary descriptor. Without commands the transaction is
		// closed and no menu appears; any failure rolls it back and is logged.
		openSendingTransaction();
		try {
			sendViaBinding("2", Utilities.asList(getPrimaryDescriptor()));

			List<Widget> contextMenuItems = new ArrayList<Widget>();
			List<CommandInfo> commands = ((ElementInfo) myInfo)
					.getCommands(contextDescr);
			if (commands == null) {
				closeSendingTransaction();
				return;
			}
			for (CommandInfo commandInfo : commands) {
				CommandElementController cec = new CommandElementController(
						commandInfo, contextDescr, getPrimaryDescriptor());
				contextMenuItems.add(cec.getRepresentative());
			}
			ContextMenu contextMenu = widgetFactory.makeContextMenu(
					contextMenuItems, x, y);
			contextMenu.setVisible(true);
			closeSendingTransaction();
		} catch (Throwable t) {
			rollbackSendingTransaction();
			ZaldaToApplication.logStackTrace(this, "rightClick()", t);
		}
	}

	@Override
	public void leftClick() {
		if (myInfo == null) {
			return;
		}
		openSendingTransaction();
		try {
			// Selection changes before the pin "0" message is sent, so receivers already see the
			// element selected.
			if (this.selectionContainer != null) {
				this.selectionContainer.change(this);
			}
			sendViaBinding("0", Utilities.asList(getPrimaryDescriptor()));
			closeSendingTransaction();
		} catch (Throwable t) {
			rollbackSendingTransaction();
			ZaldaToApplication.logStackTrace(this, "leftClick()", t);
		}
	}

	@Override
	public void leftDoubleClick() {
		if (myInfo == null) {
			return;
		}
		openSendingTransaction();
		try {
			// Same transaction pattern as the other clicks, sending the primary descriptor on pin
			// "1".
			sendViaBinding("1", Utilities.asList(getPrimaryDescriptor()));
			closeSendingTransaction();
		} catch (Throwable t) {
			rollbackSendingTransaction();
			ZaldaToApplication.logStackTrace(this, "leftDoubleClick()", t);
		}
	}

	@Override
	public void signIn() {
		// If some of our internal slots have changed then we have to
		// update them into client.
		if (this.listenNotifications == false || myInfo == null) {
			return;
		}
		// Registers this controller with the Notifier for the descriptor of each part that exists
		// (name, separator, description, tooltip, small icon) and for the primary descriptor, so a
		// change to any of them reaches update. Only a missing name is reported, as a warning.
		ElementInfo myElementInfo = ((ElementInfo) myInfo);
		TextInfo name = myElementInfo.getName(contextDescr);
		TextInfo separator = myElementInfo.getSeparator(contextDescr);
		TextInfo description = myElementInfo.getDescription(contextDescr);
		TextInfo tooltip = myElementInfo.getTooltip(contextDescr);
		PictureInfo picture = myElementInfo.getSmallIcon(contextDescr);
		if (name != null) {
			Notifier.Instance().signIn(name.getDescr(), this);
		} else {
			ZaldaToApplication.log(Severity.WARNING,
					"Element without name! Info: "
							+ myElementInfo.getClass().getName() + ".");
		}
		if (separator != null) {
			Notifier.Instance().signIn(separator.getDescr(), this);
		}
		if (description != null) {
			Notifier.Instance().signIn(description.getDescr(), this);
		}
		if (tooltip != null) {
			Notifier.Instance().signIn(tooltip.getDescr(), this);
		}
		if (picture != null) {
			Notifier.Instance().signIn(picture.getDescr(), this);
		}

		Descr instance = myElementInfo.primaryDescr;
		Notifier.Instance().signIn(instance, this);
	}

	@Override
	public void signOut() {
		// Mirrors signIn part for part; the two must stay in step so that every registration made
		// there is removed here.
		if (this.listenNotifications == false || myInfo == null) {
			return;
		}
		ElementInfo myElementInfo = ((ElementInfo) myInfo);
		TextInfo name = myElementInfo.getName(contextDescr);
		TextInfo separator = myElementInfo.getSeparator(contextDescr);
		TextInfo description = myElementInfo.getDescription(contextDescr);
		TextInfo tooltip = myElementInfo.getTooltip(contextDescr);
		PictureInfo picture = myElementInfo.getSmallIcon(contextDescr);
		if (name != null) {
			Notifier.Instance().signOut(name.getDescr(), this);
		}
		if (separator != null) {
			Notifier.Instance().signOut(separator.getDescr(), this);
		}
		if (description != null) {
			Notifier.Instance().signOut(description.getDescr(), this);
		}
		if (tooltip != null) {
			Notifier.Instance().signOut(tooltip.getDescr(), this);
		}
		if (picture != null) {
			Notifier.Instance().signOut(picture.getDescr(), this);
		}

		Descr instance = myElementInfo.primaryDescr;
		Notifier.Instance().signOut(instance, this);
	}

	@Override
	public void destroy() {
		// Repeated calls are ignored; the container reference is cleared only after the superclass
		// teardown.
		if (destroyed) {
			return;
		}
		super.destroy();
		selectionContainer = null;
	}

	@Override
	public void serviceSuccessCallback(Request request, int requestIndex,
			Serializable result) {
		if (isDestroyed()) {
			return;
		}
		// Drops answers to superseded reads: if readElement ran twice (indices 1 and 2) and the
		// answer to 1 arrives late, 1 < 2 and it is ignored, while the answer to 2 passes.
		if (requestIndex < currentReadElementsRequestIndex) {
			return;
		}
		((SpinningWaitWidget) myRepresentative).closeSpinningWait();
		// The answer replaces myInfo even when null; a null answer only logs an error and leaves
		// the widget text as it was. signIn then runs again, pairing with the signOut done in
		// readElement.
		ElementInfo ei = (ElementInfo) result;
		this.myInfo = ei;
		if (ei != null) {
			PictureInfo smallIconInfo = ei.getSmallIcon(contextDescr);
			TextInfo nameInfo = ei.getName(contextDescr);
			TextInfo separatorInfo = ei.getSeparator(contextDescr);
			TextInfo descriptionInfo = ei.getDescription(contextDescr);
			TextInfo tooltipInfo = ei.getTooltip(contextDescr);

			String url = smallIconInfo != null
					? smallIconInfo.getURL()
					: "";
			String name = nameInfo != null
					? nameInfo.getValue()
					: "";
			String separator = separatorInfo != null
					? separatorInfo.getValue()
					: "";
			String description = descriptionInfo != null
					? descriptionInfo.getValue()
					: "";
			String tooltip = tooltipInfo != null
					? tooltipInfo.getValue()
					: "";
			updateAllPartsOfWidget(url, name, separator, description, tooltip);
			generateReadSlotNotifications();
		} else {
			ZaldaToApplication.log(Severity.ERROR,
					"ElementController update failed!");
		}
		signIn();
	}

	/**
	 * Hands the version of the freshly read element to Notifier.updateEmptySlotVersion for each of
	 * the name, separator, description and tooltip slots that exists; each slot descriptor is cast
	 * to SlotDescr.
	 */
	private void generateReadSlotNotifications() {
		ElementInfo myElementInfo = ((ElementInfo) myInfo);
		long newVersion = myElementInfo.version;
		TextInfo nameInfo = myElementInfo.getName(contextDescr);
		if (nameInfo != null) {
			Descr nameSlotDescr = nameInfo.getDescr();
			Notifier.Instance().updateEmptySlotVersion((SlotDescr) nameSlotDescr, new Long(newVersion));
		}
		TextInfo separatorInfo = myElementInfo.getSeparator(contextDescr);
		if (separatorInfo != null) {
			Descr separatorSlotDescr = separatorInfo.getDescr();
			Notifier.Instance().updateEmptySlotVersion((SlotDescr) separatorSlotDescr, new Long(newVersion));
		}
		TextInfo descriptionInfo = myElementInfo.getDescription(contextDescr);
		if (descriptionInfo != null) {
			Descr descriptionSlotDescr = descriptionInfo.getDescr();
			Notifier.Instance().updateEmptySlotVersion((SlotDescr) descriptionSlotDescr, new Long(newVersion));
		}
		TextInfo tooltipInfo = myElementInfo.getTooltip(contextDescr);
		if (tooltipInfo != null) {
			Descr tooltipSlotDescr = tooltipInfo.getDescr();
			Notifier.Instance().updateEmptySlotVersion((SlotDescr) tooltipSlotDescr, new Long(newVersion));
		}
	}

	@Override
	public void serviceFailureCallback(Request request, int requestIndex) {
		if (isDestroyed()) {
			return;
		}
		// A failed read only closes the spinner; the stale-index check matches the success path
		// and myInfo keeps its previous value.
		if (requestIndex < currentReadElementsRequestIndex) {
			return;
		}
		((SpinningWaitWidget) myRepresentative).closeSpinningWait();
	}

	/**
	 * Sets the five widget parts at once, substituting "" for any null so the widget never
	 * receives null.
	 */
	private void updateAllPartsOfWidget(String url, String name,
			String separator, String description, String tooltip) {
		((ElementWidget) myRepresentative).setIconURL(url != null
				? url
				: "");
		((ElementWidget) myRepresentative).setName(name != null
				? name
				: "");
		((ElementWidget) myRepresentative).setSeparator(separator != null
				? separator
				: "");
		((ElementWidget) myRepresentative).setDescription(description != null
				? description
				: "");
		((ElementWidget) myRepresentative).setTooltip(tooltip != null
				? tooltip
				: "");
	}

	// ----------------------------------------------------------------

	@Override
	public void update(Notification notification) {
		// Requires listening and an existing info; after a remote delete myInfo is null and every
		// later notification is ignored.
		if (this.listenNotifications == false || (ElementInfo) myInfo == null) {
			return;
		}
		if (notification instanceof SetNotification) {
			// checkSlotVersion compares the notification's sequence id with what the Notifier
			// holds for that slot: a negative result means an older change already covered, 0 or 1
			// means the change follows on directly and its first info can be applied, and anything
			// larger, such as 3, means changes were missed, so the whole element is read again.
			long versionDiff = Notifier.checkSlotVersion((SlotDescr) notification.descr,
					notification.getNotificationSequenceId());
			if (versionDiff < 0) {
				// We already have notification for this change since it is
				// older
				// than our last version signed for this slot.
				return;
			}
			if (versionDiff == 0 || versionDiff == 1) {
				List<ElementInfo> elementList = ((SetNotification) notification).infos;
				// An empty list or a null first entry changes nothing.
				if (elementList == null || elementList.size() == 0
						|| elementList.get(0) == null) {
					return;
				}
				ElementInfo elementInfo = elementList.get(0);
				updateWidget(elementInfo, notification.descr);
			} else {
				readElement();
			}
		} else if (notification instanceof ReadSlotNotification) {
			ReadSlotNotification rsn = (ReadSlotNotification) notification;
			if (rsn.isEmpty()) {
				return;
			}
			if (rsn.asInfo && rsn.contextDescr.equals(contextDescr)) {
				// Then we try to avoid rereading of itself by self but
				// Notifier will see if this notification is desired for these
				// two pairs widget/slot because we may have many widgets
				// using the same descriptor (through slot) which they read.
				List<ElementInfo> slotValues = rsn.valuesAsInfo;
				// With no values the slot was emptied, so updateWidget receives null and clears
				// the matching part; otherwise the first value is used. Any other read-slot
				// notification, such as one for another context, triggers a full reread.
				if (slotValues != null && slotValues.size() > 0) {
					updateWidget(rsn.valuesAsInfo.get(0), rsn.descr);
				} else {
					updateWidget(null, rsn.descr);
				}
			} else {
				readElement();
			}
		} else if (notification instanceof DeleteNotification
				&& ((DeleteNotification) notification).deletedInOtherSession) {
			// Only deletions made in another session are handled: the old name stays behind the
			// deleted-object prefix, tooltip and icon are replaced, and myInfo is cleared so
			// clicks, bindings and later notifications do nothing; the element is then unselected.
			String oldName = ((ElementWidget) myRepresentative).getName();
			((ElementWidget) myRepresentative).setName(ZaldatoClientMessages
					.get("Common.deletedObject") + oldName);
			((ElementWidget) myRepresentative).setTooltip(ZaldatoClientMessages
					.get("Common.deletedObjectTooltip"));
			((ElementWidget) myRepresentative)
					.setIconURL(Properties.DELTED_OBJECT_URL);
			this.myInfo = null;
			if (selectionContainer != null) {
				selectionContainer.unselect(this);
			}
		}
	}

	// This can receive null for elementInfo in the case that they deleted one
	// object and the object is not our primary descriptor but it becomes
	// some of our input slots which is emptied on server.
	private void updateWidget(ElementInfo elementInfo, Descr descr) {
		// Finds which part the changed descriptor belongs to by comparing it with each part's slot
		// descriptor in the order name, separator, description, tooltip, small icon; only the
		// first match is updated and an unmatched descriptor changes nothing. Needs myInfo to be
		// non-null, which update checks before calling.
		ElementInfo myElementInfo = ((ElementInfo) myInfo);
		TextInfo nameInfo = myElementInfo.getName(contextDescr);
		TextInfo separatorInfo = myElementInfo.getSeparator(contextDescr);
		TextInfo descriptionInfo = myElementInfo.getDescription(contextDescr);
		TextInfo tooltipInfo = myElementInfo.getTooltip(contextDescr);
		PictureInfo pictureInfo = myElementInfo.getSmallIcon(contextDescr);
		if (nameInfo != null
				&& nameInfo.getDescr() != null
				&& nameInfo.getDescr().equals(descr)) {

			// A null elementInfo clears the matched part to an empty string.
			String name = elementInfo != null
					? elementInfo.getName(contextDescr).getValue()
					: "";
			((ElementWidget) myRepresentative).setName(name);
		} else if ((separatorInfo != null)
				&& (separatorInfo.getDescr() != null)
				&& (separatorInfo.getDescr().equals(descr))) {

			String separator = elementInfo != null
					? elementInfo.getName(contextDescr).getValue()
					: "";
			((ElementWidget) myRepresentative).setSeparator(separator);
		} else if (descriptionInfo != null
				&& descriptionInfo.getDescr() != null
				&& descriptionInfo.getDescr().equals(descr)) {

			String description = elementInfo != null
					? elementInfo.getName(contextDescr).getValue()
					: "";
			((ElementWidget) myRepresentative).setDescription(description);
		} else if (tooltipInfo != null
				&& tooltipInfo.getDescr() != null
				&& tooltipInfo.getDescr().equals(descr)) {

			String tooltip = elementInfo != null
					? elementInfo.getName(contextDescr).getValue()
					: "";
			((ElementWidget) myRepresentative).setTooltip(tooltip);
		} else if (pictureInfo != null
				&& pictureInfo.getDescr() != null
				&& pictureInfo.getDescr().equals(descr)) {

			// For the icon, the URL is the value of the new info's primary descriptor, which must
			// be a DataTypeInstanceDescr holding a String.
			String url = elementInfo != null
					? (String) ((DataTypeInstanceDescr) elementInfo.primaryDescr).value
					: "";
			((ElementWidget) myRepresentative).setIconURL(url);
		}

	}

	protected void readElement() {
		// We do in this order because signIn must be called after we
		// create infos (in constructor), then this method is called
		// at some point (by an update notification) and we don't want
		// to process our notification again.
		signOut();
		// The pre-incremented counter makes this read the only one whose answer
		// serviceSuccessCallback accepts. The request needs the selection container's component
		// descriptor and the current primary descriptor, so myInfo must still be set.
		Controller.requestBuffer.addRequest(new ReadElementRequest(
				(ClassInstanceDescr) getComponentController()
						.getComponentDescriptor(), ((ElementInfo) myInfo).primaryDescr),
				this, ++currentReadElementsRequestIndex);
		((SpinningWaitWidget) myRepresentative).openSpinningWait();
	}
}
