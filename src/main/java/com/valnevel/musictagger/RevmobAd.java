/*
 * Keeps three values as strings in a private SharedPreferences file: the start time, an ad count
 * and the last ad time. The constructor seeds them only when no start time is stored yet, while
 * startAppCache overwrites them, and the static fields, with the current time, "0" and "0" on
 * every call. readCache and writeCache move all three as one list in the fixed order start time,
 * count, last time, which both methods must keep.
 */
package com.valnevel.musictagger;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class RevmobAd {

	private final String LOG_TAG = "InterstitialAd";
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	Context context;
	private File cacheFile;
	private static long APP_START_TIME;
	private static int AD_NUMBER;
	private static long LAST_AD_TIME;

	public RevmobAd(Context context) {
		this.context = context;
		SharedPreferences app_stats = this.context.getSharedPreferences(
				"ADMOB", Context.MODE_PRIVATE);
		// "false" is the default only for this check, so stored values survive later constructions
		// and only the first one seeds them.
		if (app_stats.getString("APP_START_TIME", "false").equals("false")) {
			SharedPreferences.Editor editor = app_stats.edit();
			editor.putString("APP_START_TIME", String.valueOf(getTime()));
			editor.putString("AD_NUMBER", "0");
			editor.putString("LAST_AD_TIME", "0");
			editor.commit();
		}

	}

	/**
	 * Current wall-clock time in milliseconds since the epoch; toMillis(false) makes the
	 * conversion use the Time object's own daylight-saving field.
	 */
	public long getTime() {
		Time now = new Time();
		now.setToNow();
		return (now.toMillis(false));
	}

	private void showInterstitial() {
	}

	private void loadInterstitial() {
		try {
			Log.d(LOG_TAG, "loading ad");
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private String getErrorReason(int errorCode) {
		return "";

	}

	public void overrideAd() {
	}

	public void getAd(final Context context) {
	}

	public void startAppCache() {
		java.lang.System.out.println("WIPING AND WRITING CACHE");
		// Calls getTime twice, so the static value and the stored one can differ by a few
		// milliseconds.
		APP_START_TIME = getTime();
		AD_NUMBER = 0;
		LAST_AD_TIME = 0;
		SharedPreferences app_stats = context.getSharedPreferences("ADMOB",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = app_stats.edit();
		editor.putString("APP_START_TIME", String.valueOf(getTime()));
		editor.putString("AD_NUMBER", "0");
		editor.putString("LAST_AD_TIME", "0");
		// commit writes synchronously on the calling thread; its success result is ignored.
		editor.commit();
	}

	/**
	 * cache needs at least three entries in readCache's order, or get throws
	 * IndexOutOfBoundsException.
	 */
	private void writeCache(ArrayList<String> cache) {

		SharedPreferences app_stats = context.getSharedPreferences("ADMOB",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = app_stats.edit();
		editor.putString("APP_START_TIME", cache.get(0));
		editor.putString("AD_NUMBER", cache.get(1));
		editor.putString("LAST_AD_TIME", cache.get(2));
		editor.commit();
	}

	private ArrayList<String> readCache() {
		ArrayList<String> cache = new ArrayList<String>();

		SharedPreferences app_stats = context.getSharedPreferences("ADMOB",
				Context.MODE_PRIVATE);

		// Missing keys read as "0", unlike the constructor's "false" default.
		cache.add(app_stats.getString("APP_START_TIME", "0"));
		cache.add(app_stats.getString("AD_NUMBER", "0"));
		cache.add(app_stats.getString("LAST_AD_TIME", "0"));

		return cache;
	}

	private void ad(final Context context, ArrayList<String> cache) {
	}

}
