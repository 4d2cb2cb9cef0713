/*
 * Describes a component that runs a command, with its text, confirmation prompt, precondition
 * state and command description. Unless a subclass overrides it, its default controller is an
 * InvisibleCommandController.
 */
package rs.sol.zaldato.client.common.info;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.InvisibleCommandController;

public class CommandComponentInfo extends ComponentInfo {
	
	private static final long serialVersionUID = 2807573715943314875L;

	public boolean confirmationRequired;
	
	public String confirmationMessage;
	
	/**
	 * Null until set; the allowed values are those of PerformImmediatelyInfo.
	 */
	public PerformImmediatelyInfo performImmediately;
	
	public String text;
	
	public boolean preconditionsSatisfied;
	
	public String preconditionsMessage;
	
	public Descr commandDescr;
	
	@Override
	public Controller createDefaultController() {
		return new InvisibleCommandController(this);
	}
}
