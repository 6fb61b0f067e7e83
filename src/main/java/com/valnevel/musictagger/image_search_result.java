/*
 * Shows image-search results as a grid and applies a tapped image as artwork. onCreate wires the
 * grid to ImageSearchAdapter, then fills the URL, thumbnail, resolution, audio-path and album-ID
 * lists from the starting intent; the first three are indexed alike by grid position. A tap starts
 * download_WriteImage with that position. The adapter and the write task read these lists and call
 * the helpers here to decode thumbnails, clear media-store album art and delete temporary files.
 */
package com.valnevel.musictagger;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class image_search_result extends AppCompatActivity implements AdapterView.OnItemClickListener {

    ArrayList<String> imageURLs = new ArrayList<>();
    ArrayList<String> thumbnailPaths = new ArrayList<>();
    ArrayList<String> imageResolutions = new ArrayList<>();
    ArrayList<String> Audio_File_Paths = new ArrayList<>();
    ArrayList<String> Album_IDs = new ArrayList<>();

    GridView gridView;
    ImageSearchAdapter adapter = null;
    Context context;

    System systemObject = new System(Application.getAppContext());

    /**
     * True when more than one audio file was passed; it switches download_WriteImage between
     * per-kind alerts and one combined alert.
     */
    Boolean multipleFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_search_result);
        try {
            Toolbar toolbar = findViewById(R.id.my_toolbar);
            setSupportActionBar(toolbar);
        }catch (Exception e) {
            e.printStackTrace();
        }
        adapter = new ImageSearchAdapter(this);
        gridView = findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        Intent i = getIntent();
        // These replace the empty lists created above; the adapter reads the fields on each call,
        // so notifyDataSetChanged below shows the new thumbnails.
        imageURLs = i.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ARTWORK_ARRAYLIST2");
        thumbnailPaths = i.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ARTWORK_ARRAYLIST");
        imageResolutions = i.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ARTWORK_ARRAYLIST1");
        Audio_File_Paths = i.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ARTWORK_ARRAYLIST3");
        Album_IDs = i.getStringArrayListExtra("com.valnevel.musictagger.EDIT_ARTWORK_ARRAYLIST4");

        // getView reads context when inflating cells, which happens during layout after onCreate
        // has set it.
        context = this;
        adapter.notifyDataSetChanged();
        multipleFiles = false;
        if(Audio_File_Paths.size() > 1){
            multipleFiles = true;
        }
    }

    /**
     * Deletes each thumbnail file and the downloaded image at the fixed path, skipping any file
     * that is already gone.
     */
    final void deleteThumbnails() {
        for(String s : thumbnailPaths) {
            File thumbnailImage = new File(s);
            if(thumbnailImage.exists())
                thumbnailImage.delete();

            thumbnailImage = new File(Environment.getExternalStorageDirectory()
                    + "/Music Tagger/bingimg.jpg");
            if(thumbnailImage.exists())
                thumbnailImage.delete();
        }
    }

    /**
     * Returns null when the file does not exist or BitmapFactory cannot decode it; the stream is
     * closed in the finally block whether decoding returns or throws. It runs on the adapter's
     * background tasks.
     */
    final Bitmap getBitmapfromPath(int position) throws FileNotFoundException {
        File thumbnailImage = new File(thumbnailPaths.get(position));
        if(thumbnailImage.exists()) {
            InputStream inputStream = new FileInputStream(thumbnailImage);
            try {
                return BitmapFactory.decodeStream(inputStream);
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    final void deleteDatabaseArt(String Album_ID) {
        Long album_ID;
        try {
            album_ID = Long.parseLong(Album_ID);

            Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
                    album_ID);
            getContentResolver().delete(uri, null, null);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        download_WriteImage download_WriteImage;
        download_WriteImage = new download_WriteImage(this);
        // The position is the grid index, which matches imageURLs as well as thumbnailPaths.
        download_WriteImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Thumbnail deletion runs off the UI thread, and finish and the slide transition sit in
        // finally so the activity closes even if deletion throws.
        Thread delete = new Thread() {
            @Override
            public void run() {
                try {
                    deleteThumbnails();
                }catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        };

        delete.start();
    }
}
