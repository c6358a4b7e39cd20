/*
 * Carries the status, OWS code and optional locator that WMTSExceptionMapper writes into the
 * response. The two constructors differ in where the message comes from.
 */
package com.zalberio.midev.wmts.exception;

/**
 * A WMTS failure with the HTTP code and OWS exception code it is answered with.
 */
public class WMTSRuntimeException extends RuntimeException {
    private final WMTSHttpCodeType m_httpCode;
    private final WMTSErrorCodeType m_errorCode;
    private final String m_locator;

    public WMTSRuntimeException(String theMessage, WMTSHttpCodeType theHttpCode, WMTSErrorCodeType theErrorCode,
            String theLocator) {
        super(theMessage);
        m_httpCode = theHttpCode;
        m_errorCode = theErrorCode;
        m_locator = theLocator;
    }

    /**
     * Wraps a lower-level failure: the message becomes the cause's toString, the code is
     * NoApplicableCode and no locator is written.
     */
    public WMTSRuntimeException(Throwable theCause, WMTSHttpCodeType theHttpCode) {
        super(theCause);
        m_httpCode = theHttpCode;
        m_errorCode = WMTSErrorCodeType.NoApplicableCode;
        m_locator = null;
    }

    public WMTSHttpCodeType getHttpCode() {
        return m_httpCode;
    }

    public WMTSErrorCodeType getErrorCode() {
        return m_errorCode;
    }

    public String getLocator() {
        return m_locator;
    }
}
