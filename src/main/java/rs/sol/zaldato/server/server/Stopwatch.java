package rs.sol.zaldato.server.server;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Per-thread nested stopwatch: each stop() returns the milliseconds since the matching start().
 */
public class Stopwatch {

	private static final ThreadLocal<Deque<Long>> starts = new ThreadLocal<Deque<Long>>() {
		@Override
		protected Deque<Long> initialValue() {
			return new ArrayDeque<Long>();
		}
	};

	private Stopwatch() {
	}

	public static void start() {
		// Starts nest: each stop() pops the most recent start on the same thread.
		starts.get().push(System.currentTimeMillis());
	}

	public static long stop() {
		// A stop() without a start on this thread throws NoSuchElementException. The time is
		// wall-clock, so a clock change skews it.
		return System.currentTimeMillis() - starts.get().pop();
	}
}
