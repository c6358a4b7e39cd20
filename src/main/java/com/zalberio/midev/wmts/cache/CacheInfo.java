package com.zalberio.midev.wmts.cache;

/**
 * One cached layer and the time its cache was created, in milliseconds since the epoch.
 */
public final class CacheInfo {
    private final String m_name;
    private final long m_creation;

    public CacheInfo(String theName, long theCreation) {
        m_name = theName;
        m_creation = theCreation;
    }

    public String getName() {
        return m_name;
    }

    public long getCreation() {
        return m_creation;
    }
}
