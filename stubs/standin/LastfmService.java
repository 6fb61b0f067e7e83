/*
 * Stand-in for the Last.fm web service (2.0 API), not the real one: answers album.getInfo from the
 * catalogue (an artist by name or alias and one of its releases by title, case aside) with image
 * URLs under this server, PNGs in the artist's solid catalogue colour; "Album not found" (error 6)
 * otherwise. The app's lastfm-java client reaches it through the setting musictagger.lastfm.url.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class LastfmService {
    private static final int[] SIZES = {34, 64, 174, 300};
    private static final String[] NAMES = {"small", "medium", "large", "extralarge"};

    private LastfmService() {
    }

    static void register(HttpServer server, String base) {
        server.createContext("/2.0/", ex -> {
            try {
                answer(ex, base);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.createContext("/lastfm/image/", ex -> {
            try {
                image(ex);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        java.lang.System.setProperty("musictagger.lastfm.url", base);
    }

    private static void answer(HttpExchange ex, String base) throws IOException, JSONException {
        Map<String, String> q = WebStandIn.query(ex);
        try (InputStream in = ex.getRequestBody()) {
            for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        // No api_key is checked here, while Last.fm rejects a call without a valid key (error 10);
        // a method other than album.getInfo also gets the error 6 answer here, where Last.fm
        // answers with error 3, invalid method.
        JSONObject[] found = "album.getInfo".equalsIgnoreCase(q.get("method")) ? album(q.get("artist"), q.get("album")) : null;
        if (found == null) {
            WebStandIn.send(ex, 400, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<lfm status=\"failed\"><error code=\"6\">Album not found</error></lfm>");
            return;
        }
        // The album holds only name, artist, mbid and images, while Last.fm's album.getInfo answer
        // also carries listeners, play counts, tracks and tags.
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><lfm status=\"ok\"><album><name>")
                .append(MusicBrainzService.esc(found[1].getString("title"))).append("</name><artist>").append(MusicBrainzService.esc(found[0].getString("name")))
                .append("</artist><mbid>").append(found[1].getString("id")).append("</mbid>");
        for (int i = 0; i < SIZES.length; i++) {
            sb.append("<image size=\"").append(NAMES[i]).append("\">").append(base).append("/lastfm/image/")
                    .append(found[0].getString("id")).append('-').append(SIZES[i]).append(".png</image>");
        }
        WebStandIn.send(ex, 200, "text/xml; charset=utf-8", sb.append("</album></lfm>").toString());
    }

    private static void image(HttpExchange ex) throws IOException, JSONException {
        String name = ex.getRequestURI().getPath().substring("/lastfm/image/".length()).replace(".png", "");
        int dash = name.lastIndexOf('-');
        JSONObject artist = MusicBrainzService.find("artist", name.substring(0, dash));
        if (artist == null) {
            WebStandIn.send(ex, 404, "text/plain", "Not Found");
        } else {
            WebStandIn.send(ex, 200, "image/png", CoverArtArchiveService.png(artist.getString("lastfmImageColor"),
                    Integer.parseInt(name.substring(dash + 1))));
        }
    }

    /** The catalogue artist and release that match, or null. */
    private static JSONObject[] album(String artist, String album) throws JSONException {
        JSONObject cat = WebStandIn.catalogue();
        JSONArray artists = cat.getJSONArray("artists");
        for (int i = 0; artist != null && album != null && i < artists.length(); i++) {
            JSONObject a = artists.getJSONObject(i);
            boolean named = a.getString("name").equalsIgnoreCase(artist.trim());
            for (int k = 0; k < a.getJSONArray("aliases").length(); k++) {
                named |= a.getJSONArray("aliases").getString(k).equalsIgnoreCase(artist.trim());
            }
            JSONArray releases = cat.getJSONArray("releases");
            for (int j = 0; named && j < releases.length(); j++) {
                JSONObject r = releases.getJSONObject(j);
                JSONObject g = MusicBrainzService.find("release-group", r.getString("releaseGroup"));
                if (g.getString("artist").equals(a.getString("id")) && r.getString("title").equalsIgnoreCase(album.trim())) {
                    return new JSONObject[] {a, r};
                }
            }
        }
        return null;
    }
}
