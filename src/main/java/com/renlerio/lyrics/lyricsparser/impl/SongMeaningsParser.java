package com.renlerio.lyrics.lyricsparser.impl;

import com.renlerio.lyrics.beans.Lyrics;
import com.renlerio.lyrics.exception.SearchLyricsException;
import com.renlerio.lyrics.lyricsparser.LyricsParser;
import com.renlerio.lyrics.util.HtmlUtil;
import com.renlerio.lyrics.util.Sites;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Parser implementation of {@link LyricsParser} used to parse Songmeanings URLs.
 *
 */
public class SongMeaningsParser implements LyricsParser{

	/* (non-Javadoc)
	 * @see com.renlerio.lyrics.lyricsparser.LyricsParser#getLyrics(java.util.List)
	 */
	public List<Lyrics> getLyrics(final List<URL> urlList) throws SearchLyricsException {

		// A null or empty URL list gives an empty result list.
		final List<Lyrics> list = new ArrayList<Lyrics>();
		if(urlList!=null) {
			for(final URL url : urlList) {
				
				// An IOException from one URL throws immediately and drops the results already
				// gathered.
				final Lyrics result = parse(url.toString());
				if(result!=null) {
					list.add(result);
				}
			}
		}
		return list;
	}
	
	/**
	 * Parses the Songmeanings URL, extracts the lyrics text and creates a {@link Lyrics} object for storing Lyrics information.
	 * 
	 * @param url Songmeanings link
	 * @return Lyrics object
	 * @throws SearchLyricsException exception thrown if searching for lyrics fails
	 */
	private Lyrics parse(final String url) throws SearchLyricsException {
		
		Lyrics result = null;
		try 
		{
			final Document doc = Jsoup.connect(url).get();
			// pages without a lyrics block yield no result
			final Element textBlock = doc.getElementById("textblock");
			// toString includes the block's own tags, which removeHTMLTags then strips.
			final String lyr = textBlock != null ? textBlock.toString() : "";
			if(lyr.length() > 0) {
				String result1 = HtmlUtil.removeHTMLTags(HtmlUtil.replaceBrWithNewLine(lyr));
				// The check is repeated after stripping, since a block holding only markup leaves
				// empty text and gives no result.
				if(result1.length() > 0) {
					result = new Lyrics();
					result.setLink(url);
					result.setText(result1);
					result.setSites(Sites.SONGMEANINGS);
				}
			}
		} catch(final IOException e)
			{
				throw new SearchLyricsException(e);
			}
		return result;
	}
	
}
