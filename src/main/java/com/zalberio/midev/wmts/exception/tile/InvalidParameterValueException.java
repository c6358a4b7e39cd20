/*
 * A 400 InvalidParameterValue failure whose message names the parameter and the rejected value,
 * for example Invalid value of Style: fancy; the locator is given separately.
 */
package com.zalberio.midev.wmts.exception.tile;

import com.zalberio.midev.wmts.exception.WMTSErrorCodeType;
import com.zalberio.midev.wmts.exception.WMTSHttpCodeType;
import com.zalberio.midev.wmts.exception.WMTSRuntimeException;

public class InvalidParameterValueException extends WMTSRuntimeException {
    public InvalidParameterValueException(String theParameter, String theValue, String theLocator) {
        super("Invalid value of " + theParameter + ": " + theValue, WMTSHttpCodeType.BAD_REQUEST,
                WMTSErrorCodeType.InvalidParameterValue, theLocator);
    }
}
