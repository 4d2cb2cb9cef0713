/*
 * Drives a deck widget that shows one child at a time and keeps a browser-like history of visited
 * indices. Next, previous, an explicit index and initialization change the shown child, echo its
 * index on slot "n" and record it. Back and forward move through the history without recording.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.DataTypeInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.ContainerInfo;
import rs.sol.zaldato.client.common.info.DeckInfo;
import rs.sol.zaldato.client.guiruntime.view.DeckWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class DeckController extends ContainerController {

    private List<Integer> history = new ArrayList<Integer>();
    /**
     * Index of the current entry in history; -1 means nothing has been recorded yet.
     */
    private int time = -1;

    public DeckController(DeckInfo info) {
        constructor(info);
    }

    @Override
    protected Widget createRepresentative() {
        Widget representative = widgetFactory.makeDeckWidget(myInfo);
        representative.setController(this);
        return representative;
    }

    private void sendVisibleChildIndex(){
        Integer visibleChildIndex = ((DeckWidget)myRepresentative).getVisibleWidgetIndex();
        sendViaBinding("n", Utilities.asList(new DataTypeInstanceDescr(visibleChildIndex)));
    }

    @Override
    public void showChild(ComponentController child){
        if(child != null){
            ((DeckWidget)myRepresentative).show(child.getRepresentative());
            sendVisibleChildIndex();
            afterStep();
        }

    }

    private void afterStep(){
        int newPlace = ((DeckWidget)myRepresentative).getVisibleWidgetIndex();
        // Records only a real move. Example: with history [0, 2, 1] at time 2, back moves to time
        // 1 and shows 2. Next then shows 3, which differs from 2, so entries after index 1 are
        // dropped, time becomes 2 and history becomes [0, 2, 3]. On the first call, time -1
        // empties the list and starts it at 0.
        if(time == -1 || (newPlace != history.get(time))){
            removePlacesVisitedAfter(time++);
            history.add(new Integer(newPlace));
        }
    }
    private void back(){
        // At the oldest entry, back does nothing; unlike the other moves, it does not record
        // history.
        if(time == 0) return;
        ((DeckWidget)myRepresentative).show(history.get(--time));
        sendVisibleChildIndex();
    }

    private void forward(){
        // Moves only when a later entry exists; for example, at time 1 with three entries it shows
        // the entry at index 2.
        if(time < history.size()- 1){
            ((DeckWidget)myRepresentative).show(history.get(++time));
            sendVisibleChildIndex();
        }
    }

    private void removePlacesVisitedAfter(int time){
        while(history.size() > time + 1){
            history.remove(history.size() - 1);
        }
    }
    
    @Override
    protected boolean handleNEXT_CONTAINER_COMPONENT_I(String destSlot, List<Descr> message) {
        if("k".equals(destSlot)){
            ((DeckWidget)myRepresentative).next();
            sendVisibleChildIndex();
            afterStep();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean handlePREVIOUS_CONTAINER_COMPONENT_I(String destSlot, List<Descr> message) {
        if("j".equals(destSlot)){
            ((DeckWidget)myRepresentative).previous();
            sendVisibleChildIndex();
            afterStep();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean handleFORWARD_CONTAINER_COMPONENT_I(String destSlot, List<Descr> message) {
        if("m".equals(destSlot)){
            forward();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean handleBACK_CONTAINER_COMPONENT_I(String destSlot, List<Descr> message) {
        if("l".equals(destSlot)){
            back();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean handleVISIBLE_CHILD_CONTAINER_COMPONENT_IO(String destSlot, List<Descr> message) {
        if("n".equals(destSlot)){
            ((DeckWidget)myRepresentative).show(Utilities.getSingleIntegerValue(message));
            sendVisibleChildIndex();
            afterStep();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean handleINIT_COMPONENT_I(String destSlot, List<Descr> message) {
        if ("7".equals(destSlot)) {
            // After the inherited init, shows the info's visibleChild and records it as the first
            // history entry.
            super.handleINIT_COMPONENT_I(destSlot, message);
            ((DeckWidget) myRepresentative).show(((ContainerInfo) myInfo).visibleChild);
            sendVisibleChildIndex();
            afterStep();
            return true;
        } else {
            return false;
        }
    }
}
