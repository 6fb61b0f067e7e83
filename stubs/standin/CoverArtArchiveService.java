/*
 * Stand-in for the Cover Art Archive, not the real one. The app's coverartarchive-api client
 * reaches it as its HTTP proxy (setting musictagger.coverartarchive.url), so it sees requests for
 * http://coverartarchive.org/release/<mbid>. It answers the archive's JSON listing for each
 * catalogue release that has a cover colour (404 for any other id, release groups included), with
 * a front image under this server: a PNG drawn in that solid colour.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class CoverArtArchiveService {
    private CoverArtArchiveService() {
    }

    static void register(HttpServer server, String base) {
        server.createContext("/release/", ex -> {
            try {
                listing(ex, base);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.createContext("/caa/image/", ex -> {
            try {
                image(ex);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        java.lang.System.setProperty("musictagger.coverartarchive.url", base);
    }

    private static void listing(HttpExchange ex, String base) throws IOException, JSONException {
        String mbid = ex.getRequestURI().getPath().substring("/release/".length());
        String color = color(mbid);
        if (color == null) {
            WebStandIn.send(ex, 404, "text/plain", "Not Found");
            return;
        }
        String image = base + "/caa/image/" + mbid;
        JSONObject front = new JSONObject().put("types", new JSONArray().put("Front")).put("front", true).put("back", false)
                .put("edit", 1).put("id", 1).put("approved", true).put("comment", "").put("image", image + "-500.png")
                .put("thumbnails", new JSONObject().put("large", image + "-500.png").put("small", image + "-250.png"));
        JSONObject listing = new JSONObject().put("release", base + "/release/" + mbid).put("images", new JSONArray().put(front));
        WebStandIn.send(ex, 200, "application/json", listing.toString());
    }

    private static void image(HttpExchange ex) throws IOException, JSONException {
        String name = ex.getRequestURI().getPath().substring("/caa/image/".length()).replace(".png", "");
        int dash = name.lastIndexOf('-');
        String color = color(name.substring(0, dash));
        if (color == null) {
            WebStandIn.send(ex, 404, "text/plain", "Not Found");
        } else {
            WebStandIn.send(ex, 200, "image/png", png(color, Integer.parseInt(name.substring(dash + 1))));
        }
    }

    /** The cover colour of the catalogue release with this MBID, or null. */
    private static String color(String mbid) throws JSONException {
        JSONArray releases = WebStandIn.catalogue().getJSONArray("releases");
        for (int i = 0; i < releases.length(); i++) {
            if (releases.getJSONObject(i).getString("id").equals(mbid)) {
                return releases.getJSONObject(i).optString("coverColor", null);
            }
        }
        return null;
    }

    /** A square PNG of the given size in one solid colour such as "#1E88E5". */
    static byte[] png(String color, int size) throws IOException {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(color).getRGB();
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
