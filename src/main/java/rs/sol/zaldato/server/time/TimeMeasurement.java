package rs.sol.zaldato.server.time;

/**
 * Times are accumulated by adding and subtracting raw timestamps, so every start needs a matching
 * end and every negativeTime a later positiveTime.
 */
public interface TimeMeasurement {

	/**
	 * get total time measured
	 */
	public long getTotalTime();

	/**
	 * get time spent for performing ZaldaTo related stuff (positive time)
	 */
	public long getZaldaToTime();

	/**
	 * get time spent with DB and JDBC (negative time)
	 */
	public long getDBnJDBCTime();

	/**
	 * should be called at the start of the measurement (decreases the total
	 * time and ZaldaTo time)
	 * 
	 * @param curr
	 *            the current time
	 */
	public void start(long curr);

	/**
	 * should be called at the end of the measurement (increases total and
	 * ZaldaTo time)
	 * 
	 * @param curr
	 *            the current time
	 */
	public void end(long curr);

	/**
	 * should be called when the negative time begins (increases ZaldaTo time)
	 * 
	 * @param curr
	 *            the current time
	 */
	public void positiveTime(long curr);

	/**
	 * should be called when the negative time ends (decreases ZaldaTo time)
	 * 
	 * @param curr
	 *            the current time
	 */
	public void negativeTime(long curr);
}
