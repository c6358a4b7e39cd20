/*
 * Stand-in for the map tiling service, the renderer the WMTS tiles come from, which is not rebuilt
 * here: each tile path gets a blank 256x256 image showing that path. Start: java stubs/MapTilingService.java 8081
 */
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import javax.imageio.ImageIO;

public final class MapTilingService {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String extension = path.substring(path.lastIndexOf('.') + 1);
            BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, 256, 256);
            graphics.setColor(Color.BLACK);
            graphics.drawString(path, 8, 128);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (path.split("/").length != 6 || !ImageIO.write(image, extension, out)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "image/" + extension);
                exchange.getResponseHeaders().set("Expires",
                        DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC).plusHours(1)));
                exchange.sendResponseHeaders(200, out.size());
                exchange.getResponseBody().write(out.toByteArray());
            }
            exchange.close();
        });
        server.start();
    }
}
