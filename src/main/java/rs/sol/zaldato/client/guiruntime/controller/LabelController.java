package rs.sol.zaldato.client.guiruntime.controller;

import java.util.List;

import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.LabelInfo;
import rs.sol.zaldato.client.guiruntime.view.LabelWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

/**
 * The controller base class for the user interface elements, when the element's visual representative is {@link rs.sol.zaldato.client.guiruntime.view.LabelWidget}.
 * Controller of this class has no output pin.
 *
 */
public class LabelController extends ComponentController {

    /**
    * @hidden
    */
	public LabelController(LabelInfo info) {
		constructor(info);
	}

	/**
	* Creates <{@code LabelWidget}> as this LabelController's representative.
	*
	* @return newly created {@code LabelWidget}
	*/
	@Override
	protected Widget createRepresentative() {
		Widget representative = widgetFactory.makeLabelWidget(myInfo);
		representative.setController(this);
		return representative;
	}


    /**
    * {@link ComponentController#acceptViaBinding(String, List)}.
    */
	@Override
	public boolean acceptViaBinding(String destSlot, List<Descr> message) {
        // The label is updated only when the base controller does not claim the slot.
        if (!super.acceptViaBinding(destSlot, message)) {
        	return handleLABEL_LABEL_COMPONENT_I(destSlot, message);
        }
        return true;
    }

	protected boolean handleLABEL_LABEL_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("t".equals(destSlot)) {
			// The message is still consumed while disabled, so the label keeps its old text and
			// the update is lost rather than deferred.
			if (enabled) {
				((LabelWidget) myRepresentative).setLabel(Utilities.getSingleStringValue(message));
			}
			return true;
		} else {
			return false;
		}
	}
}
