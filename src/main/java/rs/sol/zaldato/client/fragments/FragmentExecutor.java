package rs.sol.zaldato.client.fragments;

import com.google.gwt.user.client.Timer;

/**
 * Runs a chain of fragments one by one, giving control back to the browser for the given delay
 * between two fragments.
 */
public class FragmentExecutor {

	private final int delayMillis;
	private Fragment next;

	public FragmentExecutor(int delayMillis) {
		this.delayMillis = delayMillis;
	}

	public void setNext(Fragment next) {
		this.next = next;
	}

	public void start() {
		onStart();
		schedule();
	}

	/**
	 * Called before the first fragment runs.
	 */
	public void onStart() {
	}

	/**
	 * Called after the last fragment has run.
	 */
	public void onComplete() {
	}

	private void schedule() {
		// A new one-shot Timer for each step gives control back to the browser between fragments,
		// even with a delay of 0.
		new Timer() {
			@Override
			public void run() {
				step();
			}
		}.schedule(delayMillis);
	}

	private void step() {
		if (next != null) {
			next = next.run();
		}
		// Checked again after the run, so a null first fragment completes on the first tick
		// without running anything.
		if (next == null) {
			onComplete();
		} else {
			schedule();
		}
	}
}
