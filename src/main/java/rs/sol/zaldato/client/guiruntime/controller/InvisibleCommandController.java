/*
 * Runs a command component that has no widget. It accepts every command without confirmation,
 * ignores precondition feedback and only records the enabled flag.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.List;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.CommandComponentInfo;
import rs.sol.zaldato.client.guiruntime.view.Widget;

/**
 * @hidden
 */
public class InvisibleCommandController extends CommandController {

    /**
     * @hidden
     */
	public InvisibleCommandController(CommandComponentInfo info) {
		constructor(info);
	}

    /**
     * @hidden
     */
	public InvisibleCommandController(CommandComponentInfo info, ComponentController rerouteController) {
	    // Fills myInfo and name directly instead of going through constructor(info).
	    myInfo = info;
		name = info.name;
	}

    @Override
	protected Widget createRepresentative() {
		return null;
	}

    @Override
	public boolean isConfirmed() {
		return true; // by default
	}

    @Override
	public void setPreconditionsCheckSuccess(boolean success, String message) {
		// does nothing
	}

    @Override
    public void setEnable(boolean enable) {
        enabled = enable;
    }

    @Override
    protected boolean handleTEXT_COMMAND_COMPONENT_I(String destSlot, List<Descr> message) {
        // Text updates on "y" are consumed with no effect, since there is no widget to show them.
        if ("y".equals(destSlot)) {
            return true;
        } else {
            return false;
        }
    }
}
