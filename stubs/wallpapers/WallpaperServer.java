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
        if (path.equals("/")) {
            StringBuilder json = new StringBuilder("{\"response\":{\"images\":[");
            String[] files = site.list((folder, name) -> name.matches("(?i).+\\.(jpe?g|png|gif|webp|bmp)") && new File(folder, name).isFile());
            if (files != null) {
                Arrays.sort(files);
                for (String name : files) {
                    json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                            .append("{\"file\":\"").append(name.replace("\\", "\\\\").replace("\"", "\\\"")).append("\"}");
                }
            }
            send(exchange, 200, "application/json", json.append("]}}").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/images/") && path.indexOf('/', 8) < 0 && new File(site, path.substring(8)).isFile()) {
            File file = new File(site, path.substring(8));
            send(exchange, 200, URLConnection.guessContentTypeFromName(file.getName()), Files.readAllBytes(file.toPath()));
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
