/*
 * Stand-in for the outside web services the app calls (MusicBrainz, Cover Art Archive, Last.fm,
 * Echo Nest, the lyrics sites, Bing image search, the TransCommu web service). Not the real
 * services: one in-process HTTP server on 127.0.0.1 (a free port) answering each of them from
 * the small catalogue in stubs/catalogue.json. start() also points every client's base-URL
 * setting (a JVM system property) at this server, so no outside host is called.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class WebStandIn {
    private static HttpServer server;
    private static String base;
    private static JSONObject catalogue;

    private WebStandIn() {
    }

    /** Starts the server once; returns its base URL, e.g. http://127.0.0.1:40123 */
    public static synchronized String start() {
        if (server != null) {
            return base;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "web-stand-in");
                t.setDaemon(true);
                return t;
            }));
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            // each service registers its contexts and sets its base-URL setting
            EchoNestService.register(server, base);
            ImageSearchService.register(server, base);
            LyricsService.register(server, base);
            TransCommuService.register(server, base);
            MusicBrainzService.register(server, base);
            CoverArtArchiveService.register(server, base);
            LastfmService.register(server, base);
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return base;
    }

    public static synchronized JSONObject catalogue() {
        if (catalogue == null) {
            try {
                File f = new File(java.lang.System.getProperty("standin.catalogue", "stubs/catalogue.json"));
                catalogue = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return catalogue;
    }

    public static Map<String, String> query(HttpExchange ex) {
        Map<String, String> out = new LinkedHashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) {
            return out;
        }
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }
}
