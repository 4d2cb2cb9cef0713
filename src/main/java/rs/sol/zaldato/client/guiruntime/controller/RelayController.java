/*
 * Non-visual component that forwards messages. Anything arriving on slot "2u" is re-sent on the
 * same slot while the component is enabled, and is swallowed otherwise. It has no widget, ignores
 * visibility changes and consumes slot "5" without the inherited show handling.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.List;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.RelayInfo;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class RelayController extends ComponentController {

    public RelayController(RelayInfo info) {
        constructor(info);
    }

    @Override
    protected Widget createRepresentative() {
        return null; // we are a non-visual component
    }

    @Override
    public boolean acceptViaBinding(String destSlot, List<Descr> message) {
        // Inherited handlers get the first chance, and only slots they decline reach the relay
        // logic.
        if (super.acceptViaBinding(destSlot, message)) {
            return true;
        }

        if (handleRELAY_RELAY_COMPONENT_R(destSlot, message)) {
            return true;
        }

        // no more accepting options
        return false;
    }

    @Override
    public void setVisible(boolean visible) {
        // non-visible component
    }

    /*
     * Receive
     */
    protected boolean handleRELAY_RELAY_COMPONENT_R(String destSlot, List<Descr> message) {
        if ("2u".equals(destSlot)) {
            if (enabled) {
                // only re-send if relay component is enabled
                sendViaBinding("2u", message);
            }
            // Returns true even when disabled, so a blocked message counts as handled and is not
            // offered elsewhere.
            return true;
        }

        return false;
    }

    @Override
    protected boolean handleSHOW_COMPONENT_I(String destSlot, List<Descr> message) {
        // disable standard implementation
        if ("5".equals(destSlot)) {
            // Claiming slot "5" here keeps the inherited show logic from acting on a component
            // without a widget.
            return true;
        }

        return false;
    }

}
