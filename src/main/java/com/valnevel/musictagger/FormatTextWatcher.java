/*
 * Refreshes the tag preview whenever the format pattern is edited. After each change it runs the
 * format text and the filename held in the shared one-element array through
 * outer.convertFilenametoTags. For each of the twelve tags it writes the value into its preview
 * TextView and shows or hides the matching label depending on whether that value is empty. A null
 * result clears all previews and shows the syntaxError view, leaving label visibility as the last
 * successful parse set it.
 */
package com.valnevel.musictagger;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Every view reference is fixed at construction; the only changing input is the shared filename
 * array and the field's text.
 */
class FormatTextWatcher implements TextWatcher {

    final System outer;
    final Context context;
    final EditText formatField;
    /**
     * Shared one-element holder for the selected filename; this class only reads index 0, so it
     * previews whatever filename was last stored there.
     */
    final String[] currentFilename;
    /**
     * Each tag has a pair of views: the plain one is a label whose visibility is toggled, and the
     * Modify one shows the parsed value.
     */
    final TextView artist;
    final TextView artistModify;
    final TextView album;
    final TextView albumModify;
    final TextView title;
    final TextView titleModify;
    final TextView track;
    final TextView trackModify;
    final TextView albumArtist;
    final TextView albumArtistModify;
    final TextView genre;
    final TextView genreModify;
    final TextView discno;
    final TextView discnoModify;
    final TextView year;
    final TextView yearModify;
    final TextView composer;
    final TextView composerModify;
    final TextView label;
    final TextView labelModify;
    final TextView artistSort;
    final TextView artistSortModify;
    final TextView comment;
    final TextView commentModify;
    final TextView syntaxError;

    FormatTextWatcher(System outer, Context context, EditText formatField, String[] currentFilename, TextView artist, TextView artistModify, TextView album, TextView albumModify, TextView title, TextView titleModify, TextView track, TextView trackModify, TextView albumArtist, TextView albumArtistModify, TextView genre, TextView genreModify, TextView discno, TextView discnoModify, TextView year, TextView yearModify, TextView composer, TextView composerModify, TextView label, TextView labelModify, TextView artistSort, TextView artistSortModify, TextView comment, TextView commentModify, TextView syntaxError) {
        this.outer = outer;
        this.context = context;
        this.formatField = formatField;
        this.currentFilename = currentFilename;
        this.artist = artist;
        this.artistModify = artistModify;
        this.album = album;
        this.albumModify = albumModify;
        this.title = title;
        this.titleModify = titleModify;
        this.track = track;
        this.trackModify = trackModify;
        this.albumArtist = albumArtist;
        this.albumArtistModify = albumArtistModify;
        this.genre = genre;
        this.genreModify = genreModify;
        this.discno = discno;
        this.discnoModify = discnoModify;
        this.year = year;
        this.yearModify = yearModify;
        this.composer = composer;
        this.composerModify = composerModify;
        this.label = label;
        this.labelModify = labelModify;
        this.artistSort = artistSort;
        this.artistSortModify = artistSortModify;
        this.comment = comment;
        this.commentModify = commentModify;
        this.syntaxError = syntaxError;
    }

    /**
     * Only afterTextChanged does work, so the preview is computed once per edit, after the new
     * text is in place.
     */
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    public void afterTextChanged(Editable editable) {
        // Reads formatField directly instead of the editable argument and recomputes all twelve
        // tags on every text change.
        ArrayList modInfo = this.outer.convertFilenametoTags(this.context, this.formatField.getText().toString(), this.currentFilename[0]);
        // A non-null list must hold at least twelve String entries; a shorter list throws
        // IndexOutOfBoundsException and a non-String entry ClassCastException.
        if (modInfo != null) {
            // Both branches write the value, so an empty result still overwrites an older preview;
            // only the label's visibility depends on emptiness. For example, if index 0 is "", the
            // artist label becomes INVISIBLE and artistModify is set to "".
            if (!((String) modInfo.get(0)).equals("")) {
                this.artist.setVisibility(View.VISIBLE);
                this.artistModify.setText((CharSequence) modInfo.get(0));
            } else {
                // INVISIBLE keeps the artist label's space in the layout, unlike the GONE used for
                // most other labels, which removes it and lets later rows move up.
                this.artist.setVisibility(View.INVISIBLE);
                this.artistModify.setText((CharSequence) modInfo.get(0));
            }

            if (!((String) modInfo.get(1)).equals("")) {
                this.album.setVisibility(View.VISIBLE);
                this.albumModify.setText((CharSequence) modInfo.get(1));
            } else {
                // GONE removes the album label from layout entirely, so rows below it shift up
                // when album parses to an empty value.
                this.album.setVisibility(View.GONE);
                this.albumModify.setText((CharSequence) modInfo.get(1));
            }

            if (!((String) modInfo.get(2)).equals("")) {
                this.title.setVisibility(View.VISIBLE);
                this.titleModify.setText((CharSequence) modInfo.get(2));
            } else {
                this.title.setVisibility(View.GONE);
                this.titleModify.setText((CharSequence) modInfo.get(2));
            }

            // Index 3 feeds the track preview; an empty track value removes the track label with
            // GONE.
            if (!((String) modInfo.get(3)).equals("")) {
                this.track.setVisibility(View.VISIBLE);
                this.trackModify.setText((CharSequence) modInfo.get(3));
            } else {
                this.track.setVisibility(View.GONE);
                this.trackModify.setText((CharSequence) modInfo.get(3));
            }

            if (!((String) modInfo.get(4)).equals("")) {
                this.albumArtist.setVisibility(View.VISIBLE);
                this.albumArtistModify.setText((CharSequence) modInfo.get(4));
            } else {
                // Like artist, album artist uses INVISIBLE, so its empty row keeps its height
                // while other empty tags collapse.
                this.albumArtist.setVisibility(View.INVISIBLE);
                this.albumArtistModify.setText((CharSequence) modInfo.get(4));
            }

            if (!((String) modInfo.get(5)).equals("")) {
                this.genre.setVisibility(View.VISIBLE);
                this.genreModify.setText((CharSequence) modInfo.get(5));
            } else {
                this.genre.setVisibility(View.GONE);
                this.genreModify.setText((CharSequence) modInfo.get(5));
            }

            if (!((String) modInfo.get(6)).equals("")) {
                this.discno.setVisibility(View.VISIBLE);
                this.discnoModify.setText((CharSequence) modInfo.get(6));
            } else {
                this.discno.setVisibility(View.GONE);
                this.discnoModify.setText((CharSequence) modInfo.get(6));
            }

            if (!((String) modInfo.get(7)).equals("")) {
                this.year.setVisibility(View.VISIBLE);
                this.yearModify.setText((CharSequence) modInfo.get(7));
            } else {
                this.year.setVisibility(View.GONE);
                this.yearModify.setText((CharSequence) modInfo.get(7));
            }

            if (!((String) modInfo.get(8)).equals("")) {
                this.composer.setVisibility(View.VISIBLE);
                this.composerModify.setText((CharSequence) modInfo.get(8));
            } else {
                this.composer.setVisibility(View.GONE);
                this.composerModify.setText((CharSequence) modInfo.get(8));
            }

            if (!((String) modInfo.get(9)).equals("")) {
                this.label.setVisibility(View.VISIBLE);
                this.labelModify.setText((CharSequence) modInfo.get(9));
            } else {
                this.label.setVisibility(View.GONE);
                this.labelModify.setText((CharSequence) modInfo.get(9));
            }

            if (!((String) modInfo.get(10)).equals("")) {
                this.artistSort.setVisibility(View.VISIBLE);
                this.artistSortModify.setText((CharSequence) modInfo.get(10));
            } else {
                this.artistSort.setVisibility(View.GONE);
                this.artistSortModify.setText((CharSequence) modInfo.get(10));
            }

            if (!((String) modInfo.get(11)).equals("")) {
                this.comment.setVisibility(View.VISIBLE);
                this.commentModify.setText((CharSequence) modInfo.get(11));
            } else {
                this.comment.setVisibility(View.GONE);
                this.commentModify.setText((CharSequence) modInfo.get(11));
            }

            // The error view uses INVISIBLE, so showing or hiding it never moves the rows around
            // it.
            this.syntaxError.setVisibility(View.INVISIBLE);
        } else {
            // Only the preview values are cleared here; label visibility keeps whatever the last
            // successful parse set.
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
}
