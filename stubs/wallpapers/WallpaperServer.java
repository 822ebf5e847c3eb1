// Stand-in for the two wallpaper servers (cool-wallpapers.example, shades-wallpapers.example), which
// can't be had here. For each site it serves the folder DIR/<host name>/: GET / lists its image files as
// {"response":{"images":[{"file":"..."}]}}, GET /images/<file> answers with that file's bytes. The app
// reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), its URLs unchanged.
package wallpapers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.StringJoiner;

public final class WallpaperServer {

    private WallpaperServer() {
    }

    public static HttpServer start(File dir, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                answer(exchange, new File(dir, exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "")));
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File site) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(site, path.replaceFirst("^/images/", ""));
        if (path.equals("/")) {
            StringJoiner images = new StringJoiner(",", "{\"response\":{\"images\":[", "]}}");
            String[] files = site.list((folder, name) -> name.matches("(?i).+\\.(jpe?g|png|gif|webp|bmp)") && new File(folder, name).isFile());
            if (files != null) {
                Arrays.sort(files);
                for (String name : files) {
                    images.add("{\"file\":\"" + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
                }
            }
            send(exchange, 200, "application/json", images.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.matches("/images/[^/]+") && file.isFile()) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
