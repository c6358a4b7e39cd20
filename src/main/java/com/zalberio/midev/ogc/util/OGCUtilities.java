package com.zalberio.midev.ogc.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

public final class OGCUtilities {
    private OGCUtilities() {

    }

    /**
     * The request's parameters with the first value of each; keys are looked up ignoring case.
     */
    public static CaseInsensitiveMap<String, String> getParameters(HttpServletRequest theRequest) {
        CaseInsensitiveMap<String, String> parameters = new CaseInsensitiveMap<>();
        theRequest.getParameterMap().forEach((name, values) -> parameters.put(name, values[0]));
        return parameters;
    }
}
