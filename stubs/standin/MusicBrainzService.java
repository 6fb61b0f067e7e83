/*
 * Stand-in for the MusicBrainz web service (ws/2, MMD-2 XML), not the real one. It answers the
 * requests the app's musicbrainzws2-java client sends from the catalogue in stubs/catalogue.json:
 * free-text artist and work searches, lookups by MBID with the includes asked for, browses of
 * release groups, releases and recordings with count and offset, empty annotations, and 404 for
 * ids it does not hold. Works are the catalogue tracks' works, written by their composers.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Answers ws/2 requests from the catalogue: answer splits the path into entity and id, then does a
 * lookup by id, a search on query or a browse on a linked-entity filter, and the per-entity
 * builders nest one another. Unlike MusicBrainz, search reads no Lucene syntax: score only counts
 * plain query words found in names and aliases, so a field prefix such as artist: counts as one
 * more unmatched word.
 */
final class MusicBrainzService {
    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><metadata "
            + "xmlns=\"http://musicbrainz.org/ns/mmd-2.0#\" xmlns:ext=\"http://musicbrainz.org/ns/ext#-2.0\">";

    private MusicBrainzService() {
    }

    static void register(HttpServer server, String base) {
        server.createContext("/ws/2/", ex -> {
            try {
                String body = answer(ex);
                if (body == null) {
                    WebStandIn.send(ex, 404, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                            + "<error><text>Not Found</text></error>");
                } else {
                    WebStandIn.send(ex, 200, "application/xml; charset=UTF-8", HEAD + body + "</metadata>");
                }
            } catch (Exception e) {
                WebStandIn.send(ex, 500, "text/plain", String.valueOf(e));
            }
        });
        java.lang.System.setProperty("musictagger.musicbrainz.url", base);
    }

    /** The XML inside metadata, or null when the entity asked for is not in the catalogue. */
    private static String answer(HttpExchange ex) throws JSONException {
        String[] path = ex.getRequestURI().getPath().substring("/ws/2/".length()).split("/");
        String entity = path[0];
        String id = path.length > 1 ? path[1] : "";
        Map<String, String> q = WebStandIn.query(ex);
        List<String> inc = Arrays.asList(q.getOrDefault("inc", "").split("[+ ]"));
        int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(q.getOrDefault("limit", "25"));
        // Annotation requests always report no hits, whatever the query, whereas MusicBrainz
        // returns the annotations that match.
        if (entity.equals("annotation")) {
            return "<annotation-list count=\"0\" offset=\"" + offset + "\"/>";
        }
        if (!id.isEmpty()) {
            JSONObject o = find(entity, id);
            return o == null ? null : entity(entity, o, inc, null);
        }
        List<JSONObject> hits = new ArrayList<>();
        Map<JSONObject, Integer> scores = new LinkedHashMap<>();
        if (q.containsKey("query")) {
            for (JSONObject o : all(entity)) {
                int score = score(q.get("query"), searchText(entity, o));
                if (score > 0) {
                    scores.put(o, score);
                    hits.add(o);
                }
            }
            hits.sort((a, b) -> scores.get(b) - scores.get(a));
        } else {
            for (JSONObject o : all(entity)) {
                if (linked(entity, o, q)) {
                    hits.add(o);
                }
            }
        }
        StringBuilder sb = new StringBuilder("<" + entity + "-list count=\"" + hits.size() + "\" offset=\"" + offset + "\">");
        // The limit has no upper cap here, while MusicBrainz accepts at most 100 per page.
        for (int i = offset; i < Math.min(hits.size(), offset + limit); i++) {
            sb.append(entity(entity, hits.get(i), inc, scores.get(hits.get(i))));
        }
        return sb.append("</").append(entity).append("-list>").toString();
    }

    /** Share of the query's words found among the words of the entity's names, 0 to 100. */
    private static int score(String query, String text) {
        List<String> words = Arrays.asList(text.toLowerCase().split("[^\\p{L}\\p{N}]+"));
        int n = 0;
        int found = 0;
        for (String w : query.toLowerCase().split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty()) {
                n++;
                found += words.contains(w) ? 1 : 0;
            }
        }
        return n == 0 ? 0 : 100 * found / n;
    }

    private static String searchText(String entity, JSONObject o) throws JSONException {
        String text = o.getString(entity.equals("artist") ? "name" : "title");
        JSONArray aliases = o.optJSONArray("aliases");
        for (int i = 0; aliases != null && i < aliases.length(); i++) {
            text += " " + aliases.getString(i);
        }
        return text;
    }

    /** Whether a browse's filter (artist=, release-group=, recording=) names this entity. */
    private static boolean linked(String entity, JSONObject o, Map<String, String> q) throws JSONException {
        if (entity.equals("release-group")) {
            return o.getString("artist").equals(q.get("artist"));
        }
        if (entity.equals("release")) {
            if (q.containsKey("release-group")) {
                return o.getString("releaseGroup").equals(q.get("release-group"));
            }
            if (q.containsKey("recording")) {
                for (JSONObject t : tracks(o)) {
                    if (t.getString("recording").equals(q.get("recording"))) {
                        return true;
                    }
                }
                return false;
            }
            return artistOf(o).getString("id").equals(q.get("artist"));
        }
        if (entity.equals("recording")) {
            return o.getJSONObject("artist").getString("id").equals(q.get("artist"));
        }
        return false;
    }

    private static String entity(String entity, JSONObject o, List<String> inc, Integer score) throws JSONException {
        String s = score == null ? "" : " ext:score=\"" + score + "\"";
        switch (entity) {
            case "artist":
                return artist(o, inc, s);
            case "release-group":
                return releaseGroup(o, inc, s);
            case "release":
                return release(o, inc, s);
            case "recording":
                return recording(o, inc, s);
            default:
                return work(o, s);
        }
    }

    private static String artist(JSONObject a, List<String> inc, String score) throws JSONException {
        StringBuilder sb = new StringBuilder("<artist id=\"" + a.getString("id") + "\" type=\"" + a.optString("type") + "\"" + score + ">");
        sb.append(el("name", a.getString("name"))).append(el("sort-name", a.optString("sortName", a.getString("name"))));
        sb.append(el("country", a.optString("country")));
        JSONArray aliases = a.optJSONArray("aliases");
        if (aliases != null && (score.length() > 0 || inc.contains("aliases"))) {
            sb.append("<alias-list count=\"").append(aliases.length()).append("\">");
            for (int i = 0; i < aliases.length(); i++) {
                sb.append("<alias sort-name=\"").append(esc(aliases.getString(i))).append("\">").append(esc(aliases.getString(i))).append("</alias>");
            }
            sb.append("</alias-list>");
        }
        if (inc.contains("release-groups") || inc.contains("releases")) {
            String kind = inc.contains("releases") ? "release" : "release-group";
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject o : all(kind)) {
                if ((kind.equals("release") ? artistOf(o) : find("artist", o.getString("artist"))).getString("id").equals(a.getString("id"))) {
                    mine.add(o);
                }
            }
            sb.append("<").append(kind).append("-list count=\"").append(mine.size()).append("\">");
            for (JSONObject o : mine) {
                sb.append(entity(kind, o, List.of(), null));
            }
            sb.append("</").append(kind).append("-list>");
        }
        return sb.append("</artist>").toString();
    }

    private static String releaseGroup(JSONObject g, List<String> inc, String score) throws JSONException {
        StringBuilder sb = new StringBuilder("<release-group id=\"" + g.getString("id") + "\" type=\"" + g.optString("type") + "\"" + score + ">");
        sb.append(el("title", g.getString("title"))).append(el("first-release-date", g.optString("firstReleaseDate")));
        sb.append(el("primary-type", g.optString("type")));
        if (inc.contains("artist-credits")) {
            sb.append(credit(find("artist", g.getString("artist"))));
        }
        if (inc.contains("tags")) {
            List<String> genres = new ArrayList<>();
            for (JSONObject r : all("release")) {
                if (r.getString("releaseGroup").equals(g.getString("id"))) {
                    for (JSONObject t : tracks(r)) {
                        if (!genres.contains(t.optString("genre"))) {
                            genres.add(t.optString("genre"));
                        }
                    }
                }
            }
            sb.append(tags(genres));
        }
        return sb.append("</release-group>").toString();
    }

    private static String release(JSONObject r, List<String> inc, String score) throws JSONException {
        StringBuilder sb = new StringBuilder("<release id=\"" + r.getString("id") + "\"" + score + ">");
        sb.append(el("title", r.getString("title"))).append(el("status", r.optString("status")));
        sb.append(el("date", r.optString("date"))).append(el("country", r.optString("country")));
        if (inc.contains("artist-credits")) {
            sb.append(credit(artistOf(r)));
        }
        if (inc.contains("release-groups")) {
            sb.append(releaseGroup(find("release-group", r.getString("releaseGroup")), List.of(), ""));
        }
        if (inc.contains("labels") && r.has("label")) {
            // The label id is a name-based UUID built from the label name, not a label MBID that
            // MusicBrainz holds.
            sb.append("<label-info-list count=\"1\"><label-info><label id=\"").append(uuid("label", r.getString("label")))
                    .append("\">").append(el("name", r.getString("label"))).append("</label></label-info></label-info-list>");
        }
        if (inc.contains("media") || inc.contains("recordings")) {
            List<JSONObject> tracks = tracks(r);
            // Every release gets exactly one medium at position 1 with format Digital Media,
            // whereas MusicBrainz lists the release's actual media and their formats.
            sb.append("<medium-list count=\"1\"><medium><position>1</position><format>Digital Media</format>");
            sb.append("<track-list count=\"").append(tracks.size()).append("\" offset=\"0\">");
            for (int i = 0; inc.contains("recordings") && i < tracks.size(); i++) {
                JSONObject t = tracks.get(i);
                // Track ids are name-based UUIDs from the release id and track index, so they stay
                // the same across runs but are not MusicBrainz track ids.
                sb.append("<track id=\"").append(uuid("track", r.getString("id") + i)).append("\">");
                sb.append(el("position", String.valueOf(i + 1))).append(el("number", String.valueOf(i + 1)));
                sb.append(el("length", String.valueOf(t.optInt("length")))).append(recording(t, inc, "")).append("</track>");
            }
            sb.append("</track-list></medium></medium-list>");
        }
        return sb.append("</release>").toString();
    }

    private static String recording(JSONObject t, List<String> inc, String score) throws JSONException {
        StringBuilder sb = new StringBuilder("<recording id=\"" + t.getString("recording") + "\"" + score + ">");
        sb.append(el("title", t.getString("title"))).append(el("length", String.valueOf(t.optInt("length"))));
        sb.append(credit(t.getJSONObject("artist")));
        if (inc.contains("tags") && t.has("genre")) {
            sb.append(tags(List.of(t.getString("genre"))));
        }
        if (inc.contains("isrcs") && t.has("isrc")) {
            sb.append("<isrc-list count=\"1\"><isrc id=\"").append(esc(t.getString("isrc"))).append("\"/></isrc-list>");
        }
        return sb.append("</recording>").toString();
    }

    private static String work(JSONObject t, String score) throws JSONException {
        String composer = t.optString("composer");
        StringBuilder sb = new StringBuilder("<work id=\"" + t.getString("work") + "\" type=\"Song\"" + score + ">");
        sb.append(el("title", t.getString("title")));
        if (!composer.isEmpty()) {
            sb.append("<relation-list target-type=\"artist\"><relation type=\"composer\"><target>").append(uuid("artist", composer))
                    .append("</target><direction>backward</direction><artist id=\"").append(uuid("artist", composer)).append("\">")
                    .append(el("name", composer)).append(el("sort-name", composer)).append("</artist></relation></relation-list>");
        }
        return sb.append("</work>").toString();
    }

    private static String credit(JSONObject artist) throws JSONException {
        return "<artist-credit><name-credit><artist id=\"" + artist.getString("id") + "\">" + el("name", artist.getString("name"))
                + el("sort-name", artist.optString("sortName", artist.getString("name"))) + "</artist></name-credit></artist-credit>";
    }

    private static String tags(List<String> names) {
        StringBuilder sb = new StringBuilder("<tag-list>");
        for (String n : names) {
            // Every tag reports a vote count of 1, whereas MusicBrainz gives each tag's real vote
            // count.
            sb.append("<tag count=\"1\">").append(el("name", n)).append("</tag>");
        }
        return sb.append("</tag-list>").toString();
    }

    private static String el(String name, String text) {
        return text == null || text.isEmpty() ? "" : "<" + name + ">" + esc(text) + "</" + name + ">";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String uuid(String kind, String name) {
        return UUID.nameUUIDFromBytes((kind + ":" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static JSONObject artistOf(JSONObject release) throws JSONException {
        return find("artist", find("release-group", release.getString("releaseGroup")).getString("artist"));
    }

    /** A release's tracks, each with its release's artist under "artist". */
    private static List<JSONObject> tracks(JSONObject release) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray ts = release.getJSONArray("tracks");
        for (int i = 0; i < ts.length(); i++) {
            out.add(new JSONObject(ts.getJSONObject(i).toString()).put("artist", artistOf(release)));
        }
        return out;
    }

    /** Every entity of a kind: artists, release groups and releases from the catalogue; recordings and works from its tracks. */
    private static List<JSONObject> all(String entity) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        String key = entity.equals("artist") ? "artists" : entity.equals("release-group") ? "releaseGroups" : "releases";
        JSONArray list = WebStandIn.catalogue().getJSONArray(key);
        for (int i = 0; i < list.length(); i++) {
            if (entity.equals("recording") || entity.equals("work")) {
                out.addAll(tracks(list.getJSONObject(i)));
            } else {
                out.add(list.getJSONObject(i));
            }
        }
        return out;
    }

    static JSONObject find(String entity, String id) throws JSONException {
        String key = entity.equals("recording") ? "recording" : entity.equals("work") ? "work" : "id";
        for (JSONObject o : all(entity)) {
            if (o.getString(key).equals(id)) {
                return o;
            }
        }
        return null;
    }
}
