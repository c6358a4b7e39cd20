package com.zalberio.midev.service.wmts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zalberio.midev.wmts.exception.WMTSErrorCodeType;
import com.zalberio.midev.wmts.exception.WMTSRuntimeException;
import com.zalberio.midev.wmts.processor.GetTileRequest;

import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.junit.Test;

public class WMTSRequestParserTest {

    private static CaseInsensitiveMap<String, String> parameters(String... theKeysAndValues) {
        CaseInsensitiveMap<String, String> parameters = new CaseInsensitiveMap<>();
        for (int i = 0; i < theKeysAndValues.length; i += 2) {
            parameters.put(theKeysAndValues[i], theKeysAndValues[i + 1]);
        }
        return parameters;
    }

    private static void assertRejected(int theHttpCode, WMTSErrorCodeType theErrorCode, String theLocator,
            String... theKeysAndValues) {
        try {
            WMTSRequestParser.parse(parameters(theKeysAndValues));
            fail("accepted");
        } catch (WMTSRuntimeException ex) {
            assertEquals(theHttpCode, ex.getHttpCode().getHttpCode());
            assertEquals(theErrorCode, ex.getErrorCode());
            assertEquals(theLocator, ex.getLocator());
        }
    }

    @Test
    public void rejectsUnsupportedUnknownAndIncompleteRequests() {
        assertRejected(501, WMTSErrorCodeType.OperationNotSupported, "REQUEST", "SERVICE", "WMTS", "REQUEST", "GetFeatureInfo");
        assertRejected(400, WMTSErrorCodeType.InvalidParameterValue, "REQUEST", "SERVICE", "WMTS", "REQUEST", "GetMap");
        assertRejected(400, WMTSErrorCodeType.MissingParameterValue, "SERVICE", "REQUEST", "GetCapabilities");
    }

    @Test
    public void parsesKeyValueGetTile() {
        GetTileRequest request = (GetTileRequest) WMTSRequestParser.parse(parameters("service", "WMTS", "request", "GetTile",
                "TILEMATRIXSET", "EPSG_3857", "TileMatrix", "1", "TileRow", "2", "TileCol", "3"));
        assertEquals("2", request.getTilePosition().getTileRow());
        assertEquals("3", request.getTilePosition().getTileCol());
        assertEquals("EPSG_3857", request.getTileMatrixSet());
    }
}
