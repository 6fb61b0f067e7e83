/*
 * Binds the release rows of the musicbrainz_release screen to a list view, one row per release
 * showing its name, tracks, format, country and year. The ArrayAdapter takes its row count from
 * the releases list given to the constructor. getView reads its text from the activity's own
 * lists, which the activity passes in as these same arrays. MusicbrainzReleaseLoadReleases fills
 * those lists and then calls notifyDataSetChanged to redraw.
 */
package com.valnevel.musictagger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

class MusicbrainzReleaseImageAdapter extends ArrayAdapter<String> {

    Context context;
    ArrayList<String> releasesarray;
    ArrayList<String> tracksarray;
    ArrayList<String> formatarray;
    ArrayList<String> countryarray;
    ArrayList<String> yearsarray;
    final musicbrainz_release release;

    /**
     * The releases list sets the row count, so the activity's tracks, format, country and years
     * lists must each hold at least as many entries, else getView throws IndexOutOfBoundsException
     * for the extra positions.
     */
    MusicbrainzReleaseImageAdapter(musicbrainz_release release,
                                   Context c, ArrayList releases, ArrayList tracks,
                                   ArrayList format, ArrayList country, ArrayList years) {
        super(c, R.layout.singlerow_musicbrainz_release, R.id.release_name, releases);
        this.release = release;
        this.context = c;
        this.releasesarray = releases;
        this.tracksarray = tracks;
        this.formatarray = format;
        this.countryarray = country;
        this.yearsarray = years;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicbrainzReleaseMyViewHOlder holder;
        View row;
        // A null convertView means the list view has no row to recycle, so a new row is inflated
        // and its holder is stored as the tag. Recycled rows reuse that tag and skip the
        // findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.singlerow_musicbrainz_release, parent, false);
            holder = new MusicbrainzReleaseMyViewHOlder(this, row);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (MusicbrainzReleaseMyViewHOlder) row.getTag();
        }
        holder.releases.setText(release.releases.get(position));
        holder.releases.setSelected(true); //activates marquee option
        holder.tracks.setText(release.tracks.get(position));
        holder.format.setText(release.format.get(position));
        holder.country.setText(release.country.get(position));
        holder.year.setText(release.years.get(position));

        return row;
    }


}
