/*
 * Supplies element infos to its controller by reading the given descriptors from the server.
 * provideElements records the input, queues a ReadElementsRequest and opens a spinner. The
 * callbacks close the spinner, set elements, clear descr and call provideElementsCallback(true).
 * Requests are numbered with the controller's shared currentReadElementsRequestIndex, so only the
 * answer to the newest call is used.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.client.common.requests.ReadElementsRequest;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.guiruntime.view.SpinningWaitWidget;

public class CollectionProvider extends ElementsProvider {

	@Override
	public void provideElements(List<Descr> values) {
		lastValueOnPin = values;
		
		// Null or empty input answers at once without a server request; a pending read becomes stale.
		if(values==null||values.size()==0){
			// Bumping the index makes any response still in flight fall below it and be ignored.
			++controller.currentReadElementsRequestIndex;
			((SpinningWaitWidget)controller.getRepresentative()).closeSpinningWait();
			elements = new ArrayList<ElementInfo>();
			descr = null;
			controller.provideElementsCallback(true);	
			return;
		}

		Controller.requestBuffer.addRequest(new ReadElementsRequest((ClassInstanceDescr) controller.getComponentDescriptor(), values), this, ++controller.currentReadElementsRequestIndex);
		((SpinningWaitWidget)controller.getRepresentative()).openSpinningWait();
		
	}
	
	@Override
	public void serviceSuccessCallback(Request r, int requestIndex, Serializable result) {
		// A destroyed controller or an index below the current one means a newer request or an
		// empty input has replaced this one.
		if(controller.isDestroyed() || requestIndex < controller.currentReadElementsRequestIndex)
			return;
		
		((SpinningWaitWidget)controller.getRepresentative()).closeSpinningWait();
		
		List<ElementInfo> elementList = (List<ElementInfo>) result;
		// A null result is treated as an empty list.
		if(elementList!=null)
			elements = elementList;
		else
			elements = new ArrayList<ElementInfo>();
		descr = null;
		controller.provideElementsCallback(true);
	}
	@Override
	public void serviceFailureCallback(Request r, int requestIndex) {
		if(controller.isDestroyed() || requestIndex < controller.currentReadElementsRequestIndex)
			return;
		
		((SpinningWaitWidget)controller.getRepresentative()).closeSpinningWait();
		
		// On failure the controller still gets its callback, with no elements.
		elements = new ArrayList<ElementInfo>();
		descr = null;
		controller.provideElementsCallback(true);	
	}

}
