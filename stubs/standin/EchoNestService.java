/*
 * Stand-in for the Echo Nest track API (developer.echonest.com/api/v4, shut down): track/upload
 * and track/profile (by md5 or by track id). An upload is identified by its MPEG audio frames,
 * tags left out: it matches a catalogue track when its frames occur, in order and without a gap,
 * among the frames of that track's reference audio (stubs/audio/*.mp3), as the whole file or a
 * clip cut from it do. Anything else is analysed without artist, release or title.
 * Setting: musictagger.echonest.url.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each upload is stored in tracks twice, under its generated id and under its md5, so a later
 * profile call by either key returns the same object; profile uses md5 when that parameter is
 * present, else id. Identification splits the upload into frames. It then goes through the
 * catalogue tracks that name an audio file, reading that file's frames once and keeping them in
 * references. The first track whose frame list contains the upload's frames as a contiguous
 * sublist supplies the title and release title, and the artist name is looked up through the
 * release group.
 */
public final class EchoNestService {
    private static final int[][] KBPS = {
            {32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448}, // MPEG1 layer I
            {32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},    // MPEG1 layer II
            {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},     // MPEG1 layer III
            {32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},    // MPEG2/2.5 layer I
            {8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};        // MPEG2/2.5 layer II, III
    private static final Map<String, JSONObject> tracks = new ConcurrentHashMap<>();
    private static final Map<String, List<ByteBuffer>> references = new ConcurrentHashMap<>();

    private EchoNestService() {
    }

    static void register(HttpServer server, String base) {
        server.createContext("/api/v4/track/", EchoNestService::handle);
        java.lang.System.setProperty("musictagger.echonest.url", base);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            answer(ex);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * No api_key is read, so requests are answered with or without one, whereas the Echo Nest API
     * required a key on each call.
     */
    private static void answer(HttpExchange ex) throws IOException, JSONException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = WebStandIn.query(ex);
        JSONObject track = null;
        if (path.endsWith("/upload") && "POST".equals(ex.getRequestMethod())) {
            byte[] audio = ex.getRequestBody().readAllBytes();
            String md5 = md5(audio);
            track = identify(audio).put("md5", md5).put("id", "TR" + md5.substring(0, 16).toUpperCase());
            tracks.put(track.getString("id"), track);
            tracks.put(track.getString("md5"), track);
        } else if (path.endsWith("/profile")) {
            track = tracks.get(q.containsKey("md5") ? q.get("md5") : String.valueOf(q.get("id")));
        }
        JSONObject status = new JSONObject().put("version", "4.2").put("code", track == null ? 5 : 0)
                .put("message", track == null ? "The Identifier specified does not exist" : "Success");
        JSONObject response = new JSONObject().put("status", status);
        if (track != null) {
            response.put("track", track);
        }
        WebStandIn.send(ex, 200, "application/json", new JSONObject().put("response", response).toString());
    }

    /** The catalogue track whose reference frames hold the upload's frames, else an unknown track. */
    private static JSONObject identify(byte[] audio) throws IOException, JSONException {
        JSONObject track = new JSONObject().put("status", "complete");
        List<ByteBuffer> frames = frames(audio);
        if (frames.isEmpty()) {
            return track;
        }
        JSONObject catalogue = WebStandIn.catalogue();
        File dir = new File(java.lang.System.getProperty("standin.catalogue", "stubs/catalogue.json")).getAbsoluteFile().getParentFile();
        JSONArray releases = catalogue.getJSONArray("releases");
        for (int i = 0; i < releases.length(); i++) {
            JSONObject release = releases.getJSONObject(i);
            JSONArray list = release.getJSONArray("tracks");
            for (int j = 0; j < list.length(); j++) {
                String file = list.getJSONObject(j).optString("audio", "");
                if (file.isEmpty()) {
                    continue;
                }
                List<ByteBuffer> reference = references.get(file);
                if (reference == null) {
                    reference = frames(Files.readAllBytes(new File(dir, file).toPath()));
                    references.put(file, reference);
                }
                if (Collections.indexOfSubList(reference, frames) >= 0) {
                    return track.put("title", list.getJSONObject(j).getString("title"))
                            .put("release", release.getString("title"))
                            .put("artist", artistOf(catalogue, release.getString("releaseGroup")));
                }
            }
        }
        return track;
    }

    private static String artistOf(JSONObject catalogue, String releaseGroup) throws JSONException {
        String artist = null;
        JSONArray groups = catalogue.getJSONArray("releaseGroups");
        for (int i = 0; i < groups.length(); i++) {
            if (groups.getJSONObject(i).getString("id").equals(releaseGroup)) {
                artist = groups.getJSONObject(i).getString("artist");
            }
        }
        JSONArray artists = catalogue.getJSONArray("artists");
        for (int i = 0; i < artists.length(); i++) {
            if (artists.getJSONObject(i).getString("id").equals(artist)) {
                return artists.getJSONObject(i).getString("name");
            }
        }
        return "";
    }

    /** The MPEG audio frames of a file, after its ID3v2 tag; bytes that start no frame are skipped. */
    private static List<ByteBuffer> frames(byte[] b) {
        List<ByteBuffer> out = new ArrayList<>();
        int pos = 0;
        if (b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
            pos = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
        }
        while (pos + 4 <= b.length) {
            int h = (b[pos] & 0xff) << 24 | (b[pos + 1] & 0xff) << 16 | (b[pos + 2] & 0xff) << 8 | (b[pos + 3] & 0xff);
            int length = frameLength(h);
            if (length <= 0 || pos + length > b.length) {
                pos++;
                continue;
            }
            out.add(ByteBuffer.wrap(b, pos, length).slice());
            pos += length;
        }
        return out;
    }

    private static int frameLength(int h) {
        int version = h >>> 19 & 3; // 3 MPEG1, 2 MPEG2, 0 MPEG2.5
        int layer = 4 - (h >>> 17 & 3);
        int rateIndex = h >>> 10 & 3;
        int index = h >>> 12 & 15;
        if ((h >>> 21 & 0x7ff) != 0x7ff || version == 1 || layer == 4 || rateIndex == 3 || index == 0 || index == 15) {
            return 0;
        }
        int rate = new int[] {44100, 48000, 32000}[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
        int bitrate = KBPS[version == 3 ? layer - 1 : layer == 1 ? 3 : 4][index - 1] * 1000;
        int padding = h >>> 9 & 1;
        if (layer == 1) {
            return (12 * bitrate / rate + padding) * 4;
        }
        return (layer == 3 && version != 3 ? 72 : 144) * bitrate / rate + padding;
    }

    private static String md5(byte[] b) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
                s.append(String.format("%02x", x));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
