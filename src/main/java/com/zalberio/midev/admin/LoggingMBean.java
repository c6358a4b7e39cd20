package com.zalberio.midev.admin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.jmx.export.annotation.ManagedOperation;

/**
 * Reads and sets the java.util.logging level of a logger over JMX.
 */
public class LoggingMBean {

    @ManagedOperation(description = "The level of the logger, or null when it inherits its parent's")
    public String getLogLevel(String theLoggerName) {
        Level level = Logger.getLogger(theLoggerName).getLevel();
        return level == null ? null : level.getName();
    }

    @ManagedOperation(description = "Sets the level of the logger, such as INFO or FINE")
    public void setLogLevel(String theLoggerName, String theLevel) {
        Logger.getLogger(theLoggerName).setLevel(Level.parse(theLevel));
    }
}
