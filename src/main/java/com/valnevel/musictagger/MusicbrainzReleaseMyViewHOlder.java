/*
 * Caches the five TextViews of one release row, looked up once when the row is inflated, so the
 * adapter can refill a recycled row without searching its view tree again.
 */
package com.valnevel.musictagger;

import android.view.View;
import android.widget.TextView;

class MusicbrainzReleaseMyViewHOlder {
    TextView releases;
    TextView tracks;
    TextView format;
    TextView country;
    TextView year;

    final MusicbrainzReleaseImageAdapter adapter;

    MusicbrainzReleaseMyViewHOlder(MusicbrainzReleaseImageAdapter adapter, View row) {
        this.adapter = adapter;
        releases = (TextView) row.findViewById(R.id.release_name);
        tracks = (TextView) row.findViewById(R.id.release_tracks);
        format = (TextView) row.findViewById(R.id.release_format);
        country = (TextView) row.findViewById(R.id.release_country);
        year = (TextView) row.findViewById(R.id.release_year);
    }
}
