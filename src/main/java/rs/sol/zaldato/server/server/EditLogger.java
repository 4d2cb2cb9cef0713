/*
 * Writes each message at info level to a single log4j logger named after this class.
 */
package rs.sol.zaldato.server.server;

import org.apache.log4j.Logger;

/**
 * Small wrapper around logger.
 */
public class EditLogger {

    private static final Logger logger = Logger.getLogger(EditLogger.class);

    protected static void log(String message) {
        logger.info(message);
    }

}
