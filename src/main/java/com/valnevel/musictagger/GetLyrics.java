/*
 * Looks up the lyrics for one song on AZLyrics through the SearchLyrics library. grabLyrics fills
 * a search bean with whichever of artist, album and song are non-empty, asks for one top result
 * and, when caution is set, pauses before searching. It returns that result's text with &quot;
 * turned into a double quote. A search exception returns "LOOKUP ERROR", and no result returns
 * null, so callers can tell the two apart.
 */
package com.valnevel.musictagger;

import com.renlerio.lyrics.SearchLyrics;
import com.renlerio.lyrics.beans.Lyrics;
import com.renlerio.lyrics.beans.SearchLyricsBean;
import com.renlerio.lyrics.exception.SearchLyricsException;
import com.renlerio.lyrics.util.Sites;

import java.util.List;

public class GetLyrics {

    public GetLyrics(){

    }

    public String grabLyrics(String artist, String album, String song, boolean caution){
        String lyrics = null;
        SearchLyrics search = new SearchLyrics();
        SearchLyricsBean searchBean = new SearchLyricsBean();
        searchBean.setTopMaxResult(1);
        searchBean.setSites(Sites.AZLYRICS);
        if(artist!=null&&!artist.equals("")) {
            searchBean.setSongArtist(artist);
        }if(album!=null&&!album.equals("")) {
            searchBean.setSongAlbum(album);
        }if(song!=null&&!song.equals("")) {
            searchBean.setSongName(song);
        }
        // With caution, each call waits 1.5 seconds before querying; an interrupt only cuts the
        // wait short and the search still runs.
        if(caution) {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        List<Lyrics> result;
        try {
            result = search.searchLyrics(searchBean);
        } catch (SearchLyricsException e) {
            e.printStackTrace();
            return "LOOKUP ERROR";
        }
        // The loop keeps the last result's text; an empty result list leaves lyrics null.
        for (Lyrics song2 : result) {
            lyrics=song2.getText();
        }
        if(lyrics!=null) {
            // Only the &quot; entity is unescaped; other HTML entities stay as they are.
            if (lyrics.contains("&quot;")) {
                lyrics = lyrics.replaceAll("&quot;", "\"");
            }
        }

        return lyrics;
    }
}
