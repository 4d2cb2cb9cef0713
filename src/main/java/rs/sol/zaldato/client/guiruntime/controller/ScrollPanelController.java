/*
 * Controls a scroll container: its only own behavior is creating the scroll panel widget through
 * the widget factory and binding itself to that widget.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import rs.sol.zaldato.client.common.info.ScrollPanelInfo;
import rs.sol.zaldato.client.guiruntime.view.Widget;

@SuppressWarnings("deprecation")
public class ScrollPanelController extends ContainerController {

    public ScrollPanelController(ScrollPanelInfo info) {
        constructor(info);
    }

    @Override
    protected Widget createRepresentative() {
        Widget representative = widgetFactory.makeScrollPanelWidget(myInfo);
        representative.setController(this);
        return representative;
    }

}
