/*
 * Binds the activity's song lists to rows of the selection list and starts an artwork load for
 * each bound row. getView reuses a recycled row's holder from its tag or inflates a new row. It
 * then fills the title, artist and album text from the activity's current lists, records the
 * position on the holder, sets a placeholder image and queues a loadimage task. That task runs on
 * the serial executor, so artwork loads run one at a time in request order.
 */
package com.valnevel.musictagger;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

class select_songs$imageAdapter extends ArrayAdapter<String> {

    Context context;
    ArrayList<String> songarray;
    ArrayList<String> artistarray;
    ArrayList<String> album_idarray;
    ArrayList<String> albumarray;
    ArrayList<Boolean> checkedarray;
    select_songs activity;

    select_songs$imageAdapter(final select_songs a, final Context c, final ArrayList img_arr, final ArrayList desc_arr, final ArrayList id_arr, final ArrayList check_arr, final ArrayList album_arr )
    {
        // The song list passed here is the same object as the activity's songs list, which
        // search() edits in place, so the row count follows it after notifyDataSetChanged.
        super(c, R.layout.layout_select_songs_row, R.id.songName, img_arr);

        activity = a;
        context = c;
        songarray = img_arr;
        artistarray = desc_arr;
        album_idarray = id_arr;
        albumarray = album_arr;
        checkedarray = check_arr;
    }

    @Override
    public View getView(final int position, View row, final ViewGroup parent)
    {
        select_songs$imageAdapter$MyViewHOlder holder = null;

        // A recycled row carries its holder in its tag, so findViewById runs only once per
        // inflated row.
        if (row == null)
        {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.layout_select_songs_row, parent, false);

            holder = new select_songs$imageAdapter$MyViewHOlder(row);
            if(row != null)
                row.setTag(holder);
        }

        else
        {
            holder = (select_songs$imageAdapter$MyViewHOlder) row.getTag();
        }

        // Text comes from the activity's lists, not the adapter's fields; an index past a list's
        // end is logged, and the row keeps whatever text its recycled views held.
        try
        {
            holder.Title.setText(activity.songs.get(position));
            holder.description.setText(activity.artist.get(position));
            holder.album.setText(activity.album.get(position));
            holder.checkbox.setVisibility(View.INVISIBLE);
        }
        catch (final IndexOutOfBoundsException i)
        {
            i.printStackTrace();
        }
        // Set before the task is created so the task's position checks match this binding.
        holder.position = position;

        // Default Bitmap Loaded Up
        holder.Image.setImageResource(R.drawable.music_bars);

        // Loading Up AlbumArt
        final select_songs$imageAdapter$1loadimage dnald = new select_songs$imageAdapter$1loadimage(this,position,holder,position,holder);
        try
        {
            if (dnald.mHolder.position == dnald.mPosition)
            {
                // Serial execution queues loads in scroll order; a row scrolled past before its
                // task runs is skipped by the task's own position check.
                dnald.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
        }
        catch (final RejectedExecutionException r)
        {
            r.printStackTrace();
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        return row;
    }


}
