package rs.sol.zaldato.server.server;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Generic implementation of {@link LoggingOverseerMBean} which works with log4j.
 * <p/>
 * If properly registered, it's possible to monitor a Java process to increase
 * or decrease current logging threshold at runtime.
 * <p/>
 * Supported thresholds follow those provided by log4j:
 * <p/>
 * 1. warn 2. info 3. debug 4. trace (log4j's trace will be distinguished from
 * debug)
 * <p/>
 * Typical usage would look something like:
 * <p/>
 * private Logger logger = Logger.getLogger(Core.class);
 * <p/>
 * { ...stuff... MBeans.registerMBean(LoggingOverseer.TYPE,
 * logger.getName(), new LoggingOverseer(logger)); }
 */
public class LoggingOverseer implements LoggingOverseerMBean {
    /**
     * Used as the "type" key of the JMX ObjectName, with the value "LoggingOverseer".
     */
    public static final String TYPE = LoggingOverseer.class
            .getSimpleName();
    private Logger logger;

    public LoggingOverseer() {
        this(Logger.getRootLogger());
    }

    /**
     * Overseer of a given {@link Logger}; the root logger is used if it is null.
     *
     * @param logger
     */
    public LoggingOverseer(Logger logger) {
        if (logger == null) {
            logger = Logger.getRootLogger();
        }
        this.logger = logger;
    }

    @Override
    public String getLoggerName() {
        return logger.getName();
    }

    @Override
    public String getCurrentThreshold() {
        // An unset level is shown as "null", which means log4j uses the nearest ancestor's level.
        return String.valueOf(logger.getLevel());
    }

    @Override
    public void setThresholdToNull() {
        // Clears the own level, so log4j falls back to the nearest ancestor's level.
        logger.setLevel(null);
    }

    @Override
    public void setThresholdToWarn() {
        logger.setLevel(Level.WARN);
    }

    @Override
    public void setThresholdToInfo() {
        logger.setLevel(Level.INFO);
    }

    @Override
    public void setThresholdToDebug() {
        logger.setLevel(Level.DEBUG);
    }

    @Override
    public void setThresholdToTrace() {
        logger.setLevel(Level.TRACE);
    }


    /**
     * Registers as "ZaldaTo:type=LoggingOverseer,name=<logger name>". An existing bean with that
     * name is replaced.
     */
    public void register() {
        String name = logger.getName();
        register(name);
    }

    public void register(String name) {
        MBeans.registerMBean(TYPE, name, LoggingOverseer.this);
    }

}
