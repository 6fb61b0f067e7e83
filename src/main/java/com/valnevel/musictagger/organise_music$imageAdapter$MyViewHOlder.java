/*
 * Holds one row's child views, looked up once per inflated row and stored in the view's tag so
 * getView can reuse them; position marks the list row the view currently shows.
 */
package com.valnevel.musictagger;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class organise_music$imageAdapter$MyViewHOlder {
    ImageView Image;
    TextView Title;
    TextView description;
    TextView album;
    TextView song_path;
    CheckBox checkbox;
    /**
     * Rewritten by getView on every bind, and compared by loadimage to decide whether a finished
     * load still applies.
     */
    int position;

    final organise_music$imageAdapter imageAdapter;

    organise_music$imageAdapter$MyViewHOlder(organise_music$imageAdapter adapter, View v) {
        imageAdapter = adapter;

        Image = (ImageView) v.findViewById(R.id.imageView1);
        Title = (TextView) v.findViewById(R.id.textView1);
        description = (TextView) v.findViewById(R.id.textView2);
        checkbox = (CheckBox) v.findViewById(R.id.checkBox_status1);
        album = (TextView) v.findViewById(R.id.textView3);
        song_path = (TextView) v.findViewById(R.id.song_path);

    }
}
