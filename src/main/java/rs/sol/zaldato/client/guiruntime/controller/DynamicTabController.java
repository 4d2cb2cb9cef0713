/*
 * Asks the server which tabs to show and rebuilds the tab bar from the answer. An element on "1a"
 * is stored and requested with fromScratch true, while "19" asks again with it false. The success
 * callback matches each returned descriptor to the first child with an equal primary descriptor
 * and a widget, labels it with the tab text at that child's index, and selects the first tab if
 * any were added. Stale answers, answers after destruction, null results and failures all leave
 * the bar unchanged.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.io.Serializable;
import java.util.List;

import rs.sol.zaldato.client.ZaldatoClientMessages;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.DynamicallyVisibleTabsInfo;
import rs.sol.zaldato.client.common.info.TabInfo;
import rs.sol.zaldato.client.common.requests.GetVisibleTabsRequest;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.guiruntime.view.TabWidget;

/**
 * Tab container whose visible tabs the server picks for the element received on "1a"; "19" asks
 * again for the same element. Tabs are shown in the order the server gives.
 */
public class DynamicTabController extends TabController {

	/**
	 * Message key used as the label when a child has no tab text at its index.
	 */
	private static final String TAB_MISSING_NAME = "Common.missingTabName";

	protected Descr element;

	/**
	 * Index of the latest request; answers to older requests are dropped.
	 */
	protected int currentRequestIndex = 0;

	public DynamicTabController(DynamicallyVisibleTabsInfo info) {
		super(info);
	}

	private void getVisibleTabs(boolean fromScratch) {
		Controller.requestBuffer.addRequest(new GetVisibleTabsRequest((ClassInstanceDescr)
				getComponentDescriptor(), element, fromScratch), this, ++currentRequestIndex);
	}

	/**
	 * Rebuilds the tab bar with the children whose primary descriptors are listed, in list order.
	 */
	public void showTabs(List<Descr> visibleTabs) {
		TabWidget tabWidget = (TabWidget) myRepresentative;
		List<String> tabTexts = ((TabInfo) myInfo).tabTexts;
		// All tabs are removed before any are added, so an empty list leaves the bar with no tabs
		// and none selected.
		tabWidget.removeTabs();
		int index = 0;
		for (Descr tab : visibleTabs) {
			for (int i = 0; i < children.size(); i++) {
				ComponentController child = children.get(i);
				if (tab.equals(child.getPrimaryDescriptor()) && child.getRepresentative() != null) {
					// Texts are looked up by child index, not by tab position. With tabTexts [A,
					// B, C] and the server listing child 2 and then child 0, the bar shows C and
					// then A.
					String text = tabTexts != null && i < tabTexts.size() ? tabTexts.get(i)
							: ZaldatoClientMessages.get(TAB_MISSING_NAME);
					tabWidget.insertWidget(child.getRepresentative(), text, index++);
					break;
				}
			}
		}
		if (index > 0) {
			tabWidget.show(0);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void serviceSuccessCallback(Request request, int requestIndex, Serializable result) {
		if (isDestroyed() || requestIndex < currentRequestIndex || result == null) {
			return;
		}
		showTabs((List<Descr>) result);
	}

	@Override
	public void serviceFailureCallback(Request request, int requestIndex) {
		// The tabs stay as they were.
	}

	@Override
	public boolean acceptViaBinding(String destSlot, List<Descr> message) {
		if (super.acceptViaBinding(destSlot, message)) {
			return true;
		}
		if (handleELEMENT_DYNAMICALLY_VISIBLE_TABS_COMPONENT_I(destSlot, message)) {
			return true;
		}
		return handleREFRESH_VISIBLE_TABS_DYNAMICALLY_VISIBLE_TABS_COMPONENT_I(destSlot, message);
	}

	protected boolean handleELEMENT_DYNAMICALLY_VISIBLE_TABS_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("1a".equals(destSlot)) {
			element = Utilities.getDescr(message);
			getVisibleTabs(true);
			return true;
		}
		return false;
	}

	protected boolean handleREFRESH_VISIBLE_TABS_DYNAMICALLY_VISIBLE_TABS_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("19".equals(destSlot)) {
			getVisibleTabs(false);
			return true;
		}
		return false;
	}
}
