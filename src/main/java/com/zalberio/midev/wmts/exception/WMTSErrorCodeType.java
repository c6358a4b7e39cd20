/*
 * OWS exception codes, written by name into the exceptionCode attribute.
 */
package com.zalberio.midev.wmts.exception;

public enum WMTSErrorCodeType {
    OperationNotSupported, MissingParameterValue, InvalidParameterValue, TileOutOfRange, VersionNegotiationFailed,
    NoApplicableCode
}
