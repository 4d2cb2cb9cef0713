/*
 * Base for service consumers that turn a list of element descriptors into ElementInfo objects for
 * a MultipleElementController. Subclasses implement provideElements; the results are kept in
 * elements, alongside the source descriptor and the last value seen on the pin.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.client.guiruntime.controller.rpc.ServiceConsumer;

public abstract class ElementsProvider implements ServiceConsumer {

	protected Descr descr;

	protected List<Descr> lastValueOnPin;

	public MultipleElementController controller;

	public abstract void provideElements(List<Descr> elementsDescr);

	/**
	 * @return the elements
	 */
	public List<ElementInfo> getElements() {
		return elements;
	}

	public Descr getDescr() {
		return descr;
	}

	public List<Descr> getLastValueOnPin() {
		return lastValueOnPin;
	}

	/**
	 * setElements replaces a null list with an empty one, so callers of getElements can iterate
	 * without a null check.
	 */
	public List<ElementInfo> elements = new ArrayList<ElementInfo>();

	/**
	 * @param elements the elements to set
	 */
	public void setElements(List<ElementInfo> elements) {
		if (elements != null) {
			this.elements = elements;
		} else {
			this.elements = new ArrayList<ElementInfo>();
		}
	}

	public void setDescr(Descr descr) {
		this.descr = descr;
	}

	@Override
	public ComponentController getComponentController() {
		return controller;
	}

}
