/*
 * Per the JMX standard MBean convention, an interface named after its class plus MBean defines the
 * management view: the get methods become read-only attributes and the three dump methods become
 * operations that write to the log.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.stats;

public interface NORMCommitStatsMBean {

	public int getTotalCommits();

	public int getTotalSuccessfulCommits();

	public double getSuccessRate();

	public int getTotalFailedCommits();

	public double getFailureRate();

	public int getTotalVersionConflicts();

	public double getVersionConflictRate();

	public double getAverageConcurrentCommits();

	public void dumpCommitStats();

	public double getAverageReadObjectsPerTransaction();

	public double getAverageUpdatedObjectsPerTransaction();

	public void dumpObjectStats();

	public double getAverageReadRequestsPerTransaction();

	public double getAverageUpdateRequestsPerTransaction();

	public double getAverageRequestsPerTransaction();

	public void dumpRequestStats();

}
