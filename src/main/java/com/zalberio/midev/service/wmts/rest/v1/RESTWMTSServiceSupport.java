/*
 * Does the work behind the REST resource. It builds tile requests from path segments, checks
 * capabilities requests, forwards key-value parameters, calls the IWMTSProxy and turns each
 * WMTSResponse into an HTTP response. Exceptions other than WMTSRuntimeException are wrapped, with
 * an internal-server-error code for capabilities and a not-found code for tiles. A shared builder
 * sets the content type and, for tile responses, the caching headers.
 */
package com.zalberio.midev.service.wmts.rest.v1;

import com.zalberio.midev.ogc.util.OGCUtilities;
import com.zalberio.midev.service.maptiling.rest.operations.MimeMapping;
import com.zalberio.midev.service.wmts.IWMTSProxy;
import com.zalberio.midev.wmts.exception.ResourceNotFoundException;
import com.zalberio.midev.wmts.exception.WMTSHttpCodeType;
import com.zalberio.midev.wmts.exception.WMTSRuntimeException;
import com.zalberio.midev.wmts.processor.GetTileRequest;
import com.zalberio.midev.wmts.processor.GetTileResponse;
import com.zalberio.midev.wmts.processor.SimpleProfileTileType;
import com.zalberio.midev.wmts.processor.TilePosition;
import com.zalberio.midev.wmts.processor.WMTSResponse;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.CacheControl;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.ResponseBuilder;

import org.apache.commons.lang3.StringUtils;

public final class RESTWMTSServiceSupport {


    private final IWMTSProxy m_proxy;

    public RESTWMTSServiceSupport(IWMTSProxy proxy) {
        m_proxy = proxy;
    }

    public Response anyRequest() {
        
        throw new ResourceNotFoundException("Resource not found");           
       
    }

    public Response getCapabilities(String request) {

        return getCapabilities(request, MediaType.APPLICATION_XML);

    }

    public Response getCapabilities(String request, String format) {
        // Only the exact, case-sensitive name "WMTSCapabilities" is served; "wmtscapabilities"
        // falls through to not found.
        if ("WMTSCapabilities".equals(request)) {
            if (!StringUtils.isEmpty(format) && format.contains(MediaType.APPLICATION_XML)) {
                try {
                    WMTSResponse response = m_proxy.getCapabilities();
                    return getResponseBuilder(response).build();
                } catch (WMTSRuntimeException ex) {
                    throw ex;
                } catch (Exception ex) {
                    throw new WMTSRuntimeException(ex, WMTSHttpCodeType.INTERNAL_SERVER_ERROR);
                }
            } else {
                throw new ResourceNotFoundException("Invalid Header accept: " + request);
            }
        } else {
            throw new ResourceNotFoundException("Resource Not Found/1.0.0/" + request);
        }

    }

    public Response doGet(final HttpServletRequest request){
        // The servlet's query parameters become the case-insensitive map that the proxy's
        // key-value processing reads.
        WMTSHttpRequest httpRequest = new WMTSHttpRequest(OGCUtilities.getParameters(request));
        WMTSResponse wmtsResponse = m_proxy.process(httpRequest);
        return getResponseBuilder(wmtsResponse).build();
    }
    
    public Response getTile(String layer, String style, String tileMatrixSet, String tileMatrix, String tileCol, String tileRow, String formatExtension) {
        GetTileRequest request = createTileRequest(layer, tileMatrix, tileCol, tileRow, formatExtension, style);
        // Only the full RESTful route carries a tile matrix set; the simple-profile routes leave
        // it unset and rely on the request type instead.
        request.setTileMatrixSet(tileMatrixSet);
        return getResponse(request);
    }

    public Response getSimpleProfileTile(String layer, String tileMatrix, String tileCol, String tileRow, String formatExtension) {
        GetTileRequest request = createTileRequest(layer, tileMatrix, tileCol, tileRow, formatExtension);
        request.setTileRequestType(SimpleProfileTileType.SIMPLE_PROFILE_TILE);
        return getResponse(request);
    }

    public Response getSimpleProfileCRS84Tile(String layer, String tileMatrix, String tileCol, String tileRow, String formatExtension) {
        GetTileRequest request = createTileRequest(layer, tileMatrix, tileCol, tileRow, formatExtension);
        request.setTileRequestType(SimpleProfileTileType.SIMPLE_PROFILE_CRS84_TILE);
        return getResponse(request);
    }

    private GetTileRequest createTileRequest(String layer, String tileMatrix, String tileCol, String tileRow, String formatExtension) {
        // Simple-profile requests have no style segment, so they always use "default".
        return createTileRequest(layer, tileMatrix, tileCol, tileRow, formatExtension, "default");
    }

    private GetTileRequest createTileRequest(String layer, String tileMatrix, String tileCol, String tileRow, String formatExtension, String style) {
        // The path extension is mapped to a MIME type. When the mapping has no entry, the raw
        // extension is passed on as the format, so an unknown value reaches the proxy instead of
        // failing here.
        String mimeType = MimeMapping.getMimeForType(formatExtension);
        if (mimeType == null) {
            mimeType = formatExtension;
        }

        TilePosition tilePosition = new TilePosition(tileMatrix, tileRow, tileCol);
        return new GetTileRequest(layer, tilePosition, mimeType, style);
    }


    private Response getResponse(GetTileRequest tileRequest) {

        try {
            WMTSResponse response = m_proxy.getTile(tileRequest);
            return getResponseBuilder(response).build();
        } catch (WMTSRuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            // For tiles, any unexpected failure is reported as resource not found, not as a server
            // error.
            throw new WMTSRuntimeException(ex, WMTSHttpCodeType.RESOURCE_NOT_FOUND);
        }


    }

    private ResponseBuilder getResponseBuilder(WMTSResponse response) {
        ResponseBuilder responseBuilder = Response.ok(response.getData());
        String contentType = response.getFormat();
        if (contentType != null) {
            responseBuilder.type(contentType);
        } else {
            // Responses without a format are sent as text/xml.
            responseBuilder.type(MediaType.TEXT_XML_TYPE);
        }

        if (response instanceof GetTileResponse) {
            GetTileResponse tileResponse = (GetTileResponse) response;
            Long expirationTime = tileResponse.getMapExpirationDate();
            Integer maxAge = tileResponse.getMaxAge();
            // max-age takes precedence. With maxAge 3600 the response carries Cache-Control
            // max-age=3600 and no Expires header, even when an expiration date is set.
            if (maxAge != null) {
                CacheControl cacheControl = new CacheControl();
                cacheControl.setMaxAge(maxAge);
                responseBuilder.cacheControl(cacheControl);
            } else if (expirationTime != null && expirationTime != 0) {
                responseBuilder.expires(new Date(expirationTime));
            }

        }

        return responseBuilder;
    }
    
}
