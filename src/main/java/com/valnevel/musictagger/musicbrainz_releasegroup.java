/*
 * Lists the release groups for the selection passed in the intent and opens musicbrainz_release
 * for the tapped one. onCreate wires the three parallel lists to
 * MusicbrainzReleasegroupImageAdapter and starts MusicbrainzReleasegroupLoadReleasegroups. On the
 * UI thread, that loader clears and refills the lists and redraws, and it shows the not-found
 * prompt when the fetch fails.
 */
package com.valnevel.musictagger;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class musicbrainz_releasegroup extends AppCompatActivity implements AdapterView
        .OnItemClickListener {

    /**
     * Concatenates to the same key text as musicbrainz_release.FROM_MUSICBRAINZ_RELEASE_SELECTION,
     * so one key carries the selection into this screen and the tapped position on to the next.
     */
    public static final String FROM_MUSICBRAINZ_RELEASEGROUP_SELECTION = "com.valnevel" +
            ".musictagger.STRING";
    MusicbrainzReleasegroupImageAdapter adapter = null;
    ListView listview;
    TextView prompt;
    ProgressBar progressbar;
    MusicBrainz musicbrainzObject = new MusicBrainz();
    int selection;
    String currentFile;
    ArrayList<String> currentFiles = new ArrayList<>();
    ArrayList<String> releasegrouplist = new ArrayList<>();
    ArrayList<String> yearlist = new ArrayList<>();
    /**
     * The loader fills this with the text after the last '#' of each type, so "a#Album" shows as
     * "Album". A null type, or one with no '#', becomes a single space so the three lists stay
     * aligned.
     */
    ArrayList<String> typelist = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Parsed before super.onCreate, so a missing or non-numeric extra throws
        // NumberFormatException here. The loader passes the number to getartistReleaseGroup.
        selection = Integer.valueOf(
                getIntent().getStringExtra(musicbrainz_releasegroup
                        .FROM_MUSICBRAINZ_RELEASEGROUP_SELECTION));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.musicbrainz_releasegroup);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //grab the current filename and a list of all the filenames
        currentFile = getIntent().getStringExtra("filename_musicbrainz_search");
        currentFiles = getIntent().getStringArrayListExtra("filenames_musicbrainz_search");
        progressbar = (ProgressBar) findViewById(R.id.loadartistimages);
        listview = (ListView) findViewById(R.id.listviewreleasegroups);

        prompt = (TextView) findViewById(R.id.releasegroupsnotfound);

        adapter = new MusicbrainzReleasegroupImageAdapter(musicbrainz_releasegroup.this,
                musicbrainz_releasegroup.this, releasegrouplist, yearlist, typelist);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(musicbrainz_releasegroup.this);
        new MusicbrainzReleasegroupLoadReleasegroups(musicbrainz_releasegroup.this).
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long arg3) {
        // The row position goes on as a string, the form musicbrainz_release parses with
        // Integer.valueOf. The file extras are put under the keys that screen reads.
        String pos = String.valueOf(position);
        Intent i = new Intent("com.valnevel.musictagger.MUSICBRAINZ_RELEASE");
        i.putExtra("filename_releasegroup", currentFile);
        i.putStringArrayListExtra("filenames_releasegroup", currentFiles);
        i.putExtra(musicbrainz_releasegroup.FROM_MUSICBRAINZ_RELEASEGROUP_SELECTION, pos);
        startActivity(i);
        overridePendingTransition(R.anim.enter_to_left, R.anim.exit_to_left);
    }


    @Override
    protected void onResume() {
        super.onResume();
        new RevmobAd(musicbrainz_releasegroup.this).getAd(musicbrainz_releasegroup.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_from_left);
    }
}
