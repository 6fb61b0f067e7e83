/*
 * Keeps the tag preview in step with the filename chosen in a spinner. On each selection it stores
 * the filename in a one-element array shared with other listeners. It then runs that filename and
 * the current format text through outer.convertFilenametoTags and writes the twelve results into
 * the preview TextViews. A null result clears every preview and shows the syntaxError view
 * instead.
 */
package com.valnevel.musictagger;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

class FilenameSpinnerListener implements OnItemSelectedListener {

    final System outer;
    /**
     * One-element array used as a mutable holder, so any other object given the same array sees
     * the latest selection.
     */
    final String[] currentFilename;
    /**
     * Filenames indexed by spinner position; the selected entry is cast to String.
     */
    final ArrayList spinnerInfo;
    final Context context;
    final EditText formatField;
    final TextView artistModify;
    final TextView albumModify;
    final TextView titleModify;
    final TextView trackModify;
    final TextView albumArtistModify;
    final TextView genreModify;
    final TextView discnoModify;
    final TextView yearModify;
    final TextView composerModify;
    final TextView labelModify;
    final TextView artistSortModify;
    final TextView commentModify;
    final TextView syntaxError;

    FilenameSpinnerListener(System outer, String[] currentFilename, ArrayList spinnerInfo, Context context, EditText formatField, TextView artistModify, TextView albumModify, TextView titleModify, TextView trackModify, TextView albumArtistModify, TextView genreModify, TextView discnoModify, TextView yearModify, TextView composerModify, TextView labelModify, TextView artistSortModify, TextView commentModify, TextView syntaxError) {
        this.outer = outer;
        this.currentFilename = currentFilename;
        this.spinnerInfo = spinnerInfo;
        this.context = context;
        this.formatField = formatField;
        this.artistModify = artistModify;
        this.albumModify = albumModify;
        this.titleModify = titleModify;
        this.trackModify = trackModify;
        this.albumArtistModify = albumArtistModify;
        this.genreModify = genreModify;
        this.discnoModify = discnoModify;
        this.yearModify = yearModify;
        this.composerModify = composerModify;
        this.labelModify = labelModify;
        this.artistSortModify = artistSortModify;
        this.commentModify = commentModify;
        this.syntaxError = syntaxError;
    }

    /**
     * Position indexes spinnerInfo directly, so the list must be in the same order as the
     * spinner's entries; for example, position 2 selects spinnerInfo.get(2).
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.currentFilename[0] = ((String) this.spinnerInfo.get(position));
        // The format is read fresh from formatField on each selection, so a pattern edited since
        // the last selection applies to the new filename.
        ArrayList modInfo = this.outer.convertFilenametoTags(this.context, this.formatField.getText().toString(), this.currentFilename[0]);
        // A non-null result needs at least twelve String entries in the order artist, album,
        // title, track, album artist, genre, disc number, year, composer, label, artist sort,
        // comment; fewer throws IndexOutOfBoundsException.
        if (modInfo != null) {
            this.artistModify.setText((CharSequence) modInfo.get(0));
            this.albumModify.setText((CharSequence) modInfo.get(1));
            this.titleModify.setText((CharSequence) modInfo.get(2));
            this.trackModify.setText((CharSequence) modInfo.get(3));
            this.albumArtistModify.setText((CharSequence) modInfo.get(4));
            this.genreModify.setText((CharSequence) modInfo.get(5));
            this.discnoModify.setText((CharSequence) modInfo.get(6));
            this.yearModify.setText((CharSequence) modInfo.get(7));
            this.composerModify.setText((CharSequence) modInfo.get(8));
            this.labelModify.setText((CharSequence) modInfo.get(9));
            this.artistSortModify.setText((CharSequence) modInfo.get(10));
            this.commentModify.setText((CharSequence) modInfo.get(11));
            // INVISIBLE rather than GONE keeps the error view's space, so the layout does not
            // shift when it toggles.
            this.syntaxError.setVisibility(View.INVISIBLE);
        } else {
            // Clearing every preview stops values from an earlier filename from showing next to
            // the syntax error.
            this.artistModify.setText("");
            this.albumModify.setText("");
            this.titleModify.setText("");
            this.trackModify.setText("");
            this.albumArtistModify.setText("");
            this.genreModify.setText("");
            this.discnoModify.setText("");
            this.yearModify.setText("");
            this.composerModify.setText("");
            this.labelModify.setText("");
            this.artistSortModify.setText("");
            this.commentModify.setText("");
            this.syntaxError.setVisibility(View.VISIBLE);
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {

    }
}
