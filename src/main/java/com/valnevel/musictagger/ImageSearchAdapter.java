/*
 * Feeds the image-search results grid with one cell per thumbnail path held by the owning
 * activity, reading its thumbnailPaths and imageResolutions lists by position rather than copying
 * them. Each getView call reuses or inflates a cell, tags it with a holder, and starts a
 * background task that decodes that position's thumbnail. Back on the UI thread, the task shows
 * the bitmap and its resolution text only if the holder still points at the same position.
 */
package com.valnevel.musictagger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.FileNotFoundException;

/**
 * Custom adapter to show list of images
 * this is used for the view that shows the results from image_search
 */
class ImageSearchAdapter extends BaseAdapter {

    private final image_search_result activity;

    ImageSearchAdapter(image_search_result activity)
    {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count follows the activity's current list, so notifyDataSetChanged after the lists
        // are replaced picks up the new size.
        return activity.thumbnailPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.thumbnailPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;

        // A recycled view already carries its holder in its tag, so only new views are inflated
        // and tagged.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.activity.context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.image_search_layout, parent, false);

            holder = new ImageViewHolder(this, convertView);
            convertView.setTag(holder);
        }else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        final ImageViewHolder finalHolder = holder;
        // Recording the position lets onPostExecute drop a bitmap whose cell was recycled in the
        // meantime; for example, a load for row 3 that finishes after the cell now shows row 9 is
        // discarded.
        holder.position = position;
        AsyncTask<String, String, String> getBitmap = new AsyncTask<String, String, String>() {
            Bitmap bitmap;
            @Override
            protected String doInBackground(String... strings) {
                try {
                    // A missing file or an out-of-memory error leaves bitmap null, so nothing is
                    // drawn and the text is not set.
                    bitmap = activity.getBitmapfromPath(position);
                }catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if(bitmap != null && finalHolder.position == position) {
                    finalHolder.imageView.setImageBitmap(bitmap);
                    activity.systemObject.bitmap_animator(finalHolder.imageView);
                    finalHolder.textView.setText(activity.imageResolutions.get(position));
                }
            }
        };

        // The thread pool lets several cells decode at once instead of queuing one after another
        // on the serial default executor.
        getBitmap.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return convertView;
    }
}
