/*
 * Loads one row's album art in the background. onPreExecute shows the default image,
 * doInBackground reads the album id at the row's position and decodes the bitmap from the
 * MediaStore album art URI, and onPostExecute fades it in. The adapter passes the same holder and
 * the same position for both pairs of arguments. The position checks drop the result once that
 * holder has been rebound to another row.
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

class SelectAlbumsLoadImage extends AsyncTask<String, String, String> {

	Bitmap artwork;
	final SelectAlbumsImageAdapter adapter;
	SelectAlbumsMyViewHolder mHolder;
	int mPosition;
	final SelectAlbumsMyViewHolder finalHolder;
	final int position;
	public SelectAlbumsLoadImage(SelectAlbumsImageAdapter adapter, int mPosition, SelectAlbumsMyViewHolder mHolder, SelectAlbumsMyViewHolder finalHolder, int position){
		this.adapter = adapter;
		this.finalHolder = finalHolder;
		this.position = position;
		this.mPosition = mPosition;
		this.mHolder = mHolder;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		finalHolder.Image.setImageResource(R.drawable.defaultimage);
	}

	@Override
	protected String doInBackground(String... args) {
		try{
			if(mHolder.position==mPosition){
				// An empty or non-numeric album id throws here and is caught below, which leaves
				// the default image in place.
				Long songID = Long.parseLong(adapter.activity.album_ids_populate.get(position));

				Uri albumArtUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), songID);
				InputStream artStream = adapter.context.getContentResolver().openInputStream(albumArtUri);
				try{
					artwork = BitmapFactory.decodeStream(artStream);
				}finally{
					if(artStream != null) artStream.close();
				}
			}
		}catch(FileNotFoundException e){e.printStackTrace();
		}catch(OutOfMemoryError er){er.printStackTrace();
		}catch(Exception e){e.printStackTrace();
		}catch(Throwable a){a.printStackTrace();}
		return null;
	}

	@Override
	protected void onPostExecute(String unused) {
		super.onPostExecute(unused);
		// Checked again because the row can be recycled while decoding runs.
		if(mHolder.position==mPosition){
			if(artwork != null){
				finalHolder.Image.setImageBitmap(artwork);
				// Fades from 10% to full opacity over 200 ms.
				AlphaAnimation fadeImage = new AlphaAnimation(0.1f, 1.0f);
				fadeImage.setDuration(200);
				finalHolder.Image.startAnimation(fadeImage);
			}
		}
	}
}
