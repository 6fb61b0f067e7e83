package com.valnevel.musictagger;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View Holder class
 */
class ImageViewHolder {

    /**
     * Caches the image and caption views of one grid cell for reuse.
     */
    ImageView imageView;
    TextView textView;
    /** The position the cell shows now, so a late load for an earlier position is dropped. */
    int position;
    final ImageSearchAdapter adapter;

    ImageViewHolder(ImageSearchAdapter adapter, View v) {
        this.adapter = adapter;
        this.imageView = v.findViewById(R.id.imageView);
        this.textView = v.findViewById(R.id.textView);
    }
}
