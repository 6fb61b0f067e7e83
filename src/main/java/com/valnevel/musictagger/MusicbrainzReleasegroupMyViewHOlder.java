/*
 * Keeps the name, year and type TextViews of one release-group row, found once at inflation, so
 * recycled rows are refilled without further findViewById calls.
 */
package com.valnevel.musictagger;

import android.view.View;
import android.widget.TextView;

class MusicbrainzReleasegroupMyViewHOlder {
    TextView Title;
    TextView description;
    TextView second_description;


    final MusicbrainzReleasegroupImageAdapter adapter;


    MusicbrainzReleasegroupMyViewHOlder(MusicbrainzReleasegroupImageAdapter adapter, View row) {
        this.adapter = adapter;
        Title = (TextView) row.findViewById(R.id.releasegroup_name);
        description = (TextView) row.findViewById(R.id.releasegroup_year);
        second_description = (TextView) row.findViewById(R.id.releasegroup_type);

    }
}
