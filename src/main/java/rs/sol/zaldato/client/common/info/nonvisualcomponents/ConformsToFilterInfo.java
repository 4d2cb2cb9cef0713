/*
 * Filter description holding a classifier descriptor in its type field; each
 * createDefaultController call returns a new ConformsToFilterController built on this instance.
 */
package rs.sol.zaldato.client.common.info.nonvisualcomponents;

import rs.sol.zaldato.client.common.descr.ClassifierDescr;
import rs.sol.zaldato.client.guiruntime.controller.ConformsToFilterController;
import rs.sol.zaldato.client.guiruntime.controller.Controller;

public class ConformsToFilterInfo extends FilterInfo {

	private static final long serialVersionUID = 2310308427389798305L;

	public ClassifierDescr type;

	@Override
	public Controller createDefaultController() {
		return new ConformsToFilterController(this);
	}
}
