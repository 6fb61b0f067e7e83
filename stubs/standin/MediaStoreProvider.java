/*
 * Stand-in for Android's media store (the MediaProvider behind authority "media"), which
 * Robolectric does not have. Not the real provider: on each query it walks external storage,
 * skipping hidden folders and folders holding a .nomedia file, and indexes the audio files
 * (.mp3 .m4a .flac), the .mp4 videos and the pictures (.png .jpg) it finds, reading the audio
 * files' tags with jaudiotagger. A file
 * keeps its _id while it stays at its path; a new or moved file gets a new _id, and rows of files
 * that are gone are dropped. Each album name has one album_id. Album art
 * (content://media/external/audio/albumart/<album_id>) is the first embedded picture among the
 * album's files. Deletes take a selection on the audio or video table, or one album-art entry.
 * The launcher and the tests register it (Robolectric.setupContentProvider(.., "media")).
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private static final int AUDIO = 1, AUDIO_ID = 2, VIDEO = 3, VIDEO_ID = 4, ALBUMART_ID = 5, IMAGES = 6;
    /**
     * The tables lack columns such as mime_type and is_music that Android's audio table has, so a
     * projection or selection naming them fails here.
     */
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, "
            + "_display_name TEXT, title TEXT, artist TEXT, album TEXT, album_id INTEGER, track INTEGER, "
            + "duration INTEGER, date_modified INTEGER, _size INTEGER, mtime_ms INTEGER)";

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        matcher.addURI("media", "external/audio/media", AUDIO);
        matcher.addURI("media", "external/audio/media/#", AUDIO_ID);
        matcher.addURI("media", "external/video/media", VIDEO);
        matcher.addURI("media", "external/video/media/#", VIDEO_ID);
        matcher.addURI("media", "external/audio/albumart/#", ALBUMART_ID);
        matcher.addURI("media", "external/images/media", IMAGES);
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio " + COLUMNS);
        db.execSQL("CREATE TABLE video " + COLUMNS);
        db.execSQL("CREATE TABLE images " + COLUMNS);
        db.execSQL("CREATE TABLE albums (album_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT UNIQUE)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        int match = matcher.match(uri);
        if (match != AUDIO && match != AUDIO_ID && match != VIDEO && match != VIDEO_ID && match != IMAGES) {
            return null;
        }
        // Android's provider serves rows its media scanner wrote earlier, while this one walks
        // external storage again on every query and openFile call before answering.
        index();
        String table = match == AUDIO || match == AUDIO_ID ? "audio" : match == IMAGES ? "images" : "video";
        if (match == AUDIO_ID || match == VIDEO_ID) {
            selection = "_id=?" + (selection == null ? "" : " AND (" + selection + ")");
            String[] args = new String[(selectionArgs == null ? 0 : selectionArgs.length) + 1];
            args[0] = String.valueOf(Long.parseLong(uri.getLastPathSegment()));
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            }
            selectionArgs = args;
        }
        Cursor c = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        c.getCount(); // fill the window now, while the tables cannot change under it
        return c;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (matcher.match(uri)) {
            case AUDIO:
                return db.delete("audio", selection, selectionArgs);
            case VIDEO:
                return db.delete("video", selection, selectionArgs);
            case AUDIO_ID:
            case VIDEO_ID:
                return db.delete(matcher.match(uri) == AUDIO_ID ? "audio" : "video", "_id=?",
                        new String[]{uri.getLastPathSegment()});
            case ALBUMART_ID:
                return artFile(uri.getLastPathSegment()).delete() ? 1 : 0;
            default:
                return 0;
        }
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (matcher.match(uri) != ALBUMART_ID) {
            throw new FileNotFoundException(uri.toString());
        }
        index();
        String albumId = uri.getLastPathSegment();
        Cursor c = db.query("audio", new String[]{"_data"}, "album_id=?", new String[]{albumId}, null, null, "_id");
        try {
            while (c.moveToNext()) {
                byte[] picture = picture(new File(c.getString(0)));
                if (picture != null) {
                    File out = artFile(albumId);
                    try (FileOutputStream os = new FileOutputStream(out)) {
                        os.write(picture);
                    } catch (IOException e) {
                        throw new FileNotFoundException(e.toString());
                    }
                    return ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_ONLY);
                }
            }
        } finally {
            c.close();
        }
        throw new FileNotFoundException("no album art for album " + albumId);
    }

    @Override
    public String getType(Uri uri) {
        // Android's provider gives a MIME type such as the audio directory or item type for its
        // URIs; this one always gives null.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is inserted and null comes back, while Android's provider adds the row and
        // returns its URI.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing changes and 0 comes back, while Android's provider updates the matching rows and
        // returns their count.
        return 0;
    }

    private File artFile(String albumId) {
        File dir = new File(getContext().getCacheDir(), "albumthumbs");
        dir.mkdirs();
        return new File(dir, albumId);
    }

    /** Brings both tables in line with the files now on external storage. */
    private void index() {
        List<File> audio = new ArrayList<>();
        List<File> video = new ArrayList<>();
        List<File> images = new ArrayList<>();
        walk(Environment.getExternalStorageDirectory(), audio, video, images);
        sync("audio", audio);
        sync("video", video);
        sync("images", images);
    }

    private static void walk(File dir, List<File> audio, List<File> video, List<File> images) {
        File[] files = dir.listFiles();
        if (files == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                if (!name.startsWith(".")) {
                    walk(f, audio, video, images);
                }
            } else if (name.endsWith(".mp3") || name.endsWith(".m4a") || name.endsWith(".flac")) {
                audio.add(f);
            } else if (name.endsWith(".mp4")) {
                video.add(f);
            } else if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                images.add(f);
            }
        }
    }

    private void sync(String table, List<File> files) {
        Map<String, long[]> known = new HashMap<>(); // path -> {_id, mtime_ms, _size}
        Cursor c = db.query(table, new String[]{"_data", "_id", "mtime_ms", "_size"}, null, null, null, null, null);
        while (c.moveToNext()) {
            known.put(c.getString(0), new long[]{c.getLong(1), c.getLong(2), c.getLong(3)});
        }
        c.close();
        for (File f : files) {
            String path = f.getAbsolutePath();
            long[] row = known.remove(path);
            ContentValues values = table.equals("images") ? fileValues(f) : read(f);
            if (row == null) {
                db.insert(table, null, values);
            } else if (row[1] != f.lastModified() || row[2] != f.length()) {
                db.update(table, values, "_id=?", new String[]{String.valueOf(row[0])});
            }
        }
        for (String gone : known.keySet()) {
            db.delete(table, "_data=?", new String[]{gone});
        }
    }

    /** One row's values from the file and its tags; missing tags fall back as the media store does. */
    private ContentValues read(File f) {
        String title = "", artist = "", album = "", track = "";
        long duration = 0;
        try {
            AudioFile af = AudioFileIO.read(f);
            duration = Math.round(af.getAudioHeader().getPreciseTrackLength() * 1000);
            Tag tag = af.getTag();
            if (tag != null) {
                title = tag.getFirst(FieldKey.TITLE);
                artist = tag.getFirst(FieldKey.ARTIST);
                album = tag.getFirst(FieldKey.ALBUM);
                track = tag.getFirst(FieldKey.TRACK);
            }
        } catch (Exception e) {
            // unreadable tags: the file is still listed, under the fallbacks below
        }
        String name = f.getName();
        ContentValues v = fileValues(f);
        v.put("title", title.isEmpty() ? name.substring(0, name.lastIndexOf('.')) : title);
        v.put("artist", artist.isEmpty() ? "<unknown>" : artist);
        album = album.isEmpty() ? f.getParentFile().getName() : album;
        v.put("album", album);
        v.put("album_id", albumId(album));
        // Only the leading digits of the tag are kept, so "3/12" gives 3; Android's track column
        // also encodes the disc number in the thousands.
        String digits = track.replaceFirst("^\\s*(\\d*).*$", "$1");
        v.put("track", digits.isEmpty() ? null : Integer.valueOf(digits));
        v.put("duration", duration);
        return v;
    }

    /** The columns every table has: path, name, times and size. */
    private static ContentValues fileValues(File f) {
        ContentValues v = new ContentValues();
        v.put("_data", f.getAbsolutePath());
        v.put("_display_name", f.getName());
        v.put("date_modified", f.lastModified() / 1000);
        v.put("_size", f.length());
        v.put("mtime_ms", f.lastModified());
        return v;
    }

    private long albumId(String album) {
        Cursor c = db.query("albums", new String[]{"album_id"}, "album=?", new String[]{album}, null, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues v = new ContentValues();
        v.put("album", album);
        return db.insert("albums", null, v);
    }

    private static byte[] picture(File f) {
        try {
            Tag tag = AudioFileIO.read(f).getTag();
            Artwork art = tag == null ? null : tag.getFirstArtwork();
            return art == null ? null : art.getBinaryData();
        } catch (Exception e) {
            return null;
        }
    }
}
