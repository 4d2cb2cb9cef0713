/*
 * Keeps one shared popup with a spinning image and a waiting message. It stays visible while at
 * least one widget has asked for it. Widgets register through open and deregister through close,
 * and the popup hides once the list is empty. closeAll empties the list and hides the popup at
 * once. The list and popup are static, so the object returned by Instance works on the same state
 * as the static methods.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.FineTuning;
import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.guiruntime.view.SpinningWaitManager;
import rs.sol.zaldato.client.guiruntime.view.SpinningWaitWidget;

public class GWTSpinningWaitManager implements SpinningWaitManager {

	private static SpinningWaitManager instance = null;
	/**
	 * Widgets currently waiting. open checks contains first, so a widget appears at most once;
	 * three opens from one widget need only one close.
	 */
	private static List<SpinningWaitWidget> spinningWaitWidgets = new ArrayList<SpinningWaitWidget>();
	
	private GWTSpinningWaitManager() {
		
	}
	
	public static SpinningWaitManager Instance() {
		if(instance == null) {
			instance = new GWTSpinningWaitManager();
		}

		return instance;
	}

	/**
	 * Built once by the static block below, when the class is first loaded.
	 */
	private static PopupPanel spinningWait = new PopupPanel();
	
	static {
		HorizontalPanel hp = new HorizontalPanel();
		hp.add(new Image(Properties.SPINNING_WAIT_SNAKE_URL));
		hp.add(new Label(FineTuning.getSpinningWaitMessage()));
		spinningWait.setWidget(hp);
		spinningWait.setStylePrimaryName("spinning_wait");
		// With auto-hide off, a click outside the popup does not dismiss it while widgets are
		// still waiting.
		spinningWait.setAutoHideEnabled(false);
	}
	
	public static void open(SpinningWaitWidget w) {
		if (!spinningWaitWidgets.contains(w)) {
			spinningWaitWidgets.add(w);
		}

		// With two widgets open, the second open finds the popup already showing and only records
		// the widget.
		if(!spinningWait.isShowing()) {
			spinningWait.show();
		}
	}

	public static void close(SpinningWaitWidget w) {
		if(spinningWaitWidgets.contains(w)) {
			spinningWaitWidgets.remove(w);
		}

		// Also hides the popup when w was never registered, provided no other widget is waiting.
		if(spinningWaitWidgets.isEmpty()) {
			spinningWait.hide();
		}
	}

	@Override
	public void closeAll() {
		spinningWaitWidgets.clear();
		spinningWait.hide();
	}

}
