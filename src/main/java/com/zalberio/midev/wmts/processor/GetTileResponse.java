package com.zalberio.midev.wmts.processor;

/**
 * A tile with the expiry given by its source (milliseconds since the epoch) and the configured max age
 * (seconds).
 */
public final class GetTileResponse extends WMTSResponse {
    private final Long m_mapExpirationDate;
    private final Integer m_maxAge;

    public GetTileResponse(byte[] theData, String theFormat, Long theMapExpirationDate, Integer theMaxAge) {
        super(theData, theFormat);
        m_mapExpirationDate = theMapExpirationDate;
        m_maxAge = theMaxAge;
    }

    public Long getMapExpirationDate() {
        return m_mapExpirationDate;
    }

    public Integer getMaxAge() {
        return m_maxAge;
    }
}
