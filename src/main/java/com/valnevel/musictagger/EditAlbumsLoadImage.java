/*
 * Loads one row's album art off the main thread. It shows a placeholder first, decodes the art
 * from the media store's album-art Uri in the background, and sets it with a short fade only if
 * the row still shows the same position. Because both the background and result steps check the
 * holder's position, a row recycled during the load keeps its new binding.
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

class EditAlbumsLoadImage extends AsyncTask<String,String,String> {
    Bitmap artwork;
    final int position;
    int mPosition;
    final EditAlbumsMyViewHOlder finalHolder;
    EditAlbumsMyViewHOlder mHolder;
    final EditAlbumsImageAdapter adapter;

    /**
     * Both positions receive the same value from the adapter: position indexes the album id list,
     * and mPosition is compared with the holder's.
     */
    public EditAlbumsLoadImage(EditAlbumsImageAdapter adapterObject,int position,EditAlbumsMyViewHOlder mHolder,EditAlbumsMyViewHOlder finalHolder,int position2){
        adapter=adapterObject;
        this.finalHolder=finalHolder;
        this.position=position2;
        this.mPosition=position;
        this.mHolder=mHolder;
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        finalHolder.Image.setImageResource(R.drawable.dummy);
    }

    protected String doInBackground(String... urls) {
        try{
            if (mHolder.position == mPosition){
                Long albumId=Long.parseLong(adapter.activity.album_ids_populate.get(position));

                Uri artworkUri= Uri.parse("content://media/external/audio/albumart");

                Uri albumArt= ContentUris.withAppendedId(artworkUri,albumId);

                InputStream artStream=adapter.context.getContentResolver().openInputStream(albumArt);
                try{
                    artwork= BitmapFactory.decodeStream(artStream);
                }
                finally{
                    if(artStream!=null) artStream.close();
                }
            }
        }
        catch(FileNotFoundException e){
            e.printStackTrace();
        }
        catch(OutOfMemoryError e){
            e.printStackTrace();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        catch(Throwable e){
            e.printStackTrace();
        }

        return null;
    }

    protected void onPostExecute(String unused){
        super.onPostExecute(unused);
        // The fade runs from 0.1 to full opacity over 200 ms.
        if(mHolder.position==mPosition) {

            if(artwork!=null) {
                finalHolder.Image.setImageBitmap(artwork);
                AlphaAnimation fadeInAnimation = new AlphaAnimation(0.1f, 1f);
                fadeInAnimation.setDuration(200);
                finalHolder.Image.startAnimation(fadeInAnimation);
            }
        }
    }
}
