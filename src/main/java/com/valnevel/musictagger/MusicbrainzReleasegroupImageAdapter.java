/*
 * Binds release groups to the list in musicbrainz_releasegroup, one row per group showing its
 * name, its year and its type. The ArrayAdapter is given array1 for the row count. getView reads
 * the activity's releasegrouplist, yearlist and typelist, which the activity passes in as those
 * same arrays.
 */
package com.valnevel.musictagger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

class MusicbrainzReleasegroupImageAdapter extends ArrayAdapter<String> {

    Context context;
    ArrayList<String> releasegrouplistarray;
    ArrayList<String> yearlistarray;
    ArrayList<String> typelistarray;
    final musicbrainz_releasegroup releaseGroup;

    MusicbrainzReleasegroupImageAdapter(musicbrainz_releasegroup releaseGroup, Context c,
                                        ArrayList array1, ArrayList array2,
                                        ArrayList array3) {
        // array1 decides the row count, so yearlist and typelist need at least as many entries,
        // else getView throws IndexOutOfBoundsException for the extra positions.
        super(c, R.layout.singlerow_musicbrainz_releasegroup, R.id.releasegroup_name, array1);
        this.releaseGroup = releaseGroup;
        this.context = c;
        this.releasegrouplistarray = array1;
        this.yearlistarray = array2;
        this.typelistarray = array3;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicbrainzReleasegroupMyViewHOlder holder;
        View row;
        // Rows are inflated only when the list view has none to recycle; recycled rows carry their
        // holder in the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.singlerow_musicbrainz_releasegroup, parent, false);
            holder = new MusicbrainzReleasegroupMyViewHOlder(this, row);
            row.setTag(holder);
        } else {
            row = convertView;
            holder = (MusicbrainzReleasegroupMyViewHOlder) row.getTag();
        }
        holder.Title.setText(releaseGroup.releasegrouplist.get(position));
        holder.Title.setSelected(true); //activates marquee option
        holder.description.setText(releaseGroup.yearlist.get(position));
        holder.second_description.setText(releaseGroup.typelist.get(position));

        return row;
    }


}
