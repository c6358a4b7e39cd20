/*
 * Creates loggers named by the fully qualified class name.
 */
package com.zalberio.midev.logging;

public final class LoggerFactory {
    private LoggerFactory() {

    }

    public static Logger getLogger(Class<?> theClass) {
        return new Logger(theClass.getName());
    }
}
