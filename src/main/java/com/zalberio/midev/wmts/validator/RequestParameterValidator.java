/*
 * Checks the key-value parameters shared by all WMTS requests and throws on the first problem it
 * finds.
 */
package com.zalberio.midev.wmts.validator;

import com.zalberio.midev.wmts.exception.WMTSErrorCodeType;
import com.zalberio.midev.wmts.exception.WMTSHttpCodeType;
import com.zalberio.midev.wmts.exception.WMTSRuntimeException;
import com.zalberio.midev.wmts.exception.tile.InvalidParameterValueException;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

public final class RequestParameterValidator {
    private RequestParameterValidator() {

    }

    /**
     * SERVICE and REQUEST must be given, SERVICE must be WMTS and a given VERSION must be 1.0.0.
     */
    public static void validateCommonKVPParams(CaseInsensitiveMap<String, String> theParameters) {
        // SERVICE is checked before REQUEST, so a request lacking both reports SERVICE; the map
        // ignores key case, so service=WMTS is found too.
        for (String name : new String[] {"SERVICE", "REQUEST"}) {
            if (theParameters.get(name) == null) {
                throw new WMTSRuntimeException("Missing parameter: " + name, WMTSHttpCodeType.BAD_REQUEST,
                        WMTSErrorCodeType.MissingParameterValue, name);
            }
        }
        // The value is compared case-sensitively, so SERVICE=wmts fails with
        // InvalidParameterValue.
        if (!"WMTS".equals(theParameters.get("SERVICE"))) {
            throw new InvalidParameterValueException("SERVICE", theParameters.get("SERVICE"), "SERVICE");
        }
        String version = theParameters.get("VERSION");
        // VERSION may be left out; when given, it must be exactly 1.0.0.
        if (version != null && !"1.0.0".equals(version)) {
            throw new InvalidParameterValueException("VERSION", version, "VERSION");
        }
    }
}
