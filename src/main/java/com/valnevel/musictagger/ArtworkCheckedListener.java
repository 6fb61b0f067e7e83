package com.valnevel.musictagger;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Keeps owner.checked_state in step with one row's checkbox and shows or hides the autotag
 * controls depending on whether any row is checked.
 */
class ArtworkCheckedListener implements CompoundButton.OnCheckedChangeListener {
	
	final MyViewHOlder finalHolder;
	final int position;
	final imageAdapter adapter;
	
	ArtworkCheckedListener(imageAdapter adapter, MyViewHOlder holder,int position){
		this.adapter=adapter;
		this.finalHolder=holder;
		this.position=position;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The checkbox is read directly instead of isChecked; both agree because this listener is
		// bound to that same checkbox.
		if(finalHolder.checkbox.isChecked()){
			if(adapter.owner.relativeLayout.getVisibility()==View.INVISIBLE){
				adapter.owner.relativeLayout.setVisibility(View.VISIBLE);
			}
			adapter.owner.checked_state.set(position,true);//Changing the state of the checkboxes to checked
			adapter.owner.fabAutotag.show(true);//Autotag fab animated show not called when in search
			adapter.owner.organise_music.setVisible(true);
			adapter.owner.listview.setPadding(0, 0, 0, adapter.owner.getResources().getDimensionPixelSize(R.dimen.autotag_listview_padding));
		}else{
			adapter.owner.checked_state.set(position,false);//Changing the state of the checkboxes to unchecked
			Boolean checked=false;
			// Scans every state, so unchecking one row hides the controls only when no row at all
			// remains checked.
			for(Boolean state:adapter.owner.checked_state){
				checked=state==true?true:checked;
			}
			if(!checked){
				adapter.owner.fabAutotag.hide(true);//Autotag fab animated hide not called when in search
				adapter.owner.organise_music.setVisible(false);
				adapter.owner.listview.setPadding(0, 0, 0, 0);
			}
		}
	}//end of onCheckedChanged
}
