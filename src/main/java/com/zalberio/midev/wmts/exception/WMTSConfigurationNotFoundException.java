/*
 * Thrown by WMTSProxy when the configuration path is not a file; answered as 404.
 */
package com.zalberio.midev.wmts.exception;

public class WMTSConfigurationNotFoundException extends ResourceNotFoundException {
    public WMTSConfigurationNotFoundException(String theLocation) {
        super("WMTS configuration not found: " + theLocation);
    }
}
