/*
 * A parsed GetCapabilities. WMTSProxy reads only its AcceptVersions text, and a null value there
 * passes version negotiation.
 */
package com.zalberio.midev.wmts.processor;

public final class GetCapabilitiesRequest implements IWMTSRequest {
    private final String m_version;
    private final String m_acceptVersions;

    public GetCapabilitiesRequest(String theVersion, String theAcceptVersions) {
        m_version = theVersion;
        m_acceptVersions = theAcceptVersions;
    }

    public String getAcceptVersions() {
        return m_acceptVersions;
    }
}
