/*
 * Sends a ServiceAccessPointRequest through the shared request buffer and passes the service's
 * answer on to bound components on slot "33". The descriptor that arrives on "31" is kept in
 * `element` and sent with every later request. A request is sent on "32", or on init "7" when
 * accessOnInit is set, and only while the component is enabled. Callbacks that arrive after the
 * controller is destroyed are dropped.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.io.Serializable;
import java.util.List;

import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.ServiceAccessPointInfo;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.common.requests.ServiceAccessPointRequest;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class ServiceAccessPointController extends ComponentController {

	/**
	 * The last descriptor taken from slot "31". It stays null until one arrives, so a request sent
	 * before then carries a null element.
	 */
	public Descr element;
	
	public ServiceAccessPointController(ServiceAccessPointInfo info) {
		super();
		
		constructor(info);
	}

	@Override
	protected Widget createRepresentative() {
		// The controller has no widget, which is also why setVisible and the show handler do
		// nothing.
		return null;
	}

	@Override
	public void serviceSuccessCallback(Request request, int requestIndex, Serializable result) {
		if (isDestroyed())
			return;
		
		List<Descr> descriptors = (List<Descr>) result;
		sendViaBinding("33", descriptors);
	}
	
	@Override
	public void serviceFailureCallback(Request request, int requestIndex) {
		if (isDestroyed())
			return;
		
		// On failure, null is sent on "33" so bound components still get an answer, just an empty
		// one.
		sendViaBinding("33", null);
	}

	@Override
	public boolean acceptViaBinding(String destSlot, List<Descr> message) {
		// Base-class slots are tried first; only slots the base does not claim reach the two
		// handlers below.
		if (super.acceptViaBinding(destSlot, message))
			return true;
		
		if(handleELEMENT_SERVICE_ACCESS_POINT_COMPONENT_I(destSlot, message))
			return true;
		
		if(handleREFRESH_SERVICE_ACCESS_POINT_COMPONENT_I(destSlot, message))
			return true;
		
		return false;
	}
	
	@Override
	public void setVisible(boolean visible) {
	}

	private boolean handleREFRESH_SERVICE_ACCESS_POINT_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("32".equals(destSlot)) {
			if (enabled)
				Controller.requestBuffer.addRequest(new ServiceAccessPointRequest((ClassInstanceDescr) getComponentDescriptor(), element), this, Properties.IRRELEVANT_REQUEST_INDEX);
			// The message is claimed even when disabled, so a disabled controller swallows
			// refreshes rather than passing them on.
			return true;
		}
		return false;
	}

	private boolean handleELEMENT_SERVICE_ACCESS_POINT_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("31".equals(destSlot)) {
			// When disabled, the incoming element is dropped and the previous one is kept.
			if (enabled)
				element = Utilities.getDescr(message);
			
			return true;
		}
		return false;
	}
	
	@Override
	protected boolean handleINIT_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("7".equals(destSlot)) {
			ServiceAccessPointInfo info = (ServiceAccessPointInfo) myInfo;
			// Init sends a request only when enabled and accessOnInit is set, with the element
			// received on "31" so far, if any.
			if (enabled)
				if (info.accessOnInit)
					Controller.requestBuffer.addRequest(new ServiceAccessPointRequest((ClassInstanceDescr) getComponentDescriptor(), element), this, Properties.IRRELEVANT_REQUEST_INDEX);
			return true;
		}
		return false;
	}

	@Override
	protected boolean handleSHOW_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("5".equals(destSlot)) {
			
			return true;
		}
		return false;
	}	
}
