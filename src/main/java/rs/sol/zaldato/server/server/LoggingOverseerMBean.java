/*
 * Management interface for reading a logger's name and level and for changing its threshold at
 * runtime.
 */
package rs.sol.zaldato.server.server;

public interface LoggingOverseerMBean {

    String getLoggerName();

    String getCurrentThreshold();

    void setThresholdToNull();

    void setThresholdToWarn();

    void setThresholdToInfo();

    void setThresholdToDebug();

    void setThresholdToTrace();
}
