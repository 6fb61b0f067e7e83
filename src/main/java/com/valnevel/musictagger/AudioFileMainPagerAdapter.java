/*
 * Supplies the three pages of the audio-file editing screen to its ViewPager: a tag editor, a
 * lyrics editor and an artwork editor, in that order. Tab titles are read from fields on the
 * owning activity.
 */
package com.valnevel.musictagger;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class AudioFileMainPagerAdapter extends FragmentPagerAdapter {
    final edit_interface_audiofile_main activity;

    public AudioFileMainPagerAdapter(edit_interface_audiofile_main activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions outside 0 to 2 match no branch and yield null; getCount keeps the pager from
        // asking for them.
        if (position == 0) {
            fragment = new edit_interface_audiofile();
        }
        if (position == 1) {
            fragment = new edit_interface_lyrics();
        }
        if (position == 2) {
            fragment = new edit_interface_artwork();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title = null;
        if (position == 0) {
            title = activity.editTagsTitle;
        }
        if (position == 1) {
            title = activity.lyricsTitle;
        }
        if (position == 2) {
            title = activity.artworkTitle;
        }

        return title;
    }
}
