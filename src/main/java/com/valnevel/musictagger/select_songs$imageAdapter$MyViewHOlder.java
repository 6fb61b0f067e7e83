/*
 * Holds the child views of one song row, looked up once when the row is inflated, plus the
 * position the row is currently bound to, which the artwork task compares to detect a recycled
 * row.
 */
package com.valnevel.musictagger;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class select_songs$imageAdapter$MyViewHOlder {
    int position;
    TextView Title;
    TextView album;
    TextView description;
    ImageView Image;
    CheckBox checkbox;

    select_songs$imageAdapter$MyViewHOlder(final View v)
    {
        Image = (ImageView) v.findViewById(R.id.thumb_image);
        Title = (TextView) v.findViewById(R.id.songName);
        description = (TextView) v.findViewById(R.id.songDescription);
        checkbox    = (CheckBox) v.findViewById(R.id.checkBox);
        album  =(TextView) v.findViewById(R.id.songAlbum);
    }
}
