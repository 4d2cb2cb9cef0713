/*
 * Traces how a message spreads through controller bindings and, in step-by-step mode, pauses at
 * each binding until the user picks a stepping command in a browser prompt. Each enterDebugger
 * call pushes a binding onto a path stack and adds a tree record to the debugger window, and each
 * leaveDebugger call pops it. When the first sender's propagation ends with the stack empty,
 * endPropagation clears the state. The stepping commands add forbidden path prefixes, and any path
 * that matches one is not paused. start must be called with a window before any tracing takes
 * effect, and enter and leave calls must pair up.
 */
package rs.sol.zaldato.client.guiruntime.controller.debugger;

import com.google.gwt.user.client.Window;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.guiruntime.controller.ComponentController;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.ControllerBinding;
import rs.sol.zaldato.client.guiruntime.view.gwt.GWTUtilities;
import rs.sol.zaldato.client.guiruntime.view.gwt.debugger.DebuggerWindow;

public class Debugger {

	/**
	 * Single shared instance; the private constructor keeps it the only one.
	 */
	public static Debugger INSTANCE = new Debugger();
	
	private Debugger() {}
	
	/**
	 * Pre-filled answer of the prompt, so accepting the default steps into the next binding.
	 */
	private static final String STEP_INTO_F5_STRING = "5";
	private static final int STEP_INTO_F5 = 5;
	private static final int STEP_OVER_F6 = 6;
	private static final int STEP_RETURN_F7 = 7;
	private static final int CONTINUE_F8 = 8;
	
	private DebuggerWindow dw;
	private Controller theTopLevelController = null;
	/**
	 * Stack of the bindings now being propagated, outermost first; its size minus one is the
	 * nesting level passed to the window.
	 */
	private List<ControllerBinding> pathToGo = new ArrayList<ControllerBinding>();
	/**
	 * Each entry stops pausing at any deeper path that starts with it; the list is cleared only
	 * when a whole propagation ends.
	 */
	private List<List<ControllerBinding>> forbiddenPathPrefixes = new ArrayList<List<ControllerBinding>>();
	private boolean isOn = false;
	private boolean stepByStepMode = false;
	
	public boolean isOn() {
		return isOn;
	}
	
	public void stop() {
		isOn = false;
		stepByStepMode = false;
	}
	
	public void start(DebuggerWindow dw) {
		this.dw = dw;
		isOn = true;
	}
	
	public boolean isStepByStep() {
		return stepByStepMode;
	}

	public void setStepByStep(boolean isStepByStep) {
		this.stepByStepMode = isStepByStep;
	}
	
	/**
	 * Pushes the binding, records it at its nesting level, and remembers the first sender as the
	 * top-level controller. Example: the first call gives level 0 and a nested call gives level 1.
	 * The check for a pause runs after the push, so the forbidden-prefix test sees the path that
	 * includes this binding.
	 */
	public void enterDebugger(Controller sender, ControllerBinding cb, List<Descr> message) {
		if (!isOn) {
			return;
		}
		pathToGo.add(cb);
		int level = pathToGo.size() - 1;
		dw.createRecordForTheTree(level, sender, cb, message);
		if (theTopLevelController == null) {
			theTopLevelController = sender;
		}
		if (stepByStepMode && !isForbiddenPath()) {
			blockAndGo(sender, message);
		}
	}
	
	/**
	 * Pops the innermost binding without checking cb, so every call must follow a matching
	 * enterDebugger.
	 */
	public void leaveDebugger(Controller sender, ControllerBinding cb) {
		if (!isOn) {
			return;
		}
		int level = pathToGo.size() - 1;
		dw.insertRecordInTheTree(level);
		pathToGo.remove(level);
	}
	
	/**
	 * Resets only when the top-level controller finishes with no bindings open; nested senders
	 * ending their propagation change nothing.
	 */
	public void endPropagation(Controller c) {
		if (!isOn) {
			return;
		}
		if (c.equals(theTopLevelController) && pathToGo.size() == 0) {
			forbiddenPathPrefixes.clear();
			theTopLevelController = null;
			dw.clearContent(stepByStepMode);
		}
	}

	/**
	 * Waits for a valid command, then applies its effect on the forbidden prefixes.
	 */
	private void blockAndGo(Controller currentController, List<Descr> message) {
		switch (block(currentController, message)) {
		case STEP_INTO_F5:
			stepIntoF5();
			break;
		case STEP_OVER_F6:
			stepOverF6();
			break;
		case STEP_RETURN_F7:
			stepReturnF7();
			break;
		case CONTINUE_F8:
			continueF8();
			break;
		}
	}
	
	/**
	 * Step into adds no prefix, so the next nested binding pauses again.
	 */
	private void stepIntoF5() {
	}

	/**
	 * Adds the whole current path, so strictly deeper bindings under it run without pausing. A
	 * sibling at the same depth still pauses because doesMatch requires a longer path.
	 */
	private void stepOverF6() {
		forbiddenPathPrefixes.add(new ArrayList<ControllerBinding>(pathToGo));
	}

	/**
	 * Adds the path without its last binding. Example: at [a,b] this adds [a], so a later [a,d] or
	 * [a,d,e] does not pause until the propagation ends.
	 */
	private void stepReturnF7() {
		forbiddenPathPrefixes.add(new ArrayList<ControllerBinding>(pathToGo.subList(0, pathToGo.size() - 1)));
	}

	/**
	 * An empty prefix matches every path, so nothing pauses until endPropagation clears the list.
	 */
	private void continueF8() {
		forbiddenPathPrefixes.add(new ArrayList<ControllerBinding>());
	}

	/**
	 * Repeats the prompt until the answer is one of the four command numbers. Non-numeric text is
	 * caught and asked again, and so is a cancelled prompt, because parseInt rejects null with
	 * NumberFormatException.
	 */
	private int block(Controller currentController,
			List<Descr> message) {
		
		int debug = -1; 
		while (debug == -1) {
			try {
				report(currentController, message);
				
				ControllerBinding lastCb = pathToGo.get(pathToGo.size() - 1);
				
				// highlight the binding source and destination while waiting for the user's choice
				GWTUtilities.INSTANCE.addStyles(currentController.getRepresentative(), Properties.BINDING_SOURCE,
						lastCb.receiver.getRepresentative(), Properties.BINDING_DESTINATION);
				
				String userText = Window.prompt("5-into/6-over/7-return/8-continue", STEP_INTO_F5_STRING);
				
				// The highlight is removed before the answer is parsed, so a rejected answer does
				// not leave styles behind.
				GWTUtilities.INSTANCE.removeStyles(currentController.getRepresentative(), Properties.BINDING_SOURCE,
						lastCb.receiver.getRepresentative(), Properties.BINDING_DESTINATION);
				
				int userInt = Integer.parseInt(userText);
				if (userInt == STEP_INTO_F5
						|| userInt == STEP_OVER_F6
						|| userInt == STEP_RETURN_F7
						|| userInt == CONTINUE_F8) {
					debug = userInt;
				}
			} catch (NumberFormatException n) {
			}
		}
		return debug;
	}
	
	private boolean isForbiddenPath() {
		for (List<ControllerBinding> forbiddenPathPrefix : forbiddenPathPrefixes) {
			if (doesMatch(forbiddenPathPrefix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An empty prefix always matches. Otherwise the prefix must be strictly shorter than the
	 * current path and equal to its leading bindings. Example: prefix [a,b] matches [a,b,c] but
	 * not [a,b] or [a,c,d].
	 */
	private boolean doesMatch(List<ControllerBinding> forbiddenPathPrefix) {
		if (forbiddenPathPrefix.size() == 0) {
			return true;
		}
		if (forbiddenPathPrefix.size() >= pathToGo.size()) {
			return false;
		}
		
		boolean doesMatch = true;
		for (int i = 0; i < forbiddenPathPrefix.size(); i++) {
			if (!forbiddenPathPrefix.get(i).equals(pathToGo.get(i))) {
				doesMatch = false;
				break;
			}
		}
		return doesMatch;
	}

	/**
	 * Builds the window's text fields. The stack trace lists the receivers of the enclosing
	 * bindings from innermost to outermost and then the top-level controller. Its first element is
	 * shown on its own and the rest are joined with <BR>. With one binding open, the list holds
	 * only the top-level controller.
	 */
	private void report(Controller currentController, List<Descr> message) {
		List<Controller> stackTrace = new ArrayList<Controller>();
		if (pathToGo.size() > 1) {
			for (int i = pathToGo.size() - 2; i >= 0; i--) {
				stackTrace.add(pathToGo.get(i).receiver);
			}
		}
		stackTrace.add(theTopLevelController);
		
		StringBuilder stackTraceElementsBuilder = new StringBuilder();
		for (int i = 1; i < stackTrace.size(); i++) {
			stackTraceElementsBuilder.append(stackTrace.get(i).getClass().getName() + "[" + stackTrace.get(i).hashCode() + "]" + "<BR>");
		}
		
		List<ComponentController> pastDestinations = getCurrentPastDestinations(currentController);
		StringBuilder pastDestinationsBuilder = new StringBuilder();
		for (int i = 0; i < pastDestinations.size(); i++) {
			pastDestinationsBuilder.append(pastDestinations.get(i).getClass().getName() + "[" + pastDestinations.get(i).hashCode() + "]" + "<BR>");
		}
	
		StringBuilder futureDestinationsBuilder = new StringBuilder();
		List<ComponentController> destinations = getCurrentFutureDestinations(currentController);
		// The loop starts at 1 because the first future destination is passed to the window as its
		// own argument.
		for (int i = 1; i < destinations.size(); i++) {
			futureDestinationsBuilder.append(destinations.get(i).getClass().getName() + "[" + destinations.get(i).hashCode() + "]" + "<BR>");
		}
		
		ControllerBinding lastCb = pathToGo.get(pathToGo.size() - 1);
		dw.update(currentController, lastCb, message,
				stackTrace.get(0).getClass().getName() + "[" + stackTrace.get(0).hashCode() + "]",
				stackTraceElementsBuilder.toString(),
				pastDestinationsBuilder.toString(),
				destinations.get(0).getClass().getName() + "[" + destinations.get(0).hashCode() + "]",
				futureDestinationsBuilder.toString());
	}

	/**
	 * Asks the sender for the destinations of this slot from the current binding's position
	 * through the end of its bindings.
	 */
	private List<ComponentController> getCurrentFutureDestinations(Controller c) {
		ControllerBinding lastCb = pathToGo.get(pathToGo.size() - 1);
		return c.getDestinations(lastCb.sourceSlot, c.bindings.indexOf(lastCb), c.bindings.size());
	}

	/**
	 * Same query over the bindings before the current one, which gives the destinations already
	 * passed.
	 */
	private List<ComponentController> getCurrentPastDestinations(Controller c) {
		ControllerBinding lastCb = pathToGo.get(pathToGo.size() - 1);
		return c.getDestinations(lastCb.sourceSlot, 0, c.bindings.indexOf(lastCb));
	}
}
