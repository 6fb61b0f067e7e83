/*
 * Loads one row's album artwork from the media store in the background and fades it into the row's
 * image view. doInBackground decodes the bitmap into the artwork field. onPostExecute applies that
 * bitmap only if the holder still shows the row that was requested.
 */
package com.valnevel.musictagger;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.animation.AlphaAnimation;

import java.io.FileNotFoundException;
import java.io.InputStream;

class loadimage extends AsyncTask<String,String,String> {
	/**
	 * mPosition is the requested row. mHolder.position is compared against it because the list may
	 * rebind the holder to another row before the task runs or finishes.
	 */
	int mPosition;
	MyViewHOlder mHolder;
	Bitmap artwork;
	final MyViewHOlder finalHolder;
	final int listPosition;
	final imageAdapter adapter;
	
	public loadimage(imageAdapter adapter, int pos,MyViewHOlder holder,int listPosition,MyViewHOlder holder2) {
		this.adapter=adapter;
		this.listPosition=listPosition;
		this.finalHolder = holder2;
		this.mPosition = pos;
		this.mHolder = holder;
	}

	
	@Override
     protected void onPreExecute()
     {
          super.onPreExecute();
         
     }

	 @Override
     protected String doInBackground(String... params) {
          try {
			if (mHolder.position == mPosition) {
			        // The album id string is parsed to a long and appended as the last path
			        // segment of the album-art URI, so "42" becomes .../albumart/42. A non-numeric
			        // id raises NumberFormatException, which is caught below.
			        Long albumIdLong=Long.parseLong(adapter.owner.album_id.get(listPosition));
						Uri albumArtURI=ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumIdLong);
						InputStream in=adapter.context.getContentResolver().openInputStream(albumArtURI);
						try {
							artwork=BitmapFactory.decodeStream(in);
						} finally {
							// The stream is closed in finally, even when decoding throws.
							if (in!=null) in.close();
						}
			}
		}catch (FileNotFoundException ex) {
			// Any failure leaves artwork null, so onPostExecute keeps the default image.
			ex.printStackTrace();
		}catch (OutOfMemoryError ex) {
			ex.printStackTrace();
		}catch (Exception ex) {
			ex.printStackTrace();
		}catch (Throwable ex) {
			ex.printStackTrace();
		}
		return null;
     }


     @Override
     protected void onPostExecute(String s) {
          super.onPostExecute(s);

          // The check is repeated on the UI thread because the holder may have been rebound to
          // another row while decoding ran.
          if (mHolder.position == mPosition && artwork!=null) {
               finalHolder.Image.setImageBitmap(artwork); //Setting the image to the Imageview

        //Apply Fade In animation
        AlphaAnimation animation=new AlphaAnimation((float)0.1, 1);
            // The fade goes from 10% to full opacity over 200 ms.
            animation.setDuration(200);
            finalHolder.Image.startAnimation(animation);

               
          }//end of if
               
     }//end of onPostExecute

}//end of loadimage class
