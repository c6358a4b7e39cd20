/*
 * Loads one JSON configuration at construction and serves WMTS from it. getCapabilities renders
 * the capabilities XML from its layers and tile matrix sets. getTile checks a tile request against
 * the same configuration, then answers from the disk cache or fetches from the tileSource URL
 * template and stores the result. The same object lists and deletes the per-layer cache folders
 * for the administration bean, and every failure leaves as a WMTSRuntimeException carrying its
 * HTTP and OWS codes.
 */
package com.zalberio.midev.service.wmts;

import com.fasterxml.jackson.databind.JsonNode;
import com.zalberio.midev.admin.IAdministration;
import com.zalberio.midev.configuration.IConfigurationReader;
import com.zalberio.midev.persistence.json.jackson.ObjectMapperFactory;
import com.zalberio.midev.security.RSSecurityContext;
import com.zalberio.midev.security.SecurityContextHolder;
import com.zalberio.midev.service.wmts.rest.v1.WMTSHttpRequest;
import com.zalberio.midev.wmts.cache.CacheInfo;
import com.zalberio.midev.wmts.exception.WMTSConfigurationNotFoundException;
import com.zalberio.midev.wmts.exception.WMTSErrorCodeType;
import com.zalberio.midev.wmts.exception.WMTSHttpCodeType;
import com.zalberio.midev.wmts.exception.WMTSRuntimeException;
import com.zalberio.midev.wmts.exception.tile.InvalidParameterValueException;
import com.zalberio.midev.wmts.processor.GetCapabilitiesRequest;
import com.zalberio.midev.wmts.processor.GetTileRequest;
import com.zalberio.midev.wmts.processor.GetTileResponse;
import com.zalberio.midev.wmts.processor.IWMTSRequest;
import com.zalberio.midev.wmts.processor.TilePosition;
import com.zalberio.midev.wmts.processor.WMTSResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.FileSystemUtils;

/**
 * Answers WMTS requests from one JSON configuration; tiles come from the configured tile source
 * through a disk cache under cacheRoot/layer/matrixSet/matrix/row/col.ext.
 */
public class WMTSProxy implements IWMTSProxy, IAdministration, IConfigurationReader {
    /**
     * Element names written for each tile matrix, in this order; each is read from the JSON key
     * with its first letter lowered, so ScaleDenominator comes from scaleDenominator.
     */
    private static final String[] MATRIX_ELEMENTS = {"ScaleDenominator", "TopLeftCorner", "TileWidth", "TileHeight",
            "MatrixWidth", "MatrixHeight"};

    private final String m_configLocation;
    private final JsonNode m_config;
    /**
     * Root folder of the tile cache, read from cacheRoot; each layer gets its own folder beneath
     * it.
     */
    private final File m_cacheRoot;

    public WMTSProxy(String theConfigLocation) {
        File file = new File(theConfigLocation);
        // Checking for a regular file first turns a missing path into
        // WMTSConfigurationNotFoundException, answered as 404, instead of an I/O error; unreadable
        // or invalid JSON becomes a 500.
        if (!file.isFile()) {
            throw new WMTSConfigurationNotFoundException(theConfigLocation);
        }
        m_configLocation = file.getAbsolutePath();
        try {
            m_config = ObjectMapperFactory.defaultInstance().readTree(file);
        } catch (IOException ex) {
            throw new WMTSRuntimeException(ex, WMTSHttpCodeType.INTERNAL_SERVER_ERROR);
        }
        m_cacheRoot = new File(m_config.path("cacheRoot").asText());
    }

    public int getPort() {
        // asInt gives 0 when port is missing or not numeric, and port 0 lets Jetty pick a free
        // port, which the test relies on.
        return m_config.path("port").asInt();
    }

    @Override
    public WMTSResponse getCapabilities() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Capabilities xmlns="
                + "\"http://www.opengis.net/wmts/1.0\" xmlns:ows=\"http://www.opengis.net/ows/1.1\" version=\"1.0.0\">"
                + tag("ows:ServiceIdentification", tag("ows:Title", "WMTS") + tag("ows:ServiceType", "OGC WMTS")
                        + tag("ows:ServiceTypeVersion", "1.0.0")) + "<Contents>");
        for (JsonNode layer : m_config.path("layers")) {
            String identifier = layer.path("identifier").asText();
            xml.append("<Layer>" + tag("ows:Title", layer.path("title").asText()) + tag("ows:Identifier", identifier)
                    + "<Style isDefault=\"true\">" + tag("ows:Identifier", "default") + "</Style>");
            layer.path("formats").forEach(format -> xml.append(tag("Format", format.asText())));
            layer.path("tileMatrixSets").forEach(set -> xml.append(tag("TileMatrixSetLink", tag("TileMatrixSet", set.asText()))));
            // One tile URL template per format, with the extension taken after the slash: with url
            // U, layer roads and image/png it is
            // U/1.0.0/default/tiles/roads/{Style}/{TileMatrixSet}/{TileMatrix}/{TileCol}/{TileRow}.png.
            layer.path("formats").forEach(format -> xml.append("<ResourceURL format=\"" + format.asText()
                    + "\" resourceType=\"tile\" template=\"" + m_config.path("url").asText() + "/1.0.0/default/tiles/"
                    + identifier + "/{Style}/{TileMatrixSet}/{TileMatrix}/{TileCol}/{TileRow}."
                    + StringUtils.substringAfter(format.asText(), "/") + "\"/>"));
            xml.append("</Layer>");
        }
        for (JsonNode set : m_config.path("tileMatrixSets")) {
            xml.append("<TileMatrixSet>" + tag("ows:Identifier", set.path("identifier").asText())
                    + tag("ows:SupportedCRS", set.path("supportedCRS").asText()));
            for (JsonNode matrix : set.path("tileMatrices")) {
                xml.append("<TileMatrix>" + tag("ows:Identifier", matrix.path("identifier").asText()));
                for (String element : MATRIX_ELEMENTS) {
                    xml.append(tag(element, matrix.path(StringUtils.uncapitalize(element)).asText()));
                }
                xml.append("</TileMatrix>");
            }
            xml.append("</TileMatrixSet>");
        }
        xml.append("</Contents></Capabilities>");
        return new WMTSResponse(xml.toString().getBytes(StandardCharsets.UTF_8), "application/xml");
    }

    private static String tag(String theName, String theContent) {
        return "<" + theName + ">" + theContent + "</" + theName + ">";
    }

    /**
     * A GetCapabilities whose AcceptVersions lacks 1.0.0 fails with VersionNegotiationFailed.
     */
    @Override
    public WMTSResponse process(WMTSHttpRequest theHttpRequest) {
        IWMTSRequest request = WMTSRequestParser.parse(theHttpRequest.getRequestParameters());
        if (request instanceof GetTileRequest) {
            return getTile((GetTileRequest) request);
        }
        String acceptVersions = ((GetCapabilitiesRequest) request).getAcceptVersions();
        // AcceptVersions is split on commas and the entries are compared exactly, so 1.0.0,2.0.0
        // passes while 2.0.0 alone fails; leaving the parameter out is accepted.
        if (acceptVersions != null && !Arrays.asList(acceptVersions.split(",")).contains("1.0.0")) {
            throw new WMTSRuntimeException("No supported version in " + acceptVersions, WMTSHttpCodeType.BAD_REQUEST,
                    WMTSErrorCodeType.VersionNegotiationFailed, "AcceptVersions");
        }
        return getCapabilities();
    }

    /**
     * Checks the request, then answers from the cache or else from the tile source, and caches it.
     */
    @Override
    public WMTSResponse getTile(GetTileRequest theRequest) {
        TilePosition position = theRequest.getTilePosition();
        // A simple profile type fixes the matrix set, such as GoogleMapsCompatible, and takes
        // precedence over an explicit TileMatrixSet.
        String tileMatrixSet = theRequest.getTileRequestType() == null ? theRequest.getTileMatrixSet()
                : theRequest.getTileRequestType().getTileMatrixSet();
        // These are parallel arrays, and the first null value in this order is reported with its
        // name as the locator, so a request with Version and Layer but no Style fails on Style.
        String[] names = {"Version", "Layer", "Style", "Format", "TileMatrixSet", "TileMatrix", "TileRow", "TileCol"};
        String[] values = {theRequest.getVersion(), theRequest.getLayer(), theRequest.getStyle(), theRequest.getFormat(),
                tileMatrixSet, position.getTileMatrix(), position.getTileRow(), position.getTileCol()};
        for (int i = 0; i < names.length; i++) {
            if (values[i] == null) {
                throw new WMTSRuntimeException("Missing parameter: " + names[i], WMTSHttpCodeType.BAD_REQUEST,
                        WMTSErrorCodeType.MissingParameterValue, names[i]);
            }
        }
        // Each lookup throws InvalidParameterValueException naming the parameter: the layer must
        // exist and use style default, it must list the format and link the matrix set, and that
        // set must be defined at top level with the requested matrix.
        JsonNode layer = find(m_config.path("layers"), theRequest.getLayer(), "Layer");
        if (!"default".equals(theRequest.getStyle())) {
            throw new InvalidParameterValueException("Style", theRequest.getStyle(), "Style");
        }
        find(layer.path("formats"), theRequest.getFormat(), "Format");
        find(layer.path("tileMatrixSets"), tileMatrixSet, "TileMatrixSet");
        JsonNode matrix = find(find(m_config.path("tileMatrixSets"), tileMatrixSet, "TileMatrixSet").path("tileMatrices"),
                position.getTileMatrix(), "TileMatrix");
        checkRange(position.getTileRow(), matrix.path("matrixHeight").asInt(), "TileRow");
        checkRange(position.getTileCol(), matrix.path("matrixWidth").asInt(), "TileCol");

        String extension = StringUtils.substringAfter(theRequest.getFormat(), "/");
        // The cache path runs layer, set, matrix, row, column, so row 0, column 1 of matrix 1 in
        // EPSG_3857 for roads as image/png is roads/EPSG_3857/1/0/1.png under the cache root.
        File file = new File(m_cacheRoot, String.join("/", theRequest.getLayer(), tileMatrixSet, position.getTileMatrix(),
                position.getTileRow(), position.getTileCol()) + "." + extension);
        // maxAge is passed on only when the key is present and not null.
        Integer maxAge = m_config.hasNonNull("maxAge") ? m_config.get("maxAge").asInt() : null;
        try {
            if (file.isFile()) {
                return new GetTileResponse(Files.readAllBytes(file.toPath()), theRequest.getFormat(), null, maxAge);
            }
            // Placeholders in tileSource are replaced by the matching request values and the
            // extension; a file: template makes the connection read a local file.
            URLConnection connection = new URL(StringUtils.replaceEach(m_config.path("tileSource").asText(), new String[] {
                "{Layer}", "{TileMatrixSet}", "{TileMatrix}", "{TileCol}", "{TileRow}", "{ext}"}, new String[] {theRequest.getLayer(),
                tileMatrixSet, position.getTileMatrix(), position.getTileCol(), position.getTileRow(), extension}))
                    .openConnection();
            // Credentials are thread-local, so only contexts set on this request's thread
            // contribute; if several hold one, the last in the list wins because
            // setRequestProperty replaces the header.
            for (RSSecurityContext context : SecurityContextHolder.getSecurityContexts()) {
                if (context.getCredential() != null) {
                    connection.setRequestProperty("Authorization", context.getCredential());
                }
            }
            byte[] data;
            // The whole body is read before anything is written, so a failed download leaves no
            // cache file behind.
            try (InputStream in = connection.getInputStream()) {
                data = in.readAllBytes();
            }
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), data);
            return new GetTileResponse(data, theRequest.getFormat(), connection.getExpiration(), maxAge);
        } catch (IOException ex) {
            // Any failure to read the cache or the source is answered as 404 with
            // NoApplicableCode.
            throw new WMTSRuntimeException(ex, WMTSHttpCodeType.RESOURCE_NOT_FOUND);
        }
    }

    /**
     * The node with the identifier, or the value in a list of values.
     */
    private static JsonNode find(Iterable<JsonNode> theNodes, String theValue, String theParameter) {
        for (JsonNode node : theNodes) {
            // Objects match on their identifier. Plain values have no identifier, so their own
            // text is compared, which lets the same method search the layers and a layer's format
            // list.
            if (node.path("identifier").asText(node.asText()).equals(theValue)) {
                return node;
            }
        }
        throw new InvalidParameterValueException(theParameter, theValue, theParameter);
    }

    private static void checkRange(String theIndex, int theSize, String theParameter) {
        // Only one to nine digits are accepted, which keeps parseInt within int range and rejects
        // signs; with matrixHeight 2, row 1 passes and row 2 fails as TileOutOfRange.
        if (!theIndex.matches("\\d{1,9}") || Integer.parseInt(theIndex) >= theSize) {
            throw new WMTSRuntimeException(theParameter + " out of range: " + theIndex, WMTSHttpCodeType.BAD_REQUEST,
                    WMTSErrorCodeType.TileOutOfRange, theParameter);
        }
    }

    @Override
    public ArrayList<CacheInfo> getCacheInfo() {
        ArrayList<CacheInfo> cacheInfo = new ArrayList<>();
        // listFiles returns null when the root does not exist yet, which yields an empty list;
        // each top-level folder holds one layer's cache.
        File[] folders = m_cacheRoot.listFiles(File::isDirectory);
        for (File folder : folders == null ? new File[0] : folders) {
            try {
                cacheInfo.add(new CacheInfo(folder.getName(),
                        Files.readAttributes(folder.toPath(), BasicFileAttributes.class).creationTime().toMillis()));
            } catch (IOException ex) {
                throw new WMTSRuntimeException(ex, WMTSHttpCodeType.INTERNAL_SERVER_ERROR);
            }
        }
        return cacheInfo;
    }

    @Override
    public void clearCache(String theIdentifier) {
        // Deletes the whole folder named by the identifier under the cache root, such as every
        // cached tile of layer roads; a missing folder is left as it is.
        FileSystemUtils.deleteRecursively(new File(m_cacheRoot, theIdentifier));
    }

    @Override
    public String getCacheRootPath() {
        return m_cacheRoot.getAbsolutePath();
    }

    @Override
    public String getConfigLocation() {
        return m_configLocation;
    }
}
