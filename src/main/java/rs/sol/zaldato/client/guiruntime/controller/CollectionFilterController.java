/*
 * Filters a collection of descriptors on the server and has no widget of its own. Input on pin
 * "34" stores the list and queues a CollectionFilterRequest, and pin "36" queues it again with the
 * stored list. The callbacks then send the filtered list, or null on failure, out on pin "35".
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.io.Serializable;
import java.util.List;

import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.CollectionFilterInfo;
import rs.sol.zaldato.client.common.requests.CollectionFilterRequest;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class CollectionFilterController extends ComponentController {

	public List<Descr> elements;
	/**
	 * Raised before each request is queued; a callback whose index is below it is stale and
	 * dropped. Example: requests 1 and 2 are queued, then request 1 answers; since 1 < 2 it is
	 * ignored and only request 2's result is sent.
	 */
	public int lastRequestIndex = 0;
	
	public CollectionFilterController(CollectionFilterInfo componentInfo) {
		constructor(componentInfo);	
	}

	@Override
	protected Widget createRepresentative() {
		return null;
	}
	
	@Override
	public void serviceFailureCallback(Request r, int requestIndex){
		if(isDestroyed() || requestIndex < lastRequestIndex)
			return;
		
		// On failure, null goes out on the output pin so receivers still get an answer.
		sendViaBinding("35",null);
	}

	@Override
	public void serviceSuccessCallback(Request r, int requestIndex, Serializable result){
		if(isDestroyed() || requestIndex < lastRequestIndex)
			return;
		
		List<Descr> filtered = (List<Descr>) result;
		sendViaBinding("35",filtered);
	}

	@Override
	public boolean acceptViaBinding(String pin, List<Descr> value){
		// Base class pins are tried first, and the first handler that returns true ends the
		// search.
		if(super.acceptViaBinding(pin, value)) return true;
		if(handleINPUT_COLLECTION_FILTER_I(pin, value)) return true;
		if(handleREFRESH_COLLECTION_FILTER_I(pin, value)) return true;
		
		return false;
	}

	private boolean handleREFRESH_COLLECTION_FILTER_I(String pin, List<Descr> value) {
		if ("36".equals(pin)) {
			// When disabled the pin is still consumed but nothing is sent; elements is still null
			// if no input has arrived yet.
			if (enabled)
				Controller.requestBuffer.addRequest(new CollectionFilterRequest((ClassInstanceDescr) getComponentDescriptor(), elements), this, ++lastRequestIndex);
			
			return true;
		}
		return false;
	}

	private boolean handleINPUT_COLLECTION_FILTER_I(String pin, List<Descr> value) {
		if ("34".equals(pin)) {
			if (enabled) {
				// The stored list is what a later refresh on pin "36" sends again.
				elements = Utilities.getDescrList(value);
				Controller.requestBuffer.addRequest(new CollectionFilterRequest((ClassInstanceDescr) getComponentDescriptor(), elements), this, ++lastRequestIndex);
			}
			
			return true;
		}
		return false;
	}

}
