/*
 * Component description that wraps a single element description; its default controller is an
 * ElementComponentController built from this description.
 */
package rs.sol.zaldato.client.common.info;

import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.ElementComponentController;

public class SingleElementComponentInfo extends ComponentInfo {

	private static final long serialVersionUID = 7380691193584003517L;

	/**
	 * Null until assigned.
	 */
	public ElementInfo element;
	
	@Override
	public Controller createDefaultController() {
		return new ElementComponentController(this);
	}
}
