/*
 * Loads one list row's album artwork off the UI thread and fades it into the row's image view. The
 * adapter creates one task per bound row, passing the row's position and holder. doInBackground
 * reads the album id at that position from the activity's album_id list, opens the media store
 * album-art URI for it and decodes a bitmap. onPostExecute shows the bitmap only if the holder
 * still carries the same position, so a row recycled for another song is not given this song's
 * picture.
 */
package com.valnevel.musictagger;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.animation.AlphaAnimation;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * AsyncTask to load Album Artwork in the Background
 */

class select_songs$imageAdapter$1loadimage extends AsyncTask<String, String, String> {
    /**
     * Holder and position compared at both ends of the task; once the holder's position has moved
     * on, the row has been rebound and the artwork is dropped.
     */
    select_songs$imageAdapter$MyViewHOlder mHolder;
    Bitmap artwork;
    int mPosition;
    select_songs$imageAdapter adapter;
    /**
     * Index into the activity's album_id list; the adapter passes the same value as mPosition.
     */
    int position;
    select_songs$imageAdapter$MyViewHOlder finalHolder;

    /**
     * @param adapter        Adapter that owns the row
     * @param i              Position of the Artwork
     * @param h              Instance of the Holder
     * @param p              Position of the Artwork
     * @param he             Instance of the Holder
     */
    public select_songs$imageAdapter$1loadimage(final select_songs$imageAdapter adapter, final int p, final select_songs$imageAdapter$MyViewHOlder h,  final int i, final select_songs$imageAdapter$MyViewHOlder he) {
        this.adapter = adapter;
        this.position = i;
        this.finalHolder = he;
        this.mPosition = p;
        this.mHolder = h;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... aurl) {

        try {
            // Skips the content query when the row was already rebound while this task waited its
            // turn on the serial executor.
            if (mHolder.position == mPosition) {
                // Long.parseLong throws NumberFormatException for a null or non-numeric id; that
                // lands in the Exception catch below and artwork stays null.
                final long id = Long.parseLong(adapter.activity.album_id.get(position));
                final Uri ArtUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), id);
                final InputStream in = adapter.context.getContentResolver().openInputStream(ArtUri);
                try {
                    // decodeStream returns null for data it cannot decode, and onPostExecute then
                    // leaves the placeholder image in place.
                    artwork = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            }
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        } catch (final Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(final String unused) {
        super.onPostExecute(unused);
        // Rechecked on the UI thread because the row may have been rebound while the bitmap was
        // decoding.
        if ((mHolder.position == mPosition) && (artwork != null)) {
                finalHolder.Image.setImageBitmap(artwork);
                // Fades from 10% to full opacity over 200 ms.
                final AlphaAnimation fadeIn = new AlphaAnimation((float) 0.1, 1);
                fadeIn.setDuration(200);
                finalHolder.Image.startAnimation(fadeIn);
        }
    }

}
