/*
 * Turns a case-insensitive map of key-value query parameters into a typed WMTS request object. The
 * common parameters are validated first, and then the REQUEST value selects a builder.
 * Capabilities and tile requests are built, feature-info requests are rejected as not implemented,
 * and any other type is rejected as an invalid parameter value. Lookups use mixed-case keys such
 * as "TileMatrix", which match whatever case the client sent because the map ignores key case.
 */
package com.zalberio.midev.service.wmts;

import com.zalberio.midev.wmts.exception.WMTSErrorCodeType;
import com.zalberio.midev.wmts.exception.WMTSHttpCodeType;
import com.zalberio.midev.wmts.exception.WMTSRuntimeException;
import com.zalberio.midev.wmts.exception.tile.InvalidParameterValueException;
import com.zalberio.midev.wmts.processor.GetCapabilitiesRequest;
import com.zalberio.midev.wmts.processor.GetTileRequest;
import com.zalberio.midev.wmts.processor.IWMTSRequest;
import com.zalberio.midev.wmts.processor.TilePosition;
import com.zalberio.midev.wmts.processor.WMTSRequestType;
import com.zalberio.midev.wmts.validator.RequestParameterValidator;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

public final class WMTSRequestParser {
    private WMTSRequestParser()
    {

    }

    public static IWMTSRequest parse(CaseInsensitiveMap<String, String> requestParameters) {

        //Validate the parameters
        RequestParameterValidator.validateCommonKVPParams(requestParameters);

        final String requestTypeStr = requestParameters.get("REQUEST");
        final WMTSRequestType requestType = WMTSRequestType.fromValue(requestTypeStr);

        // Only the two supported operations return; every other branch throws, so callers never
        // receive null from parse.
        switch (requestType) {
            case GET_CAPABILITIES:
                return createGetCapabilitiesRequest(requestParameters);
            case GET_TILE:
                return createGetTileRequest(requestParameters);
            case GET_FEATURE_INFO:
                // The operation is recognised but has no builder here, so the error carries a
                // not-implemented HTTP code rather than a bad-parameter one.
                throw new WMTSRuntimeException("Operation not supported: " + requestType.getOperationName(),
                        WMTSHttpCodeType.NOT_IMPLEMENTED, WMTSErrorCodeType.OperationNotSupported, "REQUEST");
            default:
                // Reached by any enum constant not listed above, and the operation name is
                // reported back as the offending value.
                throw new InvalidParameterValueException("REQUEST", requestType.getOperationName(), "REQUEST");
        }
    }

    private static IWMTSRequest createGetCapabilitiesRequest(CaseInsensitiveMap<String, String> requestParameters) {
        return new GetCapabilitiesRequest(requestParameters.get("VERSION"), requestParameters.get("ACCEPTVERSIONS"));
    }

    private static GetTileRequest createGetTileRequest(CaseInsensitiveMap<String, String> requestParameters) {
        // The position's arguments go in matrix, row, column order, which is not the
        // column-before-row order of the RESTful tile path.
        TilePosition tilePosition = new TilePosition(requestParameters.get("TileMatrix"), requestParameters.get("TileRow"), requestParameters.get("TileCol"));
        GetTileRequest request = new GetTileRequest(requestParameters.get("VERSION"), requestParameters.get("Layer"),tilePosition,
                requestParameters.get("Format"), requestParameters.get("Style"));
        // TileMatrixSet is not a constructor argument, so it is set afterwards, as the RESTful
        // tile path in RESTWMTSServiceSupport also does.
        request.setTileMatrixSet(requestParameters.get("TileMatrixSet"));
        return request;
    }
}
