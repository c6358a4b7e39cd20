/*
 * Carries one request's key-value parameters from the REST layer to IWMTSProxy.process, holding
 * the given case-insensitive map as its only state.
 */
package com.zalberio.midev.service.wmts.rest.v1;

import java.io.Serializable;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

public final class WMTSHttpRequest implements Serializable {
    private final CaseInsensitiveMap<String, String> m_requestParameters;

    public WMTSHttpRequest(CaseInsensitiveMap<String, String> requestParameters) {
        m_requestParameters = requestParameters;
    }

    public CaseInsensitiveMap<String, String> getRequestParameters() {
        return m_requestParameters;
    }
}
