/*
 * Counts NORM commit transactions and samples their sizes and concurrency, exposed over JMX
 * through a single registered instance. Callers report each transaction twice: onBeginTransaction
 * when it starts and onCompletedTransaction when it ends. That pairing keeps the open-commit count
 * balanced, so a begin without a completion leaves the count raised for good. Counters are
 * atomics, while the open-commit count and its timestamp change together under one lock; the
 * getters and dump methods read the figures on demand.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.stats;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.UpdateRequestLog;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.NORMCommitOperation;
import rs.sol.zaldato.server.javaimpl.utils.IntegerSamples;
import rs.sol.zaldato.server.javaimpl.utils.LongSamples;
import rs.sol.zaldato.server.server.MBeans;

public final class NORMCommitStats implements NORMCommitStatsMBean {

	public static final NORMCommitStats INSTANCE = new NORMCommitStats();

	static {
		// INSTANCE is assigned before this block runs, so register sees a built object;
		// MBEAN_NAME, though declared below, is a compile-time constant and is inlined, so it is
		// already set here.
		INSTANCE.register();
	}

	public static final String MBEAN_NAME = "NORM/commitStats";

	public void register() {
		MBeans.registerMBean(MBEAN_NAME, this);
	}

	private final IntegerSamples readRequests = new IntegerSamples();

	private final IntegerSamples updateRequests = new IntegerSamples();

	private final IntegerSamples allRequests = new IntegerSamples();

	private final IntegerSamples readObjects = new IntegerSamples();

	private final IntegerSamples updatedObjects = new IntegerSamples();

	private final AtomicInteger totalCommits = new AtomicInteger();

	private final AtomicInteger suceededCommits = new AtomicInteger();

	private final AtomicInteger failedCommits = new AtomicInteger();

	/**
	 * Raised only for failed commits that the caller flags as conflicts, so it never exceeds
	 * failedCommits.
	 */
	private final AtomicInteger versionConflicts = new AtomicInteger();

	/**
	 * Guards lastEvent and activeCommits so that the time of a state change and the count it
	 * applies to are read and written as a pair.
	 */
	private final Object mutex1 = new Object();

	private volatile long lastEvent = System.nanoTime();

	private volatile int activeCommits = 0;

	/**
	 * Time-weighted histogram: each sample is an open-commit count paired with the nanoseconds
	 * that count lasted.
	 */
	private final LongSamples concurrentCommits = new LongSamples();

	@Override
	public double getAverageConcurrentCommits() {
		// A delta of 0 closes the interval running until now, so the average also covers the
		// current state and not only time up to the last begin or completion.
		recordAndModifyOpenTransactionCount(0);
		return concurrentCommits.getAverage(1, Long.MAX_VALUE);
	}

	@Override
	public int getTotalFailedCommits() {
		return failedCommits.get();
	}

	/**
	 * Fraction of begun transactions; totalCommits also counts transactions still open, and with
	 * no commits yet 0.0/0.0 yields NaN.
	 */
	@Override
	public double getFailureRate() {
		return failedCommits.doubleValue() / totalCommits.doubleValue();
	}

	@Override
	public int getTotalSuccessfulCommits() {
		return suceededCommits.get();
	}

	@Override
	public double getSuccessRate() {
		// Same denominator as getFailureRate, so this is NaN before the first commit as well.
		return suceededCommits.doubleValue() / totalCommits.doubleValue();
	}

	@Override
	public int getTotalCommits() {
		return totalCommits.get();
	}

	@Override
	public int getTotalVersionConflicts() {
		return versionConflicts.get();
	}

	@Override
	public double getVersionConflictRate() {
		return versionConflicts.doubleValue() / totalCommits.doubleValue();
	}

	@Override
	public void dumpCommitStats() {
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("\n");
			sb.append("Total commits: ").append(getTotalCommits()).append("\n");
			sb.append("Suceeded commits: ").append(getSuccessRate()).append("% (")
					.append(getTotalSuccessfulCommits()).append(")\n");
			sb.append("Failed commits: ").append(getFailureRate()).append("% (")
					.append(getTotalFailedCommits()).append(")\n");
			sb.append("Version conflicts: ").append(getVersionConflictRate())
					.append("% (").append(getTotalVersionConflicts()).append(")\n");
			sb.append("Concurrent commits (count => nanoseconds): \n");
			recordAndModifyOpenTransactionCount(0);
			concurrentCommits.dump(sb);
			sb.append("Average concurrent commits (excluding idle time): ");
			sb.append(concurrentCommits.getAverage(1, Long.MAX_VALUE));
			sb.append("\n");
		} catch (IOException e) {
			// The checked IOException can only come from dump writing to its Appendable;
			// StringBuilder itself does not throw it, so reaching this is treated as fatal.
			throw new Error("Should not have happened", e);
		}
		Logger.getLogger(NORMCommitStats.class).info(sb.toString());
	}

	@Override
	public double getAverageReadObjectsPerTransaction() {
		return readObjects.getAverage();
	}

	@Override
	public double getAverageUpdatedObjectsPerTransaction() {
		return updatedObjects.getAverage();
	}

	@Override
	public double getAverageReadRequestsPerTransaction() {
		return readRequests.getAverage();
	}

	@Override
	public double getAverageUpdateRequestsPerTransaction() {
		return updateRequests.getAverage();
	}

	@Override
	public double getAverageRequestsPerTransaction() {
		return allRequests.getAverage();
	}

	@Override
	public void dumpObjectStats() {
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("\nRead objects per transaction:\n");
			readObjects.dump(sb);

			sb.append("\nUpdated objects per transaction:\n");
			updatedObjects.dump(sb);

			sb.append("\n");
		} catch (IOException e) {
			throw new Error("Should not have happened", e);
		}
		Logger.getLogger(NORMCommitStats.class).info(sb.toString());
	}

	@Override
	public void dumpRequestStats() {
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("\nRead requests per transaction:\n");
			readRequests.dump(sb);

			sb.append("\nUpdate requests per transaction:\n");
			updateRequests.dump(sb);

			sb.append("\nTotal requests per transaction:\n");
			allRequests.dump(sb);

			sb.append("\n");
		} catch (IOException e) {
			throw new Error("Should not have happened", e);
		}
		Logger.getLogger(NORMCommitStats.class).info(sb.toString());
	}

	public void onBeginTransaction(NORMCommitOperation normCommitOperation) {
		// The interval that just ended is recorded with the old count before the increment, so the
		// new transaction weighs in only from now on.
		recordAndModifyOpenTransactionCount(1);
		totalCommits.incrementAndGet();
	}

	public void onCompletedTransaction(NORMCommitOperation transaction, boolean success,
			boolean conflict) {
		recordAndModifyOpenTransactionCount(-1);
		// Request and object sizes are sampled for successful transactions only, so failed ones
		// change neither these averages nor the size dumps.
		if (success) {
			suceededCommits.incrementAndGet();

			UpdateRequestLog urlog = transaction.getUpdateRequestLog();
			int readRequests = urlog.getReadRequests().size();
			int updateRequests = urlog.items.size();
			int allRequests = readRequests + updateRequests;
			this.readRequests.addSample(readRequests);
			this.updateRequests.addSample(updateRequests);
			this.allRequests.addSample(allRequests);
			readObjects.addSample(transaction.getReadElements().size());
			updatedObjects.addSample(transaction.getModifiedElements().size());
		} else {
			failedCommits.incrementAndGet();
			// A conflict is counted only for a failed commit; the flag is ignored when success is
			// true.
			if (conflict) {
				versionConflicts.incrementAndGet();
			}
		}
	}

	/**
	 * Closes the interval since the previous event and applies delta. For example, with two
	 * commits open for 5 ms since lastEvent, a call with delta 1 adds the sample (2, 5000000) and
	 * leaves activeCommits at 3. The sample is added outside the lock, so samples from racing
	 * threads may reach concurrentCommits in a different order than their intervals, but each
	 * interval is still recorded once.
	 */
	private void recordAndModifyOpenTransactionCount(int delta) {
		long previousStateDuration;
		int previousStateValue;
		synchronized (mutex1) {
			long now = System.nanoTime();
			long previous = lastEvent;

			lastEvent = now;

			previousStateDuration = now - previous;
			previousStateValue = activeCommits;
			activeCommits += delta;
		}
		concurrentCommits.addSample(previousStateValue, previousStateDuration);
	}

}
