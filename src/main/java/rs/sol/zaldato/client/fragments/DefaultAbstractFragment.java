package rs.sol.zaldato.client.fragments;

import com.google.gwt.core.client.Duration;

/**
 * A named fragment that runs doRun() once, measures it and hands over to the next fragment of its
 * chain.
 */
public abstract class DefaultAbstractFragment implements Fragment {

	protected final String name;
	protected Fragment next;
	/**
	 * Time spent in this fragment, in seconds.
	 */
	protected double duration;

	public DefaultAbstractFragment(String name) {
		this.name = name;
	}

	protected abstract void doRun();

	public Fragment run() {
		Duration stopWatch = new Duration();
		doRun();
		// elapsedMillis is an int; dividing by 1000.0 keeps the fraction, so 1250 ms gives 1.25.
		duration = stopWatch.elapsedMillis() / 1000.0;
		// Always returns next, so a fragment built on this class is never rerun, and a null next
		// ends the job.
		return next;
	}

	public void setNext(Fragment next) {
		this.next = next;
	}

	public Fragment getNext() {
		return next;
	}

	public double getDuration() {
		return duration;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Links the fragments in the given order and returns the first one.
	 */
	public static Fragment chain(DefaultAbstractFragment... fragments) {
		// The last fragment keeps whatever next it already had. An empty array gives null.
		for (int i = 0; i < fragments.length - 1; i++) {
			fragments[i].setNext(fragments[i + 1]);
		}
		return fragments.length > 0 ? fragments[0] : null;
	}
}
