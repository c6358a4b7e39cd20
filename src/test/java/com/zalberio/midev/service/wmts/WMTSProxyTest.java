package com.zalberio.midev.service.wmts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.zalberio.midev.persistence.json.jackson.ObjectMapperFactory;
import com.zalberio.midev.wmts.exception.WMTSErrorCodeType;
import com.zalberio.midev.wmts.exception.WMTSRuntimeException;
import com.zalberio.midev.wmts.processor.GetTileRequest;
import com.zalberio.midev.wmts.processor.TilePosition;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.util.FileSystemUtils;

public class WMTSProxyTest {
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * A copy of config/wmts.json on port 0 with its cache and a file: tile source in the folder; the
     * source holds tile column 1, row 0 of matrix 1 in each matrix set, whose bytes are its path.
     */
    static String createConfig(File theFolder) throws IOException {
        for (String tileMatrixSet : new String[] {"EPSG_3857", "GoogleMapsCompatible", "GoogleCRS84Quad"}) {
            String path = "roads/" + tileMatrixSet + "/1/1/0.png";
            File tile = new File(theFolder, "source/" + path);
            tile.getParentFile().mkdirs();
            Files.write(tile.toPath(), path.getBytes());
        }
        ObjectNode config = (ObjectNode) ObjectMapperFactory.defaultInstance().readTree(new File("config/wmts.json"));
        config.put("port", 0).put("cacheRoot", theFolder + "/cache").put("tileSource", "file:" + theFolder
                + "/source/{Layer}/{TileMatrixSet}/{TileMatrix}/{TileCol}/{TileRow}.{ext}");
        File file = new File(theFolder, "wmts.json");
        ObjectMapperFactory.defaultInstance().writeValue(file, config);
        return file.getPath();
    }

    private GetTileRequest request(String theLayer, String theFormat, String theTileMatrixSet, String theTileMatrix,
            String theTileRow) {
        GetTileRequest request = new GetTileRequest(theLayer, new TilePosition(theTileMatrix, theTileRow, "1"), theFormat,
                "default");
        request.setTileMatrixSet(theTileMatrixSet);
        return request;
    }

    private void assertRejected(WMTSProxy theProxy, WMTSErrorCodeType theErrorCode, String theLocator,
            GetTileRequest theRequest) {
        try {
            theProxy.getTile(theRequest);
            fail("accepted");
        } catch (WMTSRuntimeException ex) {
            assertEquals(400, ex.getHttpCode().getHttpCode());
            assertEquals(theErrorCode, ex.getErrorCode());
            assertEquals(theLocator, ex.getLocator());
        }
    }

    @Test
    public void rejectsTilesOutsideTheConfiguration() throws IOException {
        WMTSProxy proxy = new WMTSProxy(createConfig(m_folder.getRoot()));
        WMTSErrorCodeType invalid = WMTSErrorCodeType.InvalidParameterValue;
        assertRejected(proxy, invalid, "Layer", request("rivers", "image/png", "EPSG_3857", "1", "0"));
        assertRejected(proxy, invalid, "Format", request("roads", "image/tiff", "EPSG_3857", "1", "0"));
        assertRejected(proxy, invalid, "TileMatrixSet", request("roads", "image/png", "EPSG_4326", "1", "0"));
        assertRejected(proxy, invalid, "TileMatrix", request("roads", "image/png", "EPSG_3857", "2", "0"));
        assertRejected(proxy, WMTSErrorCodeType.TileOutOfRange, "TileRow", request("roads", "image/png", "EPSG_3857", "1", "2"));
        assertRejected(proxy, WMTSErrorCodeType.MissingParameterValue, "TileMatrix", request("roads", "image/png", "EPSG_3857", null, "0"));
    }

    @Test
    public void cachesTilesUntilCleared() throws IOException {
        WMTSProxy proxy = new WMTSProxy(createConfig(m_folder.getRoot()));
        byte[] tile = proxy.getTile(request("roads", "image/png", "EPSG_3857", "1", "0")).getData();
        assertArrayEquals("roads/EPSG_3857/1/1/0.png".getBytes(), tile);
        FileSystemUtils.deleteRecursively(new File(m_folder.getRoot(), "source"));
        assertArrayEquals(tile, proxy.getTile(request("roads", "image/png", "EPSG_3857", "1", "0")).getData());
        assertEquals("roads", proxy.getCacheInfo().get(0).getName());
        proxy.clearCache("roads");
        assertTrue(proxy.getCacheInfo().isEmpty());
    }
}
