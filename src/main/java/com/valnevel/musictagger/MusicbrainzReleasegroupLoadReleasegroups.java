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
    private final ArrayList<String> types = new ArrayList<>();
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
        // Rows are collected here and applied to the adapter lists on the UI thread.
        try {
            arraylists = releaseGroup.musicbrainzObject.getartistReleaseGroup(releaseGroup.selection);

            if (arraylists != null) {
                // Expects at least three inner lists: names, years, then raw type strings.
                temp.addAll(arraylists.get(2));
                //keep only the part after the last '#' as the type
                for (String i : temp) {
                    // Null types get a blank entry so the type list stays aligned with the name list.
                    if (i != null && i.indexOf("#") != -1) {
                        i = i.substring(i.lastIndexOf("#") + 1);
                        types.add(i);
                    } else {
                        types.add(" ");
                    }
                }
            }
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
        releaseGroup.progressbar.setVisibility(View.GONE);
        // Cleared first so a rerun does not append onto old rows.
        releaseGroup.releasegrouplist.clear();
        releaseGroup.yearlist.clear();
        releaseGroup.typelist.clear();
        if (arraylists != null) {
            releaseGroup.releasegrouplist.addAll(arraylists.get(0));
            releaseGroup.yearlist.addAll(arraylists.get(1));
            releaseGroup.typelist.addAll(types);
        }
        releaseGroup.adapter.notifyDataSetChanged();
        // A null result or a failed fetch leaves the list empty and shows the prompt.
        if (arraylists == null) {
            releaseGroup.prompt.setVisibility(View.VISIBLE);

        }
    }
}
