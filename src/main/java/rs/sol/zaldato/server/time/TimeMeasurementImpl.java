/*
 * Accumulates durations by subtracting each start timestamp and adding each end timestamp, so the
 * totals mean something only after every start has its end. Calling positiveTime when a DB span
 * begins and negativeTime when it ends removes that span from the ZaldaTo sum alone.
 */
package rs.sol.zaldato.server.time;

public class TimeMeasurementImpl implements TimeMeasurement {

	long totalTime = 0;
	long zaldatoTime = 0;

	@Override
	public void start(long curr) {
		totalTime = totalTime - curr;
		zaldatoTime = zaldatoTime - curr;
	}

	@Override
	public void end(long curr) {
		totalTime = totalTime + curr;
		zaldatoTime = zaldatoTime + curr;
	}

	/**
	 * Example: inside start(100)/end(160), negativeTime(120) and positiveTime(150) leave ZaldaTo
	 * time 30 and DB time 30.
	 */
	@Override
	public void positiveTime(long curr) {
		zaldatoTime = zaldatoTime + curr;
	}

	@Override
	public void negativeTime(long curr) {
		zaldatoTime = zaldatoTime - curr;

	}

	@Override
	public long getDBnJDBCTime() {
		// Not stored; it is whatever the bracketed spans removed from the ZaldaTo time.
		return totalTime - zaldatoTime;
	}

	@Override
	public long getZaldaToTime() {
		return zaldatoTime;
	}

	@Override
	public long getTotalTime() {
		return totalTime;
	}
}
