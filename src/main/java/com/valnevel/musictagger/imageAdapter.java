/*
 * Binds each row of the song list: title, artist and album text from the owning autotag, a
 * checkbox that reflects the saved checked state, and album artwork loaded asynchronously by
 * loadimage. A row view is inflated once and wrapped in a MyViewHOlder stored as its tag, and
 * later calls reuse it.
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

class imageAdapter extends ArrayAdapter<String>{
	Context context;
	ArrayList<String> songarray,artistarray,album_idarray,albumarray;
	ArrayList<Boolean> checkedarray;
	final autotag owner;

	imageAdapter(autotag autotag, Context context,ArrayList<String> songs,ArrayList<String> artist,ArrayList<String> album_id,ArrayList<Boolean> checked_state,ArrayList<String> album){
		// The base adapter takes its row count from songs, while getView reads the text from
		// owner.songs, owner.artist and owner.album by position.
		super(context, R.layout.one,R.id.listTitle,songs);
		this.owner=autotag;
		this.context=context;
		this.songarray=songs;
		this.artistarray=artist;
		this.album_idarray=album_id;
		this.albumarray=album;
		this.checkedarray=checked_state;
	
	}
	
	@Override
	public View getView( int position, View convertView, ViewGroup parent) {
		MyViewHOlder holder = null;
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = (View) layoutInflater.inflate(R.layout.one, parent, false);
			holder = new MyViewHOlder(this,convertView);
			if(convertView != null) {
		      convertView.setTag(holder);
			}
		}
		else{
		    // A recycled view already carries its holder, so the view lookups in the MyViewHOlder
		    // constructor are skipped.
		    holder = (MyViewHOlder) convertView.getTag();
		}
		
		try{
			holder.Title.setText(owner.songs.get(position));
			holder.description.setText(owner.artist.get(position));
			holder.description.setSelected(true);
			holder.album.setText(owner.album.get(position));
			if(owner.searching==false){
				holder.checkbox.setVisibility(View.VISIBLE);
				// The new listener is attached before setChecked, so restoring the state fires it
				// for this position. Otherwise a recycled view's previous listener would write
				// this row's state into the slot of the row it used to show.
				holder.checkbox.setOnCheckedChangeListener(new ArtworkCheckedListener(this,holder,position));
				
				//Restoring the saved checked state of the checkbox
			 	holder.checkbox.setChecked(owner.checked_state.get(position));
			}else{
					// While searching, the checkbox is hidden and no listener is rebound.
					holder.checkbox.setVisibility(View.INVISIBLE);
				}
			}catch(IndexOutOfBoundsException ex){
	          // If a list is shorter than position, the row is left partly filled instead of the
	          // failure reaching the list view.
	          ex.printStackTrace();
	     }catch(Exception ex){
	          ex.printStackTrace();
	     }catch(Throwable ex){
	          ex.printStackTrace();
	     }

		holder.position = position;
		// The default image is set first so that a recycled row does not keep showing the previous
		// song's artwork while the new load runs.
		holder.Image.setImageResource(R.drawable.album); //Setting the default image
		// Both holder arguments receive the same holder, and both index arguments receive the same
		// position.
		loadimage load_image = new loadimage(this,position,holder,position,holder);
          
         // If the executor rejects the task, the row simply keeps the default image.
         try{
              if(load_image.mHolder.position ==load_image.mPosition){
            	  load_image.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,new String[0]);
              }
         }catch(RejectedExecutionException rej){
        	 //Do nothing
         }catch(Exception ex){
        	 //Do nothing
         }

		return convertView;
	 }

}
