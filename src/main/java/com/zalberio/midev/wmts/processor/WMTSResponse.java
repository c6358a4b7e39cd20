/*
 * An answer's bytes and their MIME type; the array is stored and returned as given, not copied.
 */
package com.zalberio.midev.wmts.processor;

public class WMTSResponse {
    private final byte[] m_data;
    private final String m_format;

    public WMTSResponse(byte[] theData, String theFormat) {
        m_data = theData;
        m_format = theFormat;
    }

    public byte[] getData() {
        return m_data;
    }

    public String getFormat() {
        return m_format;
    }
}
