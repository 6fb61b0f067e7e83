/*
 * Supplies the four pages of the main tag editing screen to its ViewPager, in the order ID3v1
 * editor, ID3v2 editor, lyrics and artwork. Tab titles are read at call time from fields on the
 * owning activity, so a field still unset gives a null title.
 */
package com.valnevel.musictagger;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class MainPagerAdapter extends FragmentPagerAdapter {
    final edit_interface_main activity;

    public MainPagerAdapter(edit_interface_main activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Indexes here must match getCount and getPageTitle; any position outside 0 to 3 yields
        // null.
        if (position == 0) {
            fragment = new edit_interface_ID3v1();
        }
        if (position == 1) {
            fragment = new edit_interface_ID3v2();
        }
        if (position == 2) {
            fragment = new edit_interface_lyrics();
        }
        if (position == 3) {
            fragment = new edit_interface_artwork();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        if (position == 0) {
            title = activity.ID3v1Title;
        }
        if (position == 1) {
            title = activity.ID3v2Title;
        }
        if (position == 2) {
            title = activity.lyricsTitle;
        }
        if (position == 3) {
            title = activity.artworkTitle;
        }

        return title;
    }
}
