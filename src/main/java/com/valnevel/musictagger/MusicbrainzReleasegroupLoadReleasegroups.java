package com.valnevel.musictagger;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

import org.musicbrainz.MBWS2Exception;

/**
 * Fetches release groups off the UI thread and fills the activity's three lists.
 */
class MusicbrainzReleasegroupLoadReleasegroups extends AsyncTask<String, String, String> {

    ArrayList<String> temp = new ArrayList<>();
    ArrayList<ArrayList> arraylists = new ArrayList<>();
    final musicbrainz_releasegroup releaseGroup;

    MusicbrainzReleasegroupLoadReleasegroups(musicbrainz_releasegroup releaseGroup) {
        this.releaseGroup = releaseGroup;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... args) {
        // Cleared first so a rerun does not append onto old rows.
        releaseGroup.releasegrouplist.clear();
        releaseGroup.yearlist.clear();
        releaseGroup.typelist.clear();
        try {
            arraylists = releaseGroup.musicbrainzObject.getartistReleaseGroup(releaseGroup.selection);

            if (arraylists != null) {
                releaseGroup.releasegrouplist.addAll(arraylists.get(0));
                releaseGroup.yearlist.addAll(arraylists.get(1));
                // Expects at least three inner lists: names, years, then raw type strings.
                temp.addAll(arraylists.get(2));
                //keep only the part after the last '#' as the type
                for (String i : temp) {
                    // Null types are skipped, which makes the type list shorter than the name list
                    // and shifts later types onto the wrong rows.
                    if (i != null) {
                        if (i.indexOf("#") != -1) {
                            i = i.substring(i.lastIndexOf("#") + 1);
                            releaseGroup.typelist.add(i);
                        } else {
                            releaseGroup.typelist.add(" ");
                        }
                    }
                }
            }
        } catch (MBWS2Exception e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String args) {
        super.onPostExecute(args);
        releaseGroup.progressbar.setVisibility(View.GONE);
        releaseGroup.adapter.notifyDataSetChanged();
        // Only a null result shows the prompt; an exception leaves the list empty with the prompt
        // hidden.
        if (arraylists == null) {
            releaseGroup.prompt.setVisibility(View.VISIBLE);

        }
    }
}
