/*
 * Starts the real server once from a copy of config/wmts.json pointed at a temporary folder. It
 * then checks over HTTP and JMX the capabilities, tiles from the source and the cache, exception
 * reports, the configuration location, cache clearing, log levels and the reported version. Source
 * tiles hold their own paths, so each body shows which source file answered.
 */
package com.zalberio.midev.service.wmts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WMTSServerTest {
    /**
     * One temporary folder for the whole class holds the configuration copy, the cache and the
     * tile source.
     */
    @ClassRule
    public static TemporaryFolder s_folder = new TemporaryFolder();
    private static Server s_server;

    /**
     * Serves config/wmts.json on a free port with its cache and a file: tile source in the folder; the
     * source holds column 1, row 0 of matrix 1 of each matrix set, and a tile's bytes are its path.
     */
    @BeforeClass
    public static void start() throws Exception {
        for (String tileMatrixSet : new String[] {"EPSG_3857", "GoogleMapsCompatible", "GoogleCRS84Quad"}) {
            writeSourceTile("roads/" + tileMatrixSet + "/1/1/0.png");
        }
        Path config = s_folder.getRoot().toPath().resolve("wmts.json");
        // The replacements assume the repository configuration contains : 8080, target/wmts-cache
        // and the local source base URL; port 0 makes Jetty choose a free port, read back through
        // s_server.getURI.
        Files.writeString(config, Files.readString(Path.of("config/wmts.json")).replace(": 8080,", ": 0,")
                .replace("target/wmts-cache", s_folder.getRoot() + "/cache").replace("http://localhost:8081", "file:" + s_folder.getRoot() + "/source"));
        s_server = WMTSServer.start(config.toString());
    }

    @AfterClass
    public static void stop() throws Exception {
        s_server.stop();
    }

    private static File writeSourceTile(String thePath) throws Exception {
        File tile = new File(s_folder.getRoot(), "source/" + thePath);
        tile.getParentFile().mkdirs();
        return Files.write(tile.toPath(), thePath.getBytes()).toFile();
    }

    private static String get(String thePath, int theStatus, String theType, String... theAccept) throws Exception {
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:"
                + s_server.getURI().getPort() + thePath)).header("Accept", theAccept.length > 0 ? theAccept[0] : "*/*").build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(thePath, theStatus, response.statusCode());
        assertTrue(thePath, response.headers().firstValue("Content-Type").orElse("").startsWith(theType));
        return response.body();
    }

    @Test
    public void answersCapabilities() throws Exception {
        for (String path : new String[] {"/1.0.0/WMTSCapabilities.xml", "/1.0.0/WMTSCapabilities", "/?SERVICE=WMTS&REQUEST=GetCapabilities"}) {
            assertTrue(get(path, 200, "application/xml", "application/xml").contains("<ows:Identifier>roads</ows:Identifier>"));
        }
        get("/1.0.0/WMTSCapabilities", 404, "text/xml");
    }

    @Test
    public void answersTilesFromTheirSourcePlaces() throws Exception {
        String rest = "/1.0.0/default/tiles/roads/default/EPSG_3857/1/1/0.png";
        String keyValue = "/?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&Layer=roads&Style=default&Format=image/png"
                + "&TileMatrixSet=EPSG_3857&TileMatrix=1&TileRow=0&TileCol=1";
        // REST and KVP name column 1, row 0 in different orders, yet both must read the same
        // source file.
        for (String path : new String[] {rest, keyValue}) {
            assertEquals("roads/EPSG_3857/1/1/0.png", get(path, 200, "image/png"));
        }
        // Simple profile paths carry no matrix set, and the body proves that GoogleMapsCompatible
        // and GoogleCRS84Quad were chosen.
        assertEquals("roads/GoogleMapsCompatible/1/1/0.png", get("/1.0.0/simpleProfileTile/tiles/roads/1/1/0.png", 200, "image/png"));
        assertEquals("roads/GoogleCRS84Quad/1/1/0.png", get("/1.0.0/simpleProfileCRS84Tile/tiles/roads/1/1/0.png", 200, "image/png"));
    }

    @Test
    public void answersErrorsWithTheirExceptionReport() throws Exception {
        String tiles = "/1.0.0/default/tiles/roads/default/";
        // Each row holds a path, the expected status and the start of the exceptionCode attribute,
        // including the locator where one is expected; GetFeatureInfo must give 501 while an
        // unknown name like GetMap gives 400.
        String[][] errors = {{"/?SERVICE=WMTS&REQUEST=GetFeatureInfo", "501", "OperationNotSupported\" locator=\"REQUEST"},
            {"/?SERVICE=WMTS&REQUEST=GetMap", "400", "InvalidParameterValue\" locator=\"REQUEST"},
            {"/?REQUEST=GetCapabilities", "400", "MissingParameterValue\" locator=\"SERVICE"},
            {"/?SERVICE=WMTS&REQUEST=GetCapabilities&AcceptVersions=2.0.0", "400", "VersionNegotiationFailed"},
            {"/?SERVICE=WMTS&REQUEST=GetTile&VERSION=1.0.0&Layer=roads", "400", "MissingParameterValue\" locator=\"Style"},
            {tiles + "EPSG_4326/1/1/0.png", "400", "InvalidParameterValue\" locator=\"TileMatrixSet"},
            {tiles + "EPSG_3857/1/1/2.png", "400", "TileOutOfRange\" locator=\"TileRow"},
            {"/unknown/path", "404", "NoApplicableCode"}};
        for (String[] error : errors) {
            assertTrue(error[0], get(error[0], Integer.parseInt(error[1]), "text/xml").contains("exceptionCode=\"" + error[2]));
        }
    }

    @Test
    public void answersConfigurationLocation() throws Exception {
        // The location is the absolute path of the configuration copy, returned as JSON.
        assertEquals("{\"location\":\"" + s_folder.getRoot() + "/wmts.json\"}",
                get("/internal/configuration/location", 200, "application/json"));
    }

    @Test
    public void answersFromTheCacheUntilClearedOverJmx() throws Exception {
        // This tile is written only here, so the first request must fetch it from the source and
        // cache it; once the source file is deleted, the second answer can only come from the
        // cache.
        String path = "/1.0.0/default/tiles/roads/default/GoogleMapsCompatible/0/0/0.jpeg";
        File source = writeSourceTile("roads/GoogleMapsCompatible/0/0/0.jpeg");
        get(path, 200, "image/jpeg");
        source.delete();
        assertEquals("roads/GoogleMapsCompatible/0/0/0.jpeg", get(path, 200, "image/jpeg"));
        // The browse listing names roads, the per-layer view answers for roads, and an uncached
        // layer gives 404.
        assertTrue(get("/internal/cache/browse", 200, "application/json").startsWith("[{\"identifier\":\"roads\""));
        assertTrue(get("/internal/cache/browse/roads", 200, "application/json").startsWith("{\"identifier\":\"roads\""));
        get("/internal/cache/browse/rivers", 404, "");

        // Clears layer roads through the administration bean; afterwards the listing is empty and
        // the tile gives 404, because neither the cache nor the source holds it.
        ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName("Spatial Server:type=WMTS Service,name=Administration"),
                "clearCache", new Object[] {"roads"}, new String[] {"java.lang.String"});
        assertEquals("[]", get("/internal/cache/browse", 200, "application/json"));
        get(path, 404, "text/xml");
    }

    @Test
    public void managesLoggingAndVersionOverJmx() throws Exception {
        MBeanServer beans = ManagementFactory.getPlatformMBeanServer();
        ObjectName logging = new ObjectName("Spatial Server:type=WMTS Service,name=Logging");
        // Sets FINE on the package logger over JMX and reads it back through the same bean.
        beans.invoke(logging, "setLogLevel", new Object[] {"com.zalberio.midev", "FINE"}, new String[] {"java.lang.String", "java.lang.String"});
        assertEquals("FINE", beans.invoke(logging, "getLogLevel", new Object[] {"com.zalberio.midev"}, new String[] {"java.lang.String"}));
        String version = (String) beans.getAttribute(new ObjectName("Spatial Server:type=WMTS Service,name=Version"), "Version");
        // The version the bean reports must appear as a version element in pom.xml.
        assertTrue(Files.readString(Path.of("pom.xml")).contains("<version>" + version + "</version>"));
    }
}
