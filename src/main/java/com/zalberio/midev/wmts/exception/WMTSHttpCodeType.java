/*
 * HTTP statuses a WMTS failure can carry; getHttpCode gives the number the exception mapper sends.
 */
package com.zalberio.midev.wmts.exception;

public enum WMTSHttpCodeType {
    BAD_REQUEST(400), RESOURCE_NOT_FOUND(404), INTERNAL_SERVER_ERROR(500), NOT_IMPLEMENTED(501);

    private final int m_httpCode;

    WMTSHttpCodeType(int theHttpCode) {
        m_httpCode = theHttpCode;
    }

    public int getHttpCode() {
        return m_httpCode;
    }
}
