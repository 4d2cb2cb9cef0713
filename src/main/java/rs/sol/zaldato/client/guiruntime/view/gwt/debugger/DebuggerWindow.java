/*
 * Non-modal dialog with two tabs: "Real Time" shows the latest message sent through a binding as
 * HTML, and "Call Trace" holds a tree of recorded messages above a details pane with two clearing
 * buttons. Callers build the tree in two steps: createRecordForTheTree makes an item and remembers
 * it as the newest one for its nesting level. insertRecordInTheTree then attaches that item at the
 * root for level 0, or under the newest item one level up. Each record reports clicks back through
 * recordClicked and recordUnclicked, which fill or reset the details pane and turn Clear Before on
 * or off.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt.debugger;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.sol.zaldato.client.FineTuning;
import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Severity;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.GUIComponentPins;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.ControllerBinding;

public class DebuggerWindow extends DialogBox {
	HTML html = new HTML("<h3>Status: disabled</h3>");
	Tree tree = new Tree();
	/**
	 * Holds the most recently created item for each nesting level; it is the only link between
	 * creating an item and finding its parent when inserting it.
	 */
	Map<Integer, TreeItem> lastItemForSpecifiedLevel = new HashMap<Integer, TreeItem>();
	
	DebuggerWindowControl myController;
	private ScrollPanel leftScroll;
	private ScrollPanel rightScrollWithTheTree;
	private TabPanel tab;
	private HTML detailsHTML;
	private ScrollPanel rightScrollWithDetails;
	private Button clearBeforeButton;
	
	// constants
	private final static String headlineHTML = "<h3>Message</h3>";
	
	/**
	 * Each #name placeholder occurs once, so one replaceFirst call per placeholder fills the
	 * table; update and recordClicked fill it the same way.
	 */
	private final static String detailsTemplateHTML = 	"<table cellpadding=\"3\">" +
														"<tr><td style=\"text-align:center;vertical-align: middle;background-color:lime;\" rowspan=\"3\">Source</td><td style=\"text-align:right;vertical-align: middle;\">pin:</td><td style=\"font-size:large;vertical-align: middle;\"><b>#sourcePin</b></td></tr>" +
														"<tr><td style=\"text-align:right\">comp:</td><td>#sourceComp</td></tr>" +
														"<tr><td style=\"text-align:right\">source:</td><td>#sourcePlaceOfCreation</td></tr>" +
														"<tr><td style=\"text-align:center;vertical-align: middle;background-color:fuchsia\" rowspan=\"3\">Dest</td><td style=\"text-align:right;vertical-align: middle;\">pin:</td><td style=\"font-size:large;vertical-align: middle;\"><b>#destPin</b></td></tr>" +
														"<tr><td style=\"text-align:right\">comp:</td><td>#destComp</td></tr>" +
														"<tr><td style=\"text-align:right\">source:</td><td>#destPlaceOfCreation</td></tr>" +
														"<tr><td style=\"text-align:center;vertical-align: middle;border: solid; border-width: thin;\" rowspan=\"2\">Msg</td><td style=\"text-align:right;vertical-align: middle\" >content:</td><td style=\"vertical-align: middle;\">#value</td></tr>" +
														"<tr><td style=\"text-align:right\">source:</td><td>#msgPlaceOfCreation</td></tr>" +
														"</table>";
	
	private final static String stackTraceHTML =		"<h3 style=\"color: lime;\">Source</h3>" +
														"<div style=\"color:black\"><b>#topStackTraceElement</b></div>" +
														"<div style=\"color:black\">#stackTraceElements</div>" +
														"<h3 style=\"color: fuchsia;\">Destination</h3>" +
														"<div style=\"color:grey\">#pastCalls</div>" +
														"<div style=\"color:black\"><b>#currentCall</b><br></div>" +
														"<div style=\"color:black\">#futureCalls</div>"; 
	
	// status messages
	private final static String enabledHTML = "<h3>Status: enabled</h3>";
	private final static String disabledHTML = "<h3>Status: disabled</h3>";
	
	private final static String detailsNoSelectionHTML = "<h3>Select node in the tree...</h3>";


	public DebuggerWindow() {
		// Use this opportunity to set the dialog's caption.
		this.setModal(false);
		this.setText("ZaldaTo Debugger");
		// Places the dialog at three fifths of the client width and a quarter of the height, for
		// example at (600, 200) in a 1000 by 800 window.
		this.setPopupPosition(Window.getClientWidth() * 3 / 5, Window.getClientHeight() * 1 / 4);
		
		tab = new TabPanel();
		leftScroll = new ScrollPanel(html);
		rightScrollWithTheTree = new ScrollPanel(tree);
		
		VerticalPanel rightDetails = new VerticalPanel();
		rightDetails.add(rightScrollWithTheTree);
		DOM.setStyleAttribute(DOM.getChild(rightScrollWithTheTree.getElement(), 0), "position", "static");
		DOM.setStyleAttribute(rightScrollWithTheTree.getElement(), "position", "static");
		DOM.setStyleAttribute(tree.getElement(), "position", "static");
		
		// Row 0 holds the clearing buttons and row 1 the details HTML, so both scroll together
		// under the tree.
		final Grid grid = new Grid(2, 1);
		rightScrollWithDetails = new ScrollPanel(grid);
		rightDetails.add(rightScrollWithDetails);
		
		HorizontalPanel treeManagementButtons = new HorizontalPanel();
		grid.setWidget(0, 0, treeManagementButtons);
		Button clearAllButton = new Button();
		clearAllButton.setTitle("Clears all records in the tree above.");
		clearAllButton.setText("Clear All");
		treeManagementButtons.add(clearAllButton);
		
		clearBeforeButton = new Button();
		clearBeforeButton.setTitle("Clears all records before the one selected in the tree above.");
		clearBeforeButton.setText("Clear Before");
		// Stays disabled until recordClicked sees a top-level item selected, because the removal
		// loop below only walks top-level items.
		clearBeforeButton.setEnabled(false);
		treeManagementButtons.add(clearBeforeButton);
		
		detailsHTML = new HTML(detailsNoSelectionHTML);
		grid.setWidget(1, 0, detailsHTML);
		
		tab.add(leftScroll, "Real Time");
		tab.add(rightDetails, "Call Trace");
		tab.selectTab(0);
		
		
		// Resizing here must come after all three scroll panels are created, since resize sizes
		// each of them.
		int debugWindowWidth = FineTuning.getDebugWindowWidth();
		int debugWindowHeight = FineTuning.getDebugWindowHeight();
		resize(debugWindowWidth, debugWindowHeight);
		
		this.setWidget(tab);
		
		clearAllButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				tree.clear();
				// Forgetting the per-level items as well keeps later records from being attached
				// to items no longer in the tree.
				lastItemForSpecifiedLevel.clear();
				detailsHTML.setHTML(detailsNoSelectionHTML);
				clearBeforeButton.setEnabled(false);
			}
		});
		
		clearBeforeButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				TreeItem selected = tree.getSelectedItem();
				
				// Removes top-level items from the front until the selected one is first; the
				// selected item and everything after it stay.
				while((tree.getItemCount() > 0) && (!tree.getItem(0).equals(selected))) {
					tree.removeItem(tree.getItem(0));
				}
			}
		});
	}
	
	public void setController(DebuggerWindowControl dwc) {
		this.myController = dwc;
	}
	
	/**
	 * String.replaceFirst reads backslashes and dollar signs in its replacement as escapes and
	 * group references, so both are escaped to insert the text literally, and null becomes an
	 * empty string.
	 */
	private static String escapeReplacement(String text) {
		return text == null ? "" : text.replace("\\", "\\\\").replace("$", "\\$");
	}
	
	public void update(Controller sender, ControllerBinding cb, List<Descr> message,
					String topStackTraceElement, String stackTraceElements, String pastCalls, String currentCall, String futureCalls) {
		// setController must have run before the first update, since the controller is called
		// before anything else.
		myController.debuggerWindowRealTimeIsActive();
		
		String messageString = Utilities.getMessageAsHTML(message, false);
		
		String regex = Properties.FQNAME_SPLITTER;
		// The slot is looked up in the pin id table and used as is when it has no entry.
		String mappedSource = GUIComponentPins.PIN_IDS.get(cb.sourceSlot);
		String mappedDest = GUIComponentPins.PIN_IDS.get(cb.destSlot);
		String sourcePinFQName = mappedSource != null ? mappedSource : cb.sourceSlot;
		String destPinFQName = mappedDest != null ? mappedDest : cb.destSlot;
		String bindingPlaceOfCreation = cb.placeOfCreation;
		// The receiver's info is cast without a check, while the sender's place of creation is
		// only read when its info is a ComponentInfo and is otherwise shown empty.
		String receiverPlaceOfCreation = ((ComponentInfo) cb.receiver.myInfo).placeOfCreation;
		String senderPlaceOfCreation = null;
		if(sender.myInfo instanceof ComponentInfo) {
			senderPlaceOfCreation = ((ComponentInfo) sender.myInfo).placeOfCreation;
		}
		
		StringBuilder result = new StringBuilder(headlineHTML);
		
		// The pin name is split with the splitter pattern: its last section fills the pin cell and
		// getBeforeLastSection fills the component cell.
		String sourceAndDest = detailsTemplateHTML
								.replaceFirst("#sourcePin", Utilities.getLastSection(sourcePinFQName, regex))
								.replaceFirst("#sourceComp", Utilities.getBeforeLastSection(sourcePinFQName, regex))
								.replaceFirst("#sourcePlaceOfCreation", senderPlaceOfCreation != null ? senderPlaceOfCreation : "")
								.replaceFirst("#destPin", Utilities.getLastSection(destPinFQName, regex))
								.replaceFirst("#destComp", Utilities.getBeforeLastSection(destPinFQName, regex))
								.replaceFirst("#destPlaceOfCreation", receiverPlaceOfCreation != null ? receiverPlaceOfCreation : "")
								.replaceFirst("#value", escapeReplacement(messageString))
								.replaceFirst("#msgPlaceOfCreation", bindingPlaceOfCreation != null ? bindingPlaceOfCreation : "");
		
		result.append(sourceAndDest);
		
		// The stack trace texts are inserted as literal text; a null text is shown as empty.
		result.append(stackTraceHTML
								.replaceFirst("#topStackTraceElement", escapeReplacement(topStackTraceElement))
								.replaceFirst("#stackTraceElements", escapeReplacement(stackTraceElements))
								.replaceFirst("#pastCalls", escapeReplacement(pastCalls))
								.replaceFirst("#currentCall", escapeReplacement(currentCall))
								.replaceFirst("#futureCalls", escapeReplacement(futureCalls)));
		
		// The whole Real Time content is replaced, so only the most recent message is ever visible
		// there.
		html.setHTML(result.toString());
	}
	
	/**
	 * Fills the same table as update but writes it to the details pane, and formats the message
	 * with true rather than false passed to getMessageAsHTML.
	 */
	public void recordClicked(Controller sender, ControllerBinding cb, List<Descr> message, TreeItem item) {
		String regex = Properties.FQNAME_SPLITTER;
		String mappedSource = GUIComponentPins.PIN_IDS.get(cb.sourceSlot);
		String mappedDest = GUIComponentPins.PIN_IDS.get(cb.destSlot);
		String sourcePinFQName = mappedSource != null ? mappedSource : cb.sourceSlot;
		String destPinFQName = mappedDest != null ? mappedDest : cb.destSlot;
		String bindingPlaceOfCreation = cb.placeOfCreation;
		String receiverPlaceOfCreation = ((ComponentInfo) cb.receiver.myInfo).placeOfCreation;
		String senderPlaceOfCreation = null;
		if(sender.myInfo instanceof ComponentInfo) {
			senderPlaceOfCreation = ((ComponentInfo) sender.myInfo).placeOfCreation;
		}
		
		String sourceAndDest = detailsTemplateHTML
								.replaceFirst("#sourcePin", Utilities.getLastSection(sourcePinFQName, regex))
								.replaceFirst("#sourceComp", Utilities.getBeforeLastSection(sourcePinFQName, regex))
								.replaceFirst("#sourcePlaceOfCreation", senderPlaceOfCreation != null ? senderPlaceOfCreation : "")
								.replaceFirst("#destPin", Utilities.getLastSection(destPinFQName, regex))
								.replaceFirst("#destComp", Utilities.getBeforeLastSection(destPinFQName, regex))
								.replaceFirst("#destPlaceOfCreation", receiverPlaceOfCreation != null ? receiverPlaceOfCreation : "")
								.replaceFirst("#value", escapeReplacement(Utilities.getMessageAsHTML(message, true)))
								.replaceFirst("#msgPlaceOfCreation", bindingPlaceOfCreation != null ? bindingPlaceOfCreation : "");
		
		detailsHTML.setHTML(sourceAndDest);
		
		// Only items without a parent enable Clear Before, matching the top-level walk in its
		// handler.
		if(item.getParentItem() == null) {
			clearBeforeButton.setEnabled(true);
		} else {
			clearBeforeButton.setEnabled(false);
		}
	}

	public void recordUnclicked() {
		detailsHTML.setHTML(detailsNoSelectionHTML);
		clearBeforeButton.setEnabled(false);
	}

	/**
	 * Only switches the status text; the tree and details pane are left as they are.
	 */
	public void clearContent(boolean enabled) {
		setRealTimeEnabled(enabled);
	}

	/**
	 * Does not touch the tree; it replaces any earlier item remembered for the same level, so
	 * insertRecordInTheTree must follow before the next item for that level is created.
	 */
	public void createRecordForTheTree(int level, Controller sender, ControllerBinding cb, List<Descr> message) {
		TreeItem me = new TreeItem();
		me.setWidget(new DebuggerRecord(this, me, sender, cb, message));
		lastItemForSpecifiedLevel.put(level, me);
	}
	
	public void insertRecordInTheTree(int level) {
		// For level 2, the item made for level 2 is added under the newest level 1 item.
		TreeItem me = lastItemForSpecifiedLevel.get(level);
		if(level == 0) {
			tree.addItem(me);
		} else {
			TreeItem myParent = lastItemForSpecifiedLevel.get(level - 1);
			if(myParent != null) {
				myParent.addItem(me);
			} else {
				// With no item remembered one level up, the record is not inserted and only the
				// level number is logged.
				ZaldaToApplication.log(Severity.ERROR, "" + level);
			}
			
		}
	}

	public void resize(int width, int height) {
		leftScroll.setSize(width + "px", height + "px");
		// Splits the height 13 to 11 between tree and details: 480 gives 260 and 220, while 500
		// gives 270 and 229 after integer division.
		rightScrollWithTheTree.setSize(width + "px", (height * 13 / 24) + "px");
		rightScrollWithDetails.setSize(width + "px", (height * 11 / 24) + "px");
	}

	public void showRealTimeTab() {
		tab.selectTab(0);
	}

	public void setRealTimeEnabled(boolean enabled) {
		// Only the status headline changes; any message shown earlier is replaced by it.
		if(enabled) {
			html.setHTML(enabledHTML);
		} else {
			html.setHTML(disabledHTML);
		}
	}
}
