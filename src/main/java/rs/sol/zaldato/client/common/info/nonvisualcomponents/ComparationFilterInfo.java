/*
 * Filter description holding the classifier instance descriptor in compareWith; each
 * createDefaultController call returns a new ComparationFilterController built on this instance.
 */
package rs.sol.zaldato.client.common.info.nonvisualcomponents;

import rs.sol.zaldato.client.common.descr.ClassifierInstanceDescr;
import rs.sol.zaldato.client.guiruntime.controller.ComparationFilterController;
import rs.sol.zaldato.client.guiruntime.controller.Controller;

public class ComparationFilterInfo extends FilterInfo {

	private static final long serialVersionUID = 3235763620585824006L;

	public ClassifierInstanceDescr compareWith;

	@Override
	public Controller createDefaultController() {
		return new ComparationFilterController(this);
	}
}
