/*
 * Lets JMX clients read and change java.util.logging levels by logger name.
 */
package com.zalberio.midev.admin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.jmx.export.annotation.ManagedOperation;

/**
 * Reads and sets the java.util.logging level of a logger over JMX.
 */
public class LoggingMBean {

    @ManagedOperation(description = "The logger's level; null when inherited")
    public String getLogLevel(String theLoggerName) {
        Level level = Logger.getLogger(theLoggerName).getLevel();
        return level == null ? null : level.getName();
    }

    @ManagedOperation(description = "Sets the logger's level, such as FINE")
    public void setLogLevel(String theLoggerName, String theLevel) {
        // Level.parse accepts a name such as FINE or a number, and throws IllegalArgumentException
        // for other text.
        Logger.getLogger(theLoggerName).setLevel(Level.parse(theLevel));
    }
}
