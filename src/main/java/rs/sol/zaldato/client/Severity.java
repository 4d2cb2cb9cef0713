/*
 * Severity levels that ZaldaToApplication.log checks against Configuration before logging.
 */
package rs.sol.zaldato.client;

public enum Severity {
    INFO,
    DEBUG,
    WARNING,
    ERROR,
    FATAL
}
