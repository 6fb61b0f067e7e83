/*
 * Caches the views of one list row so that imageAdapter looks them up only once per inflated row,
 * then reuses them through the view tag.
 */
package com.valnevel.musictagger;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class MyViewHOlder {

	ImageView Image;
	TextView Title;
	TextView description;
	TextView album;
	CheckBox checkbox;
	/**
	 * Row index last bound to this holder by imageAdapter; loadimage compares it with its own
	 * index to decide whether fetched artwork still belongs here.
	 */
	int position;
	final imageAdapter adapter;
	
	MyViewHOlder(imageAdapter adapter,View v){
		this.adapter=adapter;
		this.Image = (ImageView) v.findViewById(R.id.listImage);
	    this.Title = (TextView) v.findViewById(R.id.listTitle);
	    this.description=(TextView) v.findViewById(R.id.listDesc);
	    this.checkbox=(CheckBox) v.findViewById(R.id.checkbox);
	    this.album=(TextView) v.findViewById(R.id.listAlbum);
	}
}
