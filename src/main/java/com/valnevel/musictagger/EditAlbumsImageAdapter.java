/*
 * Renders one row per album for edit_albums: title and artist text, a checkbox bound to the
 * activity's checked_state, and album art loaded by a loadimage task. It reads rows straight from
 * the activity's lists rather than from its own fields. Its checkbox listener keeps selection
 * state, the actions menu item, the list's bottom padding and checkboxboolean in step.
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

class EditAlbumsImageAdapter extends ArrayAdapter<String> {
    edit_albums activity;
    Context context;

    ArrayList<String> artistarray=new ArrayList<String>();
    ArrayList<String> album_idarray=new ArrayList<String>();
    ArrayList<String> albums_populatearray=new ArrayList<String>();
    ArrayList<Boolean> checkedarray=new ArrayList<Boolean>();


    /**
     * albums_populatearray is handed to ArrayAdapter as its backing list, so the row count follows
     * that list's size as the activity edits it in place.
     */
    EditAlbumsImageAdapter(edit_albums activity,Context context, ArrayList artistarray, ArrayList album_idarray, ArrayList checkedarray, ArrayList albums_populatearray) {

        super(context, R.layout.custom_list,R.id.Title,albums_populatearray);

        this.activity=activity;
        this.context=context;
        this.artistarray=artistarray;
        this.album_idarray=album_idarray;
        this.albums_populatearray=albums_populatearray;
        this.checkedarray=checkedarray;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row=convertView;
        final EditAlbumsMyViewHOlder holder;

        if(row==null) {
            LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row=inflater.inflate(R.layout.custom_list,parent,false);
            holder=new EditAlbumsMyViewHOlder(this,row);
            row.setTag(holder);
        }
        else{
            holder=(EditAlbumsMyViewHOlder) row.getTag();
        }

        // Text comes from the activity's lists by position; a position past their end is caught,
        // and the row keeps whatever text it had.
        try {
            holder.Title.setText(activity.albums_populate.get(position));
            holder.description.setText(activity.artists_populate.get(position));
            holder.description.setSelected(true);
        }
        catch(IndexOutOfBoundsException e){
            e.printStackTrace();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        catch(Throwable e){
            e.printStackTrace();
        }

        // Checkboxes are hidden while searching, because checked_state positions refer to the
        // unfiltered list.
        if(!activity.searching) {
            holder.checkbox.setVisibility(View.VISIBLE);

            // A fresh listener is attached before setChecked below, so restoring a recycled row's
            // state fires this row's listener rather than one left over from another position.
            holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(holder.checkbox.isChecked()){
                        // Checking shows relativeLayout if hidden, records the flag, shows the
                        // actions item and pads the list bottom by the normal floating-button
                        // size, so the last row is not covered.
                        if(activity.relativeLayout.getVisibility()==View.INVISIBLE){
                            activity.relativeLayout.setVisibility(View.VISIBLE);
                        }
                        activity.checked_state.set(position, true);
                        activity.fabMain.show(true);
                        activity.actions.setVisible(true);
                        // left top right bottom
                        activity.listview.setPadding(0,activity.listview.getPaddingTop(),0,activity.getResources().getDimensionPixelSize(R.dimen.fab_size_normal));
                        activity.checkboxboolean=true;
                    }
                    else{
                        activity.checked_state.set(position, false);
                        // uncheck_all ends true when any flag is still set. Only when none is does
                        // the screen leave selection mode, hiding actions and removing the
                        // padding.
                        Boolean uncheck_all=false;
                        for(Boolean irtItem:activity.checked_state){
                            if(irtItem){
                                uncheck_all=true;
                                activity.checkboxboolean=true;
                            }
                        }

                        if(!uncheck_all){
                            activity.checkboxboolean=false;
                            activity.fabMain.hide(true);

                            if(activity.fabEditAlbums.isVisible()){
                                activity.rotateView();
                                activity.fabEditAlbums.hide(true);
                                activity.fabMergeAlbums.hide(true);
                            }

                            activity.actions.setVisible(false);
                            activity.listview.setPadding(0,activity.listview.getPaddingTop(),0,0);
                        }
                    }
                }
            });

            holder.checkbox.setChecked(activity.checked_state.get(position));
        }
        else{
            holder.checkbox.setVisibility(View.INVISIBLE);
        }



        // The holder records its latest position; the image task compares against it to detect
        // that the row was rebound in the meantime.
        holder.position=position;

        // The check is true at this point, since the position was just set. Tasks run one at a
        // time on SERIAL_EXECUTOR, and a rejected task just leaves the placeholder image.
        EditAlbumsLoadImage loadimage_object=new EditAlbumsLoadImage(this,position,holder,holder,position);
            try {
                if(loadimage_object.mHolder.position==loadimage_object.mPosition) {
                    loadimage_object.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
            }
            catch(RejectedExecutionException e){
                e.printStackTrace();
            }
            catch(Exception e){
                e.printStackTrace();
            }

        return row;
    }
}
