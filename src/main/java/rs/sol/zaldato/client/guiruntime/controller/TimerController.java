/*
 * Drives a TimerWidget from bound messages and reports its events back. Slot "1i" stores a time
 * string in the info. "1j", or init when startOnInit is set, starts the widget from that time;
 * "1k" stops it and "1l" pauses it. report and finished send seconds on "1n" and completion on
 * "1m", each inside a sending transaction. While disabled, commands are ignored but still count as
 * handled.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.sql.Time;
import java.util.List;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.DataTypeInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.TimerInfo;
import rs.sol.zaldato.client.guiruntime.view.TimerWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class TimerController extends ComponentController {

	/**
	 * Set on start and cleared by stop or finished. Pause leaves it true, so "1j" cannot start a
	 * paused timer again.
	 */
	boolean running = false;

	public TimerController(TimerInfo info) {
		constructor(info);
	}

	@Override
	protected Widget createRepresentative() {

		Widget representative = widgetFactory.makeTimerWidget(myInfo);

		representative.setController(this);

		return representative;
	}

	/**
	 * Clearing running first means a later start message is accepted even if the send fails.
	 */
	public void finished() {
		running = false;
		Controller.openSendingTransaction();
		try {
			sendViaBinding("1m", null);
			Controller.closeSendingTransaction();
		} catch (Throwable t) {
			Controller.rollbackSendingTransaction();
			ZaldaToApplication.logStackTrace(this, "finished()", t);
		}
	}

	/**
	 * Each report is sent in its own transaction; a failure is rolled back and logged.
	 */
	public void report(int seconds) {
		Controller.openSendingTransaction();
		try {
			sendViaBinding(
					"1n",
					Utilities.asList((Descr) new DataTypeInstanceDescr(seconds)));
			Controller.closeSendingTransaction();
		} catch (Throwable t) {
			Controller.rollbackSendingTransaction();
			ZaldaToApplication.logStackTrace(this, "report()", t);
		}
	}

	@Override
	public void destroy() {
		if (destroyed)
			return;

		if (myRepresentative != null) {
			((TimerWidget) myRepresentative).stop();
		}

		super.destroy();
	}

	@Override
	public boolean acceptViaBinding(String destSlot, List<Descr> message) {
		if (super.acceptViaBinding(destSlot, message)) {
			return true;
		}

		if (handleTIME_TIMER_COMPONENT_I(destSlot, message))
			return true;

		if (handleSTART_TIMER_COMPONENT_I(destSlot, message))
			return true;

		if (handleSTOP_TIMER_COMPONENT_I(destSlot, message))
			return true;

		if (handlePAUSE_TIMER_COMPONENT_I(destSlot, message))
			return true;

		return false;
	}

	public boolean handleTIME_TIMER_COMPONENT_I(String destSlot,
			List<Descr> message) {
		// The string must be in Time.valueOf's hh:mm:ss form, otherwise IllegalArgumentException
		// is thrown; its toString form is stored.
		if ("1i".equals(destSlot)) {
			if (enabled) {
				Time time = Time.valueOf(Utilities
						.getSingleStringValue(message));
				((TimerInfo) myInfo).time = time.toString();
			}
			return true;
		} else {
			return false;
		}
	}

	public boolean handleSTART_TIMER_COMPONENT_I(String destSlot,
			List<Descr> message) {
		// The stored time is parsed again on each start, so a later "1i" changes the next start,
		// not a running timer.
		if ("1j".equals(destSlot)) {
			if (enabled && !running) {
				running = true;
				((TimerWidget) myRepresentative).start(Time
						.valueOf(((TimerInfo) myInfo).time));
			}
			return true;
		} else {
			return false;
		}
	}

	public boolean handleSTOP_TIMER_COMPONENT_I(String destSlot,
			List<Descr> message) {
		if ("1k".equals(destSlot)) {
			// Stop and pause act only while running; otherwise the message is consumed with no
			// effect.
			if (enabled && running) {
				((TimerWidget) myRepresentative).stop();
				running = false;
			}
			return true;
		} else {
			return false;
		}
	}

	public boolean handlePAUSE_TIMER_COMPONENT_I(String destSlot,
			List<Descr> message) {
		if ("1l".equals(destSlot)) {
			if (enabled && running) {
				((TimerWidget) myRepresentative).pause();
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected boolean handleINIT_COMPONENT_I(String destSlot, List<Descr> message) {
		// Starts only when enabled and startOnInit is set, using the time currently stored in the
		// info.
		if ("7".equals(destSlot)) {
			if (enabled && ((TimerInfo) myInfo).startOnInit) {
				running = true;
				((TimerWidget) myRepresentative).start(Time
						.valueOf(((TimerInfo) myInfo).time));
			}
			return true;
		} else {
			return false;
		}
	}
}
