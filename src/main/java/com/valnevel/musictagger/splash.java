/*
 * Shows a splash image that fades in over three seconds, then opens the main menu through an
 * implicit intent action after a four-second delay on a background thread. Leaving the screen
 * finishes it, and each start and stop of the screen also starts and ends a Flurry session.
 */
package com.valnevel.musictagger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

public class splash extends Activity {
	
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.splashscreen);

		ImageView iv = (ImageView) findViewById(R.id.imageView);

		// Alpha goes from 0.1 to 1 over 3000 ms, so the image is fully opaque a second before the
		// 4000 ms timer fires.
		AlphaAnimation anim = new AlphaAnimation((float) 0.1, 1);
		anim.setDuration(3000);
		iv.startAnimation(anim);
		iv.setVisibility(View.VISIBLE);

		final RevmobAd revmobAd = new RevmobAd(this);

		revmobAd.startAppCache();

		Thread timer = new Thread() {
			public void run() {
				try {
					sleep(4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// A splash left during the delay (onPause finished it) opens nothing.
					if (!isFinishing()) {
						Intent openMainMenu = new Intent("com.valnevel.musictagger.MAIN_MENU");
						startActivity(openMainMenu);
					}
				}
			}
		};
		timer.start();
	}	

	@Override
	protected void onPause() {

		super.onPause();
		// Starting the main menu also pauses this screen, so the splash finishes itself and is not
		// left under the menu.
		finish();

	}

	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
