/*
 * Shows a two-page swipe view: page 0 is musicbrainz_interface_tracks and page 1 is
 * musicbrainz_interface_albumart, with titles taken from string resources. On Android versions
 * above KITKAT_WATCH it also checks each external SD card path. At the first path that is not
 * writable, it shows a non-cancelable dialog whose OK button opens the system folder picker. The
 * picked tree URI is stored through PreferenceUtil, and its read and write permission is made
 * persistent.
 */
package com.valnevel.musictagger;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import java.io.File;

public class musicbrainz_tracksmain extends AppCompatActivity{
	ViewPager viewPager=null;
	String tracksTitle;
	String artworkTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_musicbrainz_musicbrainz_tracksmain);
		viewPager=(ViewPager) findViewById(R.id.viewpager_musicbrainz_releasetype);
		FragmentManager fm=getSupportFragmentManager();
		viewPager.setAdapter(new MusicBrainzAdapter(fm));
		artworkTitle=getString(R.string.probablealbumartworks);
		tracksTitle=getString(R.string.tracks);
		// The check runs only above KITKAT_WATCH, which means Lollipop and later, where
		// ACTION_OPEN_DOCUMENT_TREE is available.
		if(android.os.Build.VERSION.SDK_INT>android.os.Build.VERSION_CODES.KITKAT_WATCH)
		{
			for(String currentPath:FileUtil.getExtSdCardPaths(this))
			{
				java.lang.System.out.println("SD CARDS: " + currentPath);
				if(!FileUtil.isWritableNormalOrSaf(new File(currentPath)))
				{
					AlertDialog alertdialog = new AlertDialog.Builder(musicbrainz_tracksmain.this).create();
					alertdialog.setCancelable(false);
					alertdialog.setTitle(getResources().getString(R.string.openmusictagger));
					String message=getResources().getString(R.string.openmusictagger_good)+"\n\n"+currentPath;
					alertdialog.setMessage(message);
					alertdialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							musicbrainz_tracksmain.this.triggerStorageAccessFramework();
							
						}
					});
					alertdialog.show();
					// Stops after the first unwritable card, so only one dialog appears even when
					// several cards fail the check.
					break;}
			}
		}
		
	}
	
	class MusicBrainzAdapter extends FragmentPagerAdapter
	{
		public MusicBrainzAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int arg0) {
			// Any position other than 0 or 1 returns null; getCount of 2 keeps the pager from
			// asking for one.
			Fragment fragment = null;
			if(arg0==0)
			{
				fragment=new musicbrainz_interface_tracks();
			}
			if(arg0==1)
			{
				fragment=new musicbrainz_interface_albumart();
			}
			return fragment;
		}
		
		@Override
		public int getCount() {
			return 2;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			String pageTitle = null;
			if(position==0)
				pageTitle=tracksTitle;
			if(position==1)
				pageTitle=artworkTitle;
			return pageTitle;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_enter_left_to_right, R.anim.anim_exit_right_to_left);
	}

	final void triggerStorageAccessFramework() {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
		// Request code 42 marks this folder-picker request.
		startActivityForResult(intent, 42);
	}
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public final void onActivityResult(int requestCode, int resultCode,
									   Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
		// Any OK result is treated as a picked folder; a cancelled picker leaves the stored URI
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			Uri treeUri = resultData.getData();
			PreferenceUtil.setPersistedUri(this, treeUri);
			// Taking the persistable grant keeps read and write access to the picked tree after
			// the app restarts, instead of only for this activity's lifetime.
			this.getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
	}
}
