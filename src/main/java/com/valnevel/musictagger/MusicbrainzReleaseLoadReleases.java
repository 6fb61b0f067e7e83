/*
 * Fetches the releases for the selected release group off the UI thread and fills the
 * musicbrainz_release activity's lists with them. doInBackground only stores the result of
 * getReleases in arraylists. onPostExecute, back on the UI thread, hides the progress bar, copies
 * the inner lists into the activity and tells the adapter to redraw.
 */
package com.valnevel.musictagger;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

import org.musicbrainz.MBWS2Exception;

class MusicbrainzReleaseLoadReleases extends AsyncTask<String, String, String> {
    ArrayList<ArrayList> arraylists = new ArrayList<>();
    final musicbrainz_release release;

    MusicbrainzReleaseLoadReleases(musicbrainz_release release) {
        this.release = release;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... args) {


        try {
            // On an exception the result is set to null, so no rows are added and
            // the not-found prompt is shown.
            arraylists = release.musicbrainzObject.getReleases(release.selection);
        } catch (MBWS2Exception e) {
            e.printStackTrace();
            arraylists = null;
        } catch (Exception e) {
            e.printStackTrace();
            arraylists = null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String args) {
        super.onPostExecute(args);
        release.progressbar.setVisibility(View.GONE);
        if (arraylists == null) {
            release.prompt.setVisibility(View.VISIBLE);
        }
        if (arraylists != null) {
            // A non-empty result must hold at least eight inner lists, read by index 0 to 7 as
            // names, tracks, format, country, years, artist, label and tags. Rows are appended to
            // whatever the activity lists already hold. An empty outer list adds nothing and
            // leaves the prompt hidden.
            if (!arraylists.isEmpty()) {

                release.releases.addAll(arraylists.get(0));
                release.tracks.addAll(arraylists.get(1));
                release.format.addAll(arraylists.get(2));
                release.country.addAll(arraylists.get(3));
                release.years.addAll(arraylists.get(4));
                release.artist_name.addAll(arraylists.get(5));
                release.label.addAll(arraylists.get(6));
                release.tags.addAll(arraylists.get(7));
            }
        }
        release.adapter.notifyDataSetChanged();
    }
}
