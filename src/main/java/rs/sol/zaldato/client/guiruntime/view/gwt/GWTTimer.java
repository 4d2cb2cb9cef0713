/*
 * A countdown Label driven by a GWT Timer that fires once a second. start loads a java.sql.Time,
 * shows it and reports the remaining seconds. Each tick takes off one second, redraws the text
 * and, every reportOnEvery ticks, reports again; a tick that finds 00:00:00 cancels the timer and
 * calls finished. pause toggles a flag that makes ticks do nothing. stop cancels the timer and
 * drops the time.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Label;

import java.sql.Time;

import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.TimerController;
import rs.sol.zaldato.client.guiruntime.view.TimerWidget;

public class GWTTimer extends Label implements TimerWidget {
    /**
     * Tick length in milliseconds, also used as the amount taken off the time on each tick.
     */
    private static final int ONE_SECOND = 1000;
    private TimerController myController;
    /**
     * Flipped by pause and never reset by start, so a timer paused before start stays paused.
     */
    boolean paused = false;
    /**
     * This holds the same object passed to start, and each tick changes it in place, so the
     * caller's Time counts down too.
     */
    Time timeToTimeOut;
    /**
     * The number of ticks between periodic reports; zero or a negative value turns them off.
     */
    final int reportOnEvery;
    int smallCounter;

    Timer innerTimer = new Timer() {
        @Override
        public void run() {
            if (paused) return;
            // Zero is checked before subtracting: from 00:00:02 the ticks show 00:00:01, then
            // 00:00:00, and the third tick calls finished.
            if (timeToTimeOut.getHours() == 0 && timeToTimeOut.getMinutes() == 0 && timeToTimeOut.getSeconds() == 0) {
                cancel();
                myController.finished();
            } else {
                timeToTimeOut.setTime(timeToTimeOut.getTime() - ONE_SECOND);
                // Time.toString gives the hh:mm:ss form.
                setText(timeToTimeOut.toString());
                if (reportOnEvery > 0){
                    smallCounter--;
                    // With reportOnEvery 5, the counter reaches 0 on every fifth tick, then
                    // reports and refills to 5.
                    if (smallCounter == 0) {
                        smallCounter = reportOnEvery;
                        // The remaining time is turned into total seconds: 01:02:03 gives 3 + 2*60
                        // + 1*3600 = 3723.
                        myController.report(timeToTimeOut.getSeconds() + timeToTimeOut.getMinutes() * 60 + timeToTimeOut.getHours() * 3600);
                    }
                }
            }
        }
    };
    public GWTTimer(int reportOnEvery) {
        this.reportOnEvery = reportOnEvery;
        // The counter starts full, and start does not refill it, so after a restart the first
        // periodic report can come sooner.
        smallCounter = reportOnEvery;
    }

    @Override
    public void start(Time time) {
        timeToTimeOut = time;
        setText(timeToTimeOut.toString());
        // Any running schedule is cleared before the new one starts, so a restart has only one
        // schedule.
        innerTimer.cancel();
        innerTimer.scheduleRepeating(ONE_SECOND);
        // The full time is reported at once, before the first tick; myController must already be
        // set here.
        myController.report(timeToTimeOut.getSeconds() + timeToTimeOut.getMinutes() * 60 + timeToTimeOut.getHours() * 3600);
    }

    @Override
    public void stop() {
        innerTimer.cancel();
        // After this, start must run again before any tick, because a tick reads timeToTimeOut.
        timeToTimeOut = null;
    }

    @Override
    public void pause() {
        // This toggles the flag, so a second call resumes the countdown.
        paused = !paused;
    }

    @Override
    public void setController(Controller controller) {
        myController = (TimerController) controller;
    }

    @Override
    public Controller getController() {
        return myController;
    }

    @Override
    public void refresh(Info info) { }

    @Override
    public void setVisibility(boolean visible) {
        this.setVisible(visible);
    }

    @Override
    public void addStyle(String style) {
        addStyleDependentName(style);
    }

    @Override
    public void removeStyle(String style) {
        removeStyleDependentName(style);
    }
}
