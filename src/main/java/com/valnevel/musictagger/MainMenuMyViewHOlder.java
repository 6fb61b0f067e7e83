/*
 * Holds the image and title views of one menu row so the adapter can fill a recycled row without
 * calling findViewById again.
 */
package com.valnevel.musictagger;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class MainMenuMyViewHOlder{
    ImageView Image; TextView Title;
    final MainMenuImageAdapter owner;

    MainMenuMyViewHOlder(MainMenuImageAdapter owner,View v){
        this.owner=owner;
        Image=(ImageView)v.findViewById(R.id.imgItemId);
        Title=(TextView)v.findViewById(R.id.imgText);
    }

}
