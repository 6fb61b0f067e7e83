/*
 * An ArrayAdapter over the activity's track lists. Its row count follows the songs list passed to
 * the superclass, and getView reads the other lists from the activity by position. Each row's
 * checkbox is bound to checked_state, and its changes show or hide the floating buttons and adjust
 * the list padding. Album art loads through a loadimage task queued on the serial executor.
 */
package com.valnevel.musictagger;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.concurrent.RejectedExecutionException;

class organise_music$imageAdapter extends ArrayAdapter<String> {

    final organise_music activity;

    Context context;
    ArrayList<String> songarray, artistarray, album_idarray, albumarray, song_pathsarray;
    ArrayList<Boolean> checkedarray;

    organise_music$imageAdapter(organise_music activity, Context context, ArrayList<String> rTitle, ArrayList<String> rnum,
                                ArrayList<String> rimage, ArrayList<Boolean> rcheckedarray, ArrayList<String> ralbumarray,
                                ArrayList<String> rsong_pathsarray) {

        // The superclass gets rTitle, the activity's songs list, so getCount follows that list's
        // size. Every other list read in getView must be at least as long.
        super(context, R.layout.single_rows1, R.id.textView1, rTitle);
        this.activity = activity;
        this.context = context;
        songarray = rTitle;
        artistarray = rnum;
        album_idarray = rimage;
        albumarray = ralbumarray;
        song_pathsarray = rsong_pathsarray;
        checkedarray = rcheckedarray;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        organise_music$imageAdapter$MyViewHOlder mHolder = null;
        // A new row is inflated only when no recycled view is offered. A recycled view reuses the
        // holder stored in its tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.single_rows1, parent, false);

            mHolder = new organise_music$imageAdapter$MyViewHOlder(this, convertView);

            if (convertView != null) {
                convertView.setTag(mHolder);
            }
        } else {
            mHolder = (organise_music$imageAdapter$MyViewHOlder) convertView.getTag();
        }

        final organise_music$imageAdapter$MyViewHOlder holder = mHolder;

        // An index past the end of any list is caught and printed, so the row is still returned,
        // showing whatever text it had before.
        try {

            holder.Title.setText(activity.songs.get(position));
            holder.description.setText(activity.artist.get(position));
            holder.description.setSelected(true);
            holder.album.setText(activity.album.get(position));
            holder.song_path.setText(activity.song_paths.get(position));
            holder.song_path.setSelected(true);

            if (!activity.searching) {
                holder.checkbox.setVisibility(View.VISIBLE);
                // The listener is replaced before setChecked below, so when a recycled checkbox
                // changes state, the new listener writes the value back to this row's own position
                // and not the previous row's.
                holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if ((holder.checkbox).isChecked()) {
                            activity.checked_state.set(position, true);

                            if (activity.relativeLayout.getVisibility() == View.INVISIBLE) {
                                activity.relativeLayout.setVisibility(View.VISIBLE);
                            }
                            activity.fabMain.show(true);

                            activity.listview.setPadding(0, activity.listview.getPaddingTop(), 0, activity.getResources().getDimensionPixelSize(R.dimen.padding_bottom_list_when_checking));
                        } else {

                            activity.checked_state.set(position, false);

                            // Scans every check. Only when none remain does it hide the main
                            // button, collapse the action buttons and remove the extra padding.
                            boolean checked_state_array = false;


                            for (Boolean b : activity.checked_state) {
                                if (b) {
                                    checked_state_array = true;
                                }
                            }


                            if (checked_state_array == false) {
                                activity.fabMain.hide(true);
                                if (activity.fabOrganise.isVisible()) {
                                    activity.rotateView();
                                    activity.fabOrganise.hide(true);
                                    activity.fabDelete.hide(true);
                                }
                                activity.listview.setPadding(0, activity.listview.getPaddingTop(), 0, 0);

                            }


                        }
                    }
                });
                // Reflects the stored state of this position, so a recycled checkbox does not
                // carry over the previous row's tick.
                holder.checkbox.setChecked(activity.checked_state.get(position));
            } else {
                holder.checkbox.setVisibility(View.INVISIBLE);
            }

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Records which position this view now shows. A load that finishes after the view is
        // reused compares this value with its own position and leaves the image alone. The
        // placeholder is set first so the old row's art does not linger.
        holder.position = position;
        holder.Image.setImageResource(R.drawable.no_albumart);

        organise_music$imageAdapter$loadimage newTask = new organise_music$imageAdapter$loadimage(this, position, holder, position, holder);
        try {

            if (newTask.mHolder.position == newTask.mPosition) {
                // The serial executor runs art loads one at a time in the order they were
                // requested.
                newTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }

        } catch (RejectedExecutionException rjx) {
            rjx.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    } // end of getView
}
