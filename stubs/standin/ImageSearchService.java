/*
 * Stand-in for the Bing image search API (Azure DataMarket, /Bing/Search/Image, JSON format) that
 * image_search calls, and for the images its results link to. Not the real service: it searches
 * the catalogue (release covers by artist and title words, artist pictures by artist name words)
 * and serves each image as a small solid-colour PNG in the catalogue's colour for that release or
 * artist. Setting: musictagger.imagesearch.url.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class ImageSearchService {
    private static final int THUMB = 100;

    private ImageSearchService() {
    }

    static void register(HttpServer server, String base) {
        server.createContext("/Bing/Search/Image", ex -> {
            try {
                search(ex, base);
            } catch (JSONException e) {
                WebStandIn.send(ex, 500, "text/plain", e.toString());
            }
        });
        server.createContext("/Bing/img/", ex -> {
            try {
                image(ex);
            } catch (JSONException e) {
                WebStandIn.send(ex, 500, "text/plain", e.toString());
            }
        });
        java.lang.System.setProperty("musictagger.imagesearch.url", base);
    }

    private static Set<String> words(String text) {
        Set<String> out = new HashSet<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty()) {
                out.add(w);
            }
        }
        return out;
    }

    private static int score(Set<String> query, String text) {
        Set<String> w = words(text);
        w.retainAll(query);
        return w.size();
    }

    private static String unquote(String v) {
        return v != null && v.length() >= 2 && v.startsWith("'") && v.endsWith("'") ? v.substring(1, v.length() - 1) : v;
    }

    /** GET ?Query='text'&$format=json&$top=n&ImageFilters='Size:Small|Medium|Large' with Basic auth */
    private static void search(HttpExchange ex, String base) throws IOException, JSONException {
        // Only a missing Authorization header gives 401 here, and any value passes, whereas the
        // real service checks the account key it carries.
        if (ex.getRequestHeaders().getFirst("Authorization") == null) {
            WebStandIn.send(ex, 401, "text/plain", "The authorization type you provided is not supported.");
            return;
        }
        Map<String, String> q = WebStandIn.query(ex);
        String text = unquote(q.get("Query"));
        if (text == null || text.trim().isEmpty()) {
            WebStandIn.send(ex, 400, "text/plain", "Query is required");
            return;
        }
        String size = unquote(q.getOrDefault("ImageFilters", "'Size:Large'"));
        int px = size.endsWith("Small") ? 150 : size.endsWith("Medium") ? 300 : 600;
        int top = q.containsKey("$top") ? Integer.parseInt(q.get("$top")) : 50;

        JSONObject cat = WebStandIn.catalogue();
        Set<String> query = words(text);
        // candidates: [score, id] for each release cover and each artist picture
        List<Object[]> hits = new ArrayList<>();
        JSONArray releases = cat.getJSONArray("releases");
        for (int i = 0; i < releases.length(); i++) {
            JSONObject r = releases.getJSONObject(i);
            JSONObject artist = artistOf(cat, r);
            int s = score(query, r.getString("title") + " " + (artist == null ? "" : names(artist)));
            if (s > 0 && r.has("coverColor")) {
                hits.add(new Object[]{s, r.getString("id")});
            }
        }
        JSONArray artists = cat.getJSONArray("artists");
        for (int i = 0; i < artists.length(); i++) {
            JSONObject a = artists.getJSONObject(i);
            int s = score(query, names(a));
            if (s > 0 && a.has("lastfmImageColor")) {
                hits.add(new Object[]{s, a.getString("id")});
            }
        }
        hits.sort((a, b) -> (Integer) b[0] - (Integer) a[0]);

        JSONArray results = new JSONArray();
        for (Object[] h : hits.subList(0, Math.min(top, hits.size()))) {
            String id = (String) h[1];
            JSONObject res = new JSONObject();
            res.put("MediaUrl", base + "/Bing/img/" + id + "/" + px + ".png");
            res.put("Width", String.valueOf(px));
            res.put("Height", String.valueOf(px));
            res.put("ContentType", "image/png");
            JSONObject thumb = new JSONObject();
            thumb.put("MediaUrl", base + "/Bing/img/" + id + "/" + THUMB + ".png");
            thumb.put("Width", String.valueOf(THUMB));
            thumb.put("Height", String.valueOf(THUMB));
            res.put("Thumbnail", thumb);
            results.put(res);
        }
        JSONObject d = new JSONObject();
        d.put("results", results);
        WebStandIn.send(ex, 200, "application/json", new JSONObject().put("d", d).toString());
    }

    private static JSONObject artistOf(JSONObject cat, JSONObject release) throws JSONException {
        String rg = release.getString("releaseGroup");
        JSONArray groups = cat.getJSONArray("releaseGroups");
        for (int i = 0; i < groups.length(); i++) {
            if (groups.getJSONObject(i).getString("id").equals(rg)) {
                return find(cat.getJSONArray("artists"), groups.getJSONObject(i).getString("artist"));
            }
        }
        return null;
    }

    private static JSONObject find(JSONArray list, String id) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("id").equals(id)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private static String names(JSONObject artist) throws JSONException {
        StringBuilder sb = new StringBuilder(artist.getString("name"));
        JSONArray aliases = artist.optJSONArray("aliases");
        for (int i = 0; aliases != null && i < aliases.length(); i++) {
            sb.append(' ').append(aliases.getString(i));
        }
        return sb.toString();
    }

    /** GET /Bing/img/<release or artist id>/<pixels>.png */
    private static void image(HttpExchange ex) throws IOException, JSONException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        JSONObject cat = WebStandIn.catalogue();
        String color = null;
        int px = 0;
        if (parts.length == 5 && parts[4].matches("\\d{1,4}\\.png")) {
            px = Integer.parseInt(parts[4].substring(0, parts[4].length() - 4));
            JSONObject r = find(cat.getJSONArray("releases"), parts[3]);
            JSONObject a = find(cat.getJSONArray("artists"), parts[3]);
            color = r != null ? r.optString("coverColor", null) : a != null ? a.optString("lastfmImageColor", null) : null;
        }
        if (color == null || px < 1 || px > 2000) {
            WebStandIn.send(ex, 404, "text/plain", "Not found");
            return;
        }
        WebStandIn.send(ex, 200, "image/png", CoverArtArchiveService.png(color, px));
    }
}
