/*
 * Renders markup passed to setHtmlCode and then, after the browser finishes the current event,
 * notifies a JavaScript-side component of the change. That component is looked up in the
 * page-global mywidgets map under this widget's element id, so the element needs an id with a
 * registered entry.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.HTML;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.HTMLController;
import rs.sol.zaldato.client.guiruntime.view.HTMLWidget;

public class GWTHTML extends HTML implements HTMLWidget {

    private HTMLController myController;
    @Override
    public void setVisibility(boolean visible) {
        setVisible(visible);
    }

    @Override
    public void setHtmlCode(String htmlCode) {
        setHTML(htmlCode);
        // The call is deferred so it runs after the new markup is in place; the id is read when
        // the command runs, not when it is scheduled.
        Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
            @Override
            public void execute() {
                htmlComponentChanged(DOM.getElementAttribute(GWTHTML.this.getElement(), "id"));
            }
        });
    }

    @Override
    public void refresh(Info info) {
    }

    @Override
    public void setController(Controller controller) {
        myController = (HTMLController) controller;
    }

    @Override
    public Controller getController() {
        return myController;
    }

    @Override
    public void addStyle(String style) {
        // this method adds
        // host-styleName style-name
        // but we want to control the styles
        addStyleDependentName(style);
    }

    @Override
    public void removeStyle(String style) {
        removeStyleDependentName(style);
    }

    /**
     * If mywidgets has no entry for the id, the chained property access throws a JavaScript error.
     */
    private native void htmlComponentChanged(String id) /*-{
        var htmlComponent = $wnd.mywidgets[id];
        var view = htmlComponent.getViewModel().getView();
        view.htmlComponentChanged();
    }-*/;

}
