/*
 * Holds one lazily created shared instance that tracks whether a command is in progress and the
 * parameter descriptors gathered for it. start clears any earlier state before raising the flag,
 * and end clears both the list and the flag.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.descr.Descr;

public class CommandExecutionController {
	protected static CommandExecutionController instance;

	public static CommandExecutionController Instance() {
		if (instance == null) {
			instance = new CommandExecutionController();
		}
		return instance;
	}

	protected CommandExecutionController() {
	}

	private boolean commandInProcess;
	private List<Descr> commandParameters = new ArrayList<Descr>();

	public void start() {
		// Calling end first discards parameters left from an earlier command that was never ended.
		end();
		commandInProcess = true;
	}

	public void end() {
		commandParameters.clear();
		commandInProcess = false;
	}

	public boolean isCommandInProcess() {
		return commandInProcess;
	}

	public List<Descr> getCommandParameters() {
		// Returns the live list itself, so a caller's changes show up here and end clears what the
		// caller holds.
		return commandParameters;
	}

	public void addParameter(Descr newParameter) {
		commandParameters.add(newParameter);
	}
}
