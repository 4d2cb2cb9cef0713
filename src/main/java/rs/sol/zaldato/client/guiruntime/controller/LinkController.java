/*
 * Drives a link widget: a click sends an empty message on slot 1e inside a sending transaction,
 * and incoming binding messages open the link or set its href, caption and target. The widget
 * comes from createRepresentative and points back to this controller. acceptViaBinding lets the
 * superclass try each message first, then tries the link slots in turn and stops at the first
 * handler that claims the message.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.List;

import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.LinkInfo;
import rs.sol.zaldato.client.guiruntime.view.LinkWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class LinkController extends ComponentController {
    public LinkController(LinkInfo info) {
        constructor(info);

        signIn();
    }

    @Override
    protected Widget createRepresentative() {
        Widget representative = widgetFactory.makeLinkWidget(myInfo);
        representative.setController(this);
        return representative;
    }

    public void onClick() {
        // The transaction is closed only when sending succeeds; any Throwable, including errors,
        // rolls it back and is logged under the label "click()" rather than reaching the caller.
        Controller.openSendingTransaction();
        try {
            sendViaBinding("1e", null);
            Controller.closeSendingTransaction();
        }
        catch (Throwable t) {
            Controller.rollbackSendingTransaction();
            ZaldaToApplication.logStackTrace(this, "click()", t);
        }
    }

    @Override
    public boolean acceptViaBinding(String destSlot, List<Descr> message) {
        if (super.acceptViaBinding(destSlot, message)) {
            return true;
        }
        // These handlers check no hasPin flag, so slots 1e, 1d, 1b and 1c are claimed whenever the
        // superclass has declined them.
        if (handleOPEN_LINK_LINK_COMPONENT_IO(destSlot, message)) {
            return true;
        }
        if (handleCAPTION_LINK_COMPONENT_I(destSlot, message)) {
            return true;
        }
        if (handleTARGET_LINK_COMPONENT_I(destSlot, message)) {
            return true;
        }
        if (handleHREF_LINK_COMPONENT_I(destSlot, message)) {
            return true;
        }
        return false;
    }

    protected boolean handleOPEN_LINK_LINK_COMPONENT_IO(String destSlot, List<Descr> message) {
        // Slot 1e is also the slot onClick sends on, so a binding that routes it back to this
        // controller makes the widget open.
        if ("1e".equals(destSlot)) {
            ((LinkWidget) getRepresentative()).open();
            return true;
        }
        return false;
    }

    protected boolean handleHREF_LINK_COMPONENT_I(String destSlot, List<Descr> message) {
        if ("1c".equals(destSlot)) {
            LinkWidget widget = (LinkWidget) getRepresentative();
            // Each setter receives one string taken from the message by
            // Utilities.getSingleStringValue.
            widget.setHref(Utilities.getSingleStringValue(message));
            return true;
        }
        return false;
    }

    protected boolean handleCAPTION_LINK_COMPONENT_I(String destSlot, List<Descr> message) {
        if ("1d".equals(destSlot)) {
            LinkWidget widget = (LinkWidget) getRepresentative();
            widget.setCaption(Utilities.getSingleStringValue(message));
            return true;
        }
        return false;
    }

    protected boolean handleTARGET_LINK_COMPONENT_I(String destSlot, List<Descr> message) {
        if ("1b".equals(destSlot)) {
            LinkWidget widget = (LinkWidget) getRepresentative();
            widget.setTarget(Utilities.getSingleStringValue(message));
            return true;
        }
        return false;
    }
}
