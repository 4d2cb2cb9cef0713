/*
 * Supplies a controller with a fixed list of elements: createElementsProvider wraps the collection
 * list in a CollectionProvider with no descriptor, and configure adds the collection-input pin.
 */
package rs.sol.zaldato.client.common.info2;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.client.guiruntime.controller.CollectionProvider;
import rs.sol.zaldato.client.guiruntime.controller.ElementsProvider;
import rs.sol.zaldato.client.guiruntime.controller.MultipleElementController;

public class CollectionInputInfo extends ElementInputInfo {

	private static final long serialVersionUID = -9039270084144199736L;
	
	public List<ElementInfo> collection = new ArrayList<ElementInfo>();

	@Override
	public ElementsProvider createElementsProvider() {
		CollectionProvider cp = new CollectionProvider();
		cp.setDescr(null);
		cp.setElements(collection);		
		return cp;
	}
	
	@Override
	public void configure(MultipleElementController toConfigure) {
		// Calling super first keeps the refresh pin that the base input enables.
		super.configure(toConfigure);
		toConfigure.hasPinCOLLECTION_COLLECTIONINPUT_I = true;
	}

}
