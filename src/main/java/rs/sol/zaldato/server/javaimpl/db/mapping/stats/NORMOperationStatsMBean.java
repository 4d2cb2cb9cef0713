/*
 * JMX management interface exposing NORMOperationStats' two log-dump operations.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.stats;

public interface NORMOperationStatsMBean {

	public void dumpStats();

	public void dumpOperationStats();

}
