package com.valnevel.musictagger;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps a row's views so a reused row skips findViewById.
 */
class MyViewHOlder{
    ImageView Image; TextView Title;
    final imageAdapter owner;

    MyViewHOlder(imageAdapter owner,View v){
        this.owner=owner;
        Image=(ImageView)v.findViewById(R.id.imgItemId);
        Title=(TextView)v.findViewById(R.id.imgText);
    }

}
