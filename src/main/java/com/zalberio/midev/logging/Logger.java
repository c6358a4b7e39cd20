package com.zalberio.midev.logging;

/**
 * Logs through the java.util.logging logger of the same name, so the levels set over JMX apply.
 */
public final class Logger {
    private final java.util.logging.Logger m_logger;

    Logger(String theName) {
        m_logger = java.util.logging.Logger.getLogger(theName);
    }

    public void info(String theMessage) {
        m_logger.info(theMessage);
    }
}
