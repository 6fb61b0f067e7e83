/*
 * Stand-in for the lyrics sites that com.renlerio.lyrics reads: a lyrics search results page and
 * the lyrics pages of AZLyrics, MetroLyrics and SongMeanings, in the page shapes their parsers
 * read. Not the real sites: every answer is built from the lyrics in the shared catalogue
 * (stubs/catalogue.json); a track whose lyrics are null has no page. Sets the setting
 * musictagger.lyrics.url (the search page address) to this server.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class LyricsService {
    private static final String AZ_MARKER = "<!-- Usage of azlyrics.com content by any third-party lyrics provider"
            + " is prohibited by our licensing agreement. Sorry about that. -->";

    private LyricsService() {
    }

    static void register(HttpServer server, String base) {
        String search = base + "/lyrics/search";
        server.createContext("/lyrics/search", ex -> search(ex, base, search));
        server.createContext("/azlyrics/", LyricsService::page);
        server.createContext("/metrolyrics/", LyricsService::page);
        server.createContext("/songmeanings/", LyricsService::page);
        java.lang.System.setProperty("musictagger.lyrics.url", search);
    }

    /** One catalogue track that has lyrics: artist, album, title, recording id, lyrics. */
    private static List<String[]> songs() {
        try {
            return songs(WebStandIn.catalogue());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String[]> songs(JSONObject cat) throws JSONException {
        List<String[]> out = new ArrayList<>();
        JSONArray releases = cat.getJSONArray("releases");
        for (int i = 0; i < releases.length(); i++) {
            JSONObject rel = releases.getJSONObject(i);
            String artist = artistOf(cat, rel.getString("releaseGroup"));
            JSONArray tracks = rel.getJSONArray("tracks");
            for (int j = 0; j < tracks.length(); j++) {
                JSONObject t = tracks.getJSONObject(j);
                if (!t.isNull("lyrics")) {
                    out.add(new String[] {artist, rel.getString("title"), t.getString("title"),
                            t.getString("recording"), t.getString("lyrics")});
                }
            }
        }
        return out;
    }

    private static String artistOf(JSONObject cat, String releaseGroup) throws JSONException {
        String artistId = find(cat.getJSONArray("releaseGroups"), releaseGroup).getString("artist");
        return find(cat.getJSONArray("artists"), artistId).getString("name");
    }

    private static JSONObject find(JSONArray a, String id) throws JSONException {
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getString("id").equals(id)) {
                return a.getJSONObject(i);
            }
        }
        throw new IllegalStateException("catalogue has no " + id);
    }

    /** Lower-case letters and digits only, as the sites write names in their links. */
    private static String slug(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    private static String norm(String s) {
        return " " + s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim() + " ";
    }

    /** Results: every song whose artist and title both occur in the query, with one link per site. */
    private static void search(HttpExchange ex, String base, String search) throws IOException {
        String q = WebStandIn.query(ex).get("q");
        if (q == null) {
            WebStandIn.send(ex, 400, "text/plain", "missing q");
            return;
        }
        StringBuilder html = new StringBuilder("<html><head><title>Lyrics search</title></head><body>\n"
                + "<form action=\"" + search + "\"><input name=\"q\" value=\"" + esc(q) + "\"></form>\n");
        int n = 0;
        for (String[] s : songs()) {
            if (norm(q).contains(norm(s[0])) && norm(q).contains(norm(s[2]))) {
                n++;
                String a = slug(s[0]);
                String t = slug(s[2]);
                html.append("<p>").append(esc(s[0] + " - " + s[2])).append(": ")
                        .append("<a href=\"").append(base).append("/azlyrics/lyrics/").append(a).append('/').append(t)
                        .append(".html\">AZLyrics</a> ")
                        .append("<a href=\"").append(base).append("/metrolyrics/").append(t).append("-lyrics-").append(a)
                        .append(".html\">MetroLyrics</a> ")
                        .append("<a href=\"").append(base).append("/songmeanings/songs/view/").append(s[3])
                        .append("/\">SongMeanings</a></p>\n");
            }
        }
        html.append("<p>").append(n).append(" results. <a href=\"").append(search).append("?q=")
                .append(java.net.URLEncoder.encode(q, "UTF-8")).append("&amp;p=2\">Next page</a></p>\n</body></html>");
        WebStandIn.send(ex, 200, "text/html; charset=utf-8", html.toString());
    }

    /** A lyrics page of the site named by the first path segment, or 404 when no song has it. */
    private static void page(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        for (String[] s : songs()) {
            String a = slug(s[0]);
            String t = slug(s[2]);
            String[] lines = s[4].split("\n");
            // The real lyrics pages carry far more markup; this one keeps only the title, the bold
            // song title, the marker comment and the lyrics block after it.
            if (path.equals("/azlyrics/lyrics/" + a + "/" + t + ".html")) {
                StringBuilder b = new StringBuilder("<html><head><title>" + esc(s[0] + " - " + s[2])
                        + " Lyrics | AZLyrics.com</title></head><body>\n<div class=\"container main-page\">"
                        + "<div class=\"col-xs-12 text-center\">\n<b>\"" + esc(s[2]) + "\"</b><br>\n<br>\n<div>\n"
                        + AZ_MARKER + "\n");
                for (int i = 0; i < lines.length; i++) {
                    b.append(esc(lines[i])).append(i < lines.length - 1 ? "<br>" : "\n");
                }
                b.append("</div>\n<br><br>\n<div class=\"noprint\"><span>Submit Corrections</span></div>\n"
                        + "</div></div>\n</body></html>");
                WebStandIn.send(ex, 200, "text/html; charset=utf-8", b.toString());
                return;
            }
            if (path.equals("/metrolyrics/" + t + "-lyrics-" + a + ".html")) {
                WebStandIn.send(ex, 200, "text/html; charset=utf-8", "<html><head><title>" + esc(s[2] + " Lyrics - " + s[0])
                        + " | MetroLyrics</title></head><body>\n<div id=\"lyrics-body-text\" class=\"lyrics-body\">"
                        + "<p class=\"verse\">" + esc(s[4]).replace("\n", "<br>") + "</p></div>\n</body></html>");
                return;
            }
            // The SongMeanings path uses the catalogue's recording id here, while the real site
            // addresses songs by its own numeric ids.
            if (path.equals("/songmeanings/songs/view/" + s[3] + "/")) {
                WebStandIn.send(ex, 200, "text/html; charset=utf-8", "<html><head><title>" + esc(s[0] + " - " + s[2])
                        + " Lyrics | SongMeanings</title></head><body>\n<div class=\"holder lyric-box\" id=\"textblock\">"
                        + esc(s[4]).replace("\n", "<br>") + "</div>\n</body></html>");
                return;
            }
        }
        WebStandIn.send(ex, 404, "text/html", "<html><body>Not found</body></html>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
