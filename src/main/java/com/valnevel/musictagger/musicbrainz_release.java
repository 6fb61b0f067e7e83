/*
 * Lists the releases of the release group picked on the previous screen and, on a tap, opens the
 * track screen for one of them. onCreate reads the picked position and the file names from the
 * intent, wires the list to MusicbrainzReleaseImageAdapter and starts
 * MusicbrainzReleaseLoadReleases. That loader fills the eight parallel lists and redraws. All
 * eight lists share one index per release, and onItemClick relies on this to pick out the tapped
 * release's details.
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

public class musicbrainz_release extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Holds the same key text as musicbrainz_releasegroup.FROM_MUSICBRAINZ_RELEASEGROUP_SELECTION,
     * so the position that screen puts in the intent is read here under this name.
     */
    public static final String FROM_MUSICBRAINZ_RELEASE_SELECTION = "com.valnevel.musictagger.STRING";
    public static final String FROM_MUSICBRAINZ_RELEASE_INFO = "com.valnevel.musictagger.ARRAYLIST";

    MusicbrainzReleaseImageAdapter adapter = null;
    ListView listview;
    TextView prompt;
    ProgressBar progressbar;
    MusicBrainz musicbrainzObject = new MusicBrainz();
    int selection;
    String currentFile;
    ArrayList<String> currentFiles = new ArrayList<>();

    ArrayList<String> releases = new ArrayList<>();
    ArrayList<String> tracks = new ArrayList<>();
    ArrayList<String> format = new ArrayList<>();
    ArrayList<String> country = new ArrayList<>();
    ArrayList<String> years = new ArrayList<>();
    ArrayList<String> artist_name = new ArrayList<>();
    ArrayList<String> label = new ArrayList<>();
    ArrayList<String> tags = new ArrayList<>();
    ArrayList<String> info_passthrough = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The selection arrives as a decimal string, so a missing or non-numeric extra makes
        // Integer.valueOf throw NumberFormatException before the screen is built. The loader
        // passes this number to getReleases.
        selection = Integer.valueOf(
                getIntent().getStringExtra(musicbrainz_release.FROM_MUSICBRAINZ_RELEASE_SELECTION));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.musicbrainz_release);
        // If the toolbar cannot be set as the action bar, the error is only logged and the list
        // still loads.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //read the current filename and the list of all filenames passed on from the release groups
        currentFile = getIntent().getStringExtra("filename_releasegroup");
        currentFiles = getIntent().
                getStringArrayListExtra("filenames_releasegroup");
        progressbar = (ProgressBar) findViewById(R.id.loadreleases);
        listview = (ListView) findViewById(R.id.listviewreleases);
        prompt = (TextView) findViewById(R.id.releasesnotfound);
        adapter = new MusicbrainzReleaseImageAdapter(musicbrainz_release.this, musicbrainz_release
                .this, releases, tracks, format, country, years);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(musicbrainz_release.this);
        //load releases in a background thread..
        new MusicbrainzReleaseLoadReleases(musicbrainz_release.this).
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long arg3) {

        String positionofselection = String.valueOf(position);
        Intent i = new Intent("com.valnevel.musictagger.MUSICBRAINZ_TRACKSMAIN");
        i.putExtra("filename_release", currentFile);
        i.putStringArrayListExtra("filenames_release", currentFiles);
        i.putExtra(musicbrainz_release.FROM_MUSICBRAINZ_RELEASE_SELECTION, positionofselection);
        // info_passthrough is reused on every tap, so clearing it first keeps exactly five
        // entries. They are, in order, name, artist, year, label and tags, all taken at the tapped
        // index.
        info_passthrough.clear();
        info_passthrough.add(releases.get(position));
        info_passthrough.add(artist_name.get(position));
        info_passthrough.add(years.get(position));
        info_passthrough.add(label.get(position));
        info_passthrough.add(tags.get(position));
        i.putStringArrayListExtra(musicbrainz_release.FROM_MUSICBRAINZ_RELEASE_INFO,
                info_passthrough);
        startActivity(i);
        overridePendingTransition(R.anim.enter_to_left, R.anim.exit_to_left);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new ad request is made on every resume, including the return from the track screen.
        new RevmobAd(musicbrainz_release.this).getAd(musicbrainz_release.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session opened here is closed in onStop, so each visible period of the
        // screen is one session.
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
