package com.valnevel.musictagger;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.io.FileNotFoundException;
import java.io.InputStream;

class organise_music$imageAdapter$loadimage extends AsyncTask<String, String, String> {

    Bitmap artwork;

    organise_music$imageAdapter$MyViewHOlder mHolder;

    int mPosition;

    final organise_music$imageAdapter imageAdapter;
    final int position;
    final organise_music$imageAdapter$MyViewHOlder holder;


    public organise_music$imageAdapter$loadimage(organise_music$imageAdapter adapter, int mPosition, organise_music$imageAdapter$MyViewHOlder mHolder, int position, organise_music$imageAdapter$MyViewHOlder holder) {
        imageAdapter = adapter;

        this.position = position;
        this.holder = holder;
        this.mPosition = mPosition;
        this.mHolder = mHolder;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // skip the load if the row has been recycled for another position
            if (mHolder.position == mPosition) {

                final Long albumId = Long.parseLong(imageAdapter.activity.album_id.get(position));
                Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                final Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);

                ContentResolver res = imageAdapter.context.getContentResolver();
                InputStream in;

                in = res.openInputStream(albumArtUri);

                try {
                    artwork = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String img) {
        super.onPostExecute(img);

        // If the holder now shows another position, or nothing was decoded, the placeholder set in
        // getView stays. A successful load fades in from 0.1 to full alpha over 200 ms.
        if (mHolder.position == mPosition && artwork != null) {
            holder.Image.setImageBitmap(artwork);
            Animation art_animation = new AlphaAnimation(0.1f, 1.0f);
            art_animation.setDuration(200);

            holder.Image.startAnimation(art_animation);
        }


    }
} // end of loadimage
