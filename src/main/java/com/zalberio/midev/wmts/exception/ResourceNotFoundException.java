/*
 * Answers with HTTP 404 and NoApplicableCode, without a locator, for the given message.
 */
package com.zalberio.midev.wmts.exception;

public class ResourceNotFoundException extends WMTSRuntimeException {
    public ResourceNotFoundException(String theMessage) {
        super(theMessage, WMTSHttpCodeType.RESOURCE_NOT_FOUND, WMTSErrorCodeType.NoApplicableCode, null);
    }
}
