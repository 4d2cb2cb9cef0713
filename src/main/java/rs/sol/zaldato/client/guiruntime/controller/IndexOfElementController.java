/*
 * Finds where a received element sits within a received collection and sends that position out.
 * The collection arrives on slot "2y" and the element on slot "2z". Each input replaces its stored
 * value and reruns the lookup against the other stored value, so they may arrive in either order.
 * The component has no widget.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.DataTypeInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.IndexOfElementInfo;
import rs.sol.zaldato.client.guiruntime.view.Widget;

/**
 * @hidden
 */
public class IndexOfElementController extends ComponentController {

    /**
     * Starts empty, so an element that arrives first produces no output until a collection
     * arrives.
     */
    public List<Descr> lastCollection = new ArrayList<Descr>();
    public Descr lastElement;


    /**
     * @hidden
     */
	public IndexOfElementController(IndexOfElementInfo info) {
		constructor(info);
	}

	/**
	* Creates no GUI widget for this component controller since the component is invisible at runtime.
	*
	* @return null
	*/
    @Override
	protected Widget createRepresentative() {
		return null;
	}

	/**
	* {@link ComponentController#acceptViaBinding(String, List)}.
	*/
    @Override
	public boolean acceptViaBinding(String destSlot, List<Descr> message) {
		// Base slots are tried first, then the collection slot, then the element slot; a slot
		// matched by any handler returns true.
		if(!super.acceptViaBinding(destSlot, message)) {
			if (!handleINPUT_INDEX_OF_ELEMENT_I(destSlot, message)) {
				return handleELEMENT_INDEX_OF_ELEMENT_I(destSlot, message);
			}
			return true;
		}
		return true;
	}

    /**
     * Sends only for the first element equal to lastElement. With no match, or before any element
     * has arrived, nothing is sent. Example: collection [a, b, c] with element b sends 1 on slot
     * "30".
     */
    private void sendIndex() {
        for (Descr collectionElement : lastCollection) {
            if (collectionElement != null && collectionElement.equals(lastElement)) {
                sendViaBinding("30", Utilities.asList(new DataTypeInstanceDescr(lastCollection.indexOf(collectionElement))));
                break;
            }
        }
    }

	@Override
    public void setVisible(boolean visible) {
		//does nothing
	}


	protected boolean handleINPUT_INDEX_OF_ELEMENT_I(String destSlot, List<Descr> message) {
        if ("2y".equals(destSlot)) {
            // While disabled, the slot is still consumed, but nothing is stored or looked up.
            if (enabled) {
                lastCollection = Utilities.getDescrList(message);
                sendIndex();
            }
            return true;
        } else {
            return false;
        }
    }


	protected boolean handleELEMENT_INDEX_OF_ELEMENT_I(String destSlot, List<Descr> message) {
        if ("2z".equals(destSlot)) {
            if (enabled) {
                lastElement = Utilities.getDescr(message);
                sendIndex();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean handleSHOW_COMPONENT_I(String destSlot, List<Descr> message) {
        if ("5".equals(destSlot)) {
            return true;
        } else {
            return false;
        }
    }
}
