/*
 * Management view of TransactionStats: three per-transaction averages and an operation that logs
 * the full histograms.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.threadcache;

public interface TransactionStatsMBean {
    
	public double getAverageReadsPerTransaction();
	public double getAverageUpdatesPerTransaction();
	public double getAverageRequestsPerTransaction();
	public void dumpStats();

}
