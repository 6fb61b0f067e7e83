/*
 * Caches a list row's child views so getView need not look them up again, and records the position
 * the row was last bound to, which image loads compare against.
 */
package com.valnevel.musictagger;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class EditAlbumsMyViewHOlder{
    ImageView Image;
    TextView Title;
    TextView album;
    TextView description;
    CheckBox checkbox;
    int position;
    final EditAlbumsImageAdapter adapter;

    EditAlbumsMyViewHOlder(EditAlbumsImageAdapter adapterObject, View v){
        adapter=adapterObject;

        Image=(ImageView) v.findViewById(R.id.imageview);
        Title=(TextView) v.findViewById(R.id.Title);
        description=(TextView) v.findViewById(R.id.description);
        checkbox=(CheckBox) v.findViewById(R.id.checkBox);
        album=(TextView) v.findViewById(R.id.album);
    }
}
