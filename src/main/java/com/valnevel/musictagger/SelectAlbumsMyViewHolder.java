/*
 * Holds the views of one singlerow row, so a recycled row is refilled without looking them up
 * again.
 */
package com.valnevel.musictagger;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class SelectAlbumsMyViewHolder{
	     TextView Title;
	     TextView album;
	     CheckBox checkbox;
	     TextView description;
	     ImageView Image;
	     /**
	      * The list position the row currently shows; SelectAlbumsLoadImage compares it with its
	      * own position to discard stale art.
	      */
	     int position;
	     final SelectAlbumsImageAdapter adapter;
	     
	     SelectAlbumsMyViewHolder(SelectAlbumsImageAdapter adapter, View v) {
	    	 this.adapter = adapter;
	    	 Image = (ImageView)v.findViewById(R.id.singlerowimage);
	         Title = (TextView)v.findViewById(R.id.textView1);
	         description = (TextView)v.findViewById(R.id.textView2);
	         checkbox = (CheckBox)v.findViewById(R.id.checkBox1);
	         album = (TextView)v.findViewById(R.id.textView3);
	     }
}
