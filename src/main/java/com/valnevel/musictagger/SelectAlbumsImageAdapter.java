/*
 * Supplies album rows to the activity's list. Each row is inflated from singlerow once and then
 * recycled through its SelectAlbumsMyViewHolder. Each time it is bound, it is filled with the
 * album name and artist at that position and given a SelectAlbumsLoadImage task that fetches its
 * art. The activity passes in the same list objects that it empties and refills on search, so a
 * call to notifyDataSetChanged is enough to redraw.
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

class SelectAlbumsImageAdapter extends ArrayAdapter<String> {

	final select_albums activity;
	Context context;
	ArrayList<String> artistarray;
	ArrayList<String> album_idarray;
	ArrayList<String> albums_populatearray;
	ArrayList<Boolean> checkedarray;

	SelectAlbumsImageAdapter(select_albums activity, Context context, ArrayList artistarray, ArrayList album_idarray, ArrayList checkedarray, ArrayList albums_populatearray)
	{
		super(context, R.layout.singlerow, R.id.textView1, albums_populatearray);
		this.activity = activity;
		this.context = context;
		this.artistarray = artistarray;
		this.album_idarray = album_idarray;
		this.albums_populatearray = albums_populatearray;
		this.checkedarray = checkedarray;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		SelectAlbumsMyViewHolder holder;

		if(row == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.singlerow, parent, false);
			holder = new SelectAlbumsMyViewHolder(this, row);
			row.setTag(holder);
		} else {
			holder = (SelectAlbumsMyViewHolder)row.getTag();
		}
		// Title and artist come from the activity's lists rather than the stored fields. If those
		// lists are shorter than the position, the exception is printed and a recycled row keeps
		// its old text.
		try{
			holder.Title.setText(activity.albums_populate.get(position));
			holder.description.setText(activity.artists_populate.get(position));
			holder.checkbox.setVisibility(View.INVISIBLE);
		}catch(IndexOutOfBoundsException e){e.printStackTrace();
		}catch (Exception e) {e.printStackTrace();
		}catch(Throwable a){a.printStackTrace();}
		// A recycled row's holder now belongs to this position, and SelectAlbumsLoadImage compares against it
		// to drop art meant for an earlier position.
		holder.position = position;

		SelectAlbumsLoadImage load_image = new SelectAlbumsLoadImage(this, position, holder, holder, position);
		try{
			if(load_image.mHolder.position==load_image.mPosition){
				// The serial executor runs the art loads one at a time, in the order the rows were
				// bound.
				load_image.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			}
		}catch(RejectedExecutionException el){el.printStackTrace();}catch(Exception e){e.printStackTrace();}
		return row;
	}
}
