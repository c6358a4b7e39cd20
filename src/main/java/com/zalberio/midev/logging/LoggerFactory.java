package com.zalberio.midev.logging;

public final class LoggerFactory {
    private LoggerFactory() {

    }

    /**
     * The logger is named after the class.
     */
    public static Logger getLogger(Class<?> theClass) {
        return new Logger(theClass.getName());
    }
}
