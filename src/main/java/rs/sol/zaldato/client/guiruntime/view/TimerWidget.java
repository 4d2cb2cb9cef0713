/*
 * Timer view contract that starts from a java.sql.Time value and can be stopped or paused.
 */
package rs.sol.zaldato.client.guiruntime.view;

import java.sql.Time;

public interface TimerWidget extends Widget {

	void start(Time time);

	void stop();

	void pause();
}
