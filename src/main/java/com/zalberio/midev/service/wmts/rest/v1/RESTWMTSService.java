/*
 * JAX-RS resource serving the WMTS endpoints: key-value requests at the root, RESTful capabilities
 * and tile paths under /1.0.0, and internal JSON endpoints for the configuration location and
 * cache listing. Every handler first records the caller's authorization header and security
 * context in one RSSecurityContext, which the constructor registers with SecurityContextHolder,
 * and only then does its work. WMTS operations are delegated to RESTWMTSServiceSupport. The
 * internal endpoints query the IWMTSProxy directly and build JSON with a shared Jackson mapper.
 */
package com.zalberio.midev.service.wmts.rest.v1;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.zalberio.midev.logging.Logger;
import com.zalberio.midev.logging.LoggerFactory;
import com.zalberio.midev.persistence.json.jackson.ObjectMapperFactory;
import com.zalberio.midev.security.RSSecurityContext;
import com.zalberio.midev.security.SecurityContextHolder;
import com.zalberio.midev.service.wmts.IWMTSProxy;
import com.zalberio.midev.wmts.cache.CacheInfo;
import com.zalberio.midev.wmts.exception.WMTSConfigurationNotFoundException;

import java.util.ArrayList;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.SecurityContext;
import javax.ws.rs.core.StreamingOutput;

import org.apache.commons.lang3.StringUtils;

@Path("/")
public final class RESTWMTSService {

    private static final Logger LOGGER = LoggerFactory.getLogger(RESTWMTSService.class);
    private static final ObjectMapper JACKSON_OBJECT_MAPPER = ObjectMapperFactory.defaultInstance();

    /**
     * The same proxy is handed to the support object, so both paths reach one backend.
     */
    private final IWMTSProxy m_proxy;
    private final RESTWMTSServiceSupport m_support;
    /**
     * One instance is used by every handler of this resource; each call overwrites its credential
     * before delegating.
     */
    private final RSSecurityContext m_security;

    public RESTWMTSService(IWMTSProxy proxy)
    {
        m_proxy = proxy;
        m_support = new RESTWMTSServiceSupport(proxy);
        m_security = new RSSecurityContext();
        // Registering here makes this context visible through SecurityContextHolder to code that
        // runs later, beyond this class's own fields.
        SecurityContextHolder.getSecurityContexts().add(m_security);
        LOGGER.info("WMTS: WMTS Service is started.");
    }

    /**
     * The template matches any path, but JAX-RS prefers templates with more literal characters, so
     * the specific routes below win; whatever is left ends here and the support call throws a
     * not-found error.
     */
    @GET
    @Path("{pathParam1}{pathParam2:.*}")
    @Produces(MediaType.APPLICATION_XML)
    public Response anyRequest(@Context SecurityContext securityContext, @HeaderParam("authorization") String authString,
                                @PathParam("pathParam1") String pathParam1, @PathParam("pathParam2") String pathParam2) {
        m_security.setCredential(authString, securityContext);
        return m_support.anyRequest();
    }
    
    /**
     * The ".xml" suffix fixes the format to application/xml, so the Accept header is not consulted
     * on this route.
     */
    @GET
    @Path("/1.0.0/{request}.xml")
    @Produces(MediaType.APPLICATION_XML)
    public Response getCapabilities(@Context SecurityContext securityContext,
            @HeaderParam("authorization") String authString, @PathParam("request") String request) {

        m_security.setCredential(authString, securityContext);
        return m_support.getCapabilities(request);
    }

    /**
     * Without a suffix, the Accept header decides. For example, "text/html,application/xml;q=0.9"
     * contains application/xml and passes, while a missing header is rejected as not found.
     */
    @GET
    @Path("/1.0.0/{request}")
    @Produces(MediaType.APPLICATION_XML)
    public Response getCapabilities(@Context SecurityContext securityContext,
            @HeaderParam("authorization") String authString,
            @PathParam("request") String request, @HeaderParam("accept") String format) {

        m_security.setCredential(authString, securityContext);
        return m_support.getCapabilities(request, format);
    }

    @GET
    public Response doGet(@Context HttpServletRequest request, @Context SecurityContext securityContext, @HeaderParam("Authorization") String authString)
    {
        m_security.setCredential(authString, securityContext);
        return m_support.doGet(request);
    }
    
    /**
     * The URL lists the column before the row, and the support class maps them into the tile
     * position by name, so the segment order here can change without affecting the result.
     */
    @GET
    @Path("/1.0.0/default/tiles/{layer}/{style}/{tileMatrixSet}/{tileMatrix}/{tileCol}/{tileRow}.{ext}")
    public Response getTile(@Context SecurityContext securityContext, @HeaderParam("Authorization") String authString,
            @PathParam("layer") String layer, @PathParam("style") String style,
            @PathParam("tileMatrixSet") String tileMatrixSet, @PathParam("tileMatrix") String tileMatrix,
            @PathParam("tileCol") String tileCol, @PathParam("tileRow") String tileRow,
            @PathParam("ext") String formatExtension) {

        m_security.setCredential(authString, securityContext);
        return m_support.getTile(layer, style, tileMatrixSet, tileMatrix, tileCol, tileRow, formatExtension);
    }


    /**
     * Simple-profile tiles carry no style or tile matrix set in the path, and the support class
     * fills in the style "default".
     */
    @GET
     @Path("/1.0.0/simpleProfileTile/tiles/{layer}/{tileMatrix}/{tileCol}/{tileRow}.{ext}")
     public Response getSimpleProfileTile(@Context SecurityContext securityContext, @HeaderParam("Authorization") String authString,
                                   @PathParam("layer") String layer,
                                   @PathParam("tileMatrix") String tileMatrix,
                                   @PathParam("tileCol") String tileCol, @PathParam("tileRow") String tileRow,
                                   @PathParam("ext") String formatExtension) {

         m_security.setCredential(authString, securityContext);
         return m_support.getSimpleProfileTile(layer, tileMatrix, tileCol, tileRow, formatExtension);
     }

     @GET
         @Path("/1.0.0/simpleProfileCRS84Tile/tiles/{layer}/{tileMatrix}/{tileCol}/{tileRow}.{ext}")
    public Response getSimpleProfileCRS84Tile(@Context SecurityContext securityContext, @HeaderParam("Authorization") String authString,
                                          @PathParam("layer") String layer,
                                          @PathParam("tileMatrix") String tileMatrix,
                                          @PathParam("tileCol") String tileCol, @PathParam("tileRow") String tileRow,
                                          @PathParam("ext") String formatExtension) {

        m_security.setCredential(authString, securityContext);
        return m_support.getSimpleProfileCRS84Tile(layer, tileMatrix, tileCol, tileRow, formatExtension);
    }

    @Path("/internal/configuration/location")
    @Produces({MediaType.APPLICATION_JSON})
    @GET
    public Response getServiceConfigurationLocation(@Context SecurityContext securityContext, @HeaderParam("Authorization") String theAuthString) {

        m_security.setCredential(theAuthString, securityContext);

        // A null or empty location is reported as a missing configuration instead of being
        // returned as JSON.
        String location = m_proxy.getConfigLocation();
        if (StringUtils.isEmpty(location)) {
            throw new WMTSConfigurationNotFoundException(location);
        }
        // The body is written when the container streams the response, producing for example
        // {"location":"/path/to/config"}.
        Response.ResponseBuilder builder = Response.ok((StreamingOutput) outputStream -> JACKSON_OBJECT_MAPPER.writeValue(outputStream,
                Collections.singletonMap("location", location)), MediaType.APPLICATION_JSON_TYPE);
        return builder.build();

    }

    @Path("/internal/cache/browse")
    @Produces({MediaType.APPLICATION_JSON})
    @GET
    public Response getCacheInfo(@Context SecurityContext securityContext, @HeaderParam("Authorization") String theAuthString) {
        m_security.setCredential(theAuthString, securityContext);
        // Each cache entry becomes one JSON object, and an empty cache yields an empty array, not
        // a 404.
        ArrayNode layers = JACKSON_OBJECT_MAPPER.createArrayNode();
        ArrayList<CacheInfo> cacheInfo = m_proxy.getCacheInfo();
        for (CacheInfo info : cacheInfo) {
            JsonNode layer = getLayerInfo(info);
            layers.add(layer);
        }
        Response.ResponseBuilder builder = Response.ok((StreamingOutput) outputStream -> JACKSON_OBJECT_MAPPER.writeValue(outputStream,
                layers), MediaType.APPLICATION_JSON_TYPE);
        return builder.build();
    }

    @Path("/internal/cache/browse/{layerId}")
    @Produces({MediaType.APPLICATION_JSON})
    @GET
    public Response getCacheInfo(@Context SecurityContext securityContext, @HeaderParam("Authorization") String theAuthString,
                @PathParam("layerId") String layerId) {
        m_security.setCredential(theAuthString, securityContext);
        // An empty id answers 404 before the proxy is queried.
        if (StringUtils.isEmpty(layerId)) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }
        JsonNode result = null;
        ArrayList<CacheInfo> cacheInfo = m_proxy.getCacheInfo();
        // The loop does not stop at the first match, so if two entries share a name, the last one
        // is returned.
        for (CacheInfo info : cacheInfo) {
            if (info.getName().equals(layerId)) {
                result = getLayerInfo(info);
            }
        }
        if (result == null) {
           return Response.status(Response.Status.NOT_FOUND).build();
        }

        // This returns the JsonNode itself instead of streaming it through the shared mapper as
        // the list endpoint does.
        return Response.ok(result, MediaType.APPLICATION_JSON_TYPE).build();
    }
    
    /**
     * Builds {"identifier": name} and adds creationTime only when it is positive, so 0 or a
     * negative value is omitted, not sent as a placeholder.
     */
    private JsonNode getLayerInfo(CacheInfo info) {
         ObjectNode layer = JACKSON_OBJECT_MAPPER.createObjectNode();
        layer.put("identifier", info.getName());
        if (info.getCreation() > 0) {
            layer.put("creationTime", info.getCreation());
        }
        return layer;
    }
   
}
