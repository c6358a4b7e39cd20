package com.zalberio.midev.wmts.exception;

/**
 * The OWS exception codes, named as they are written in an ExceptionReport.
 */
public enum WMTSErrorCodeType {
    OperationNotSupported, MissingParameterValue, InvalidParameterValue, TileOutOfRange, VersionNegotiationFailed,
    NoApplicableCode
}
