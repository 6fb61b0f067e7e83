package com.renlerio.lyrics.lyricsparser;

import com.renlerio.lyrics.beans.Lyrics;
import com.renlerio.lyrics.exception.SearchLyricsException;

import java.net.URL;
import java.util.List;

/**
 * A parser reads the lyrics pages of one site.
 */
public interface LyricsParser {

	/**
	 * Fetches each URL and returns the lyrics found on those pages.
	 *
	 * @param urlList lyrics page links
	 * @return lyrics found, possibly empty
	 * @throws SearchLyricsException exception thrown if fetching a page fails
	 */
	List<Lyrics> getLyrics(List<URL> urlList) throws SearchLyricsException;
}
