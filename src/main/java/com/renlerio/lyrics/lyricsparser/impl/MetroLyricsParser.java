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
import org.jsoup.select.Elements;

/**
 * Parser implementation of {@link LyricsParser} used to parse Metrolyrics URLs.
 *
 */
public class MetroLyricsParser implements LyricsParser{

	/* (non-Javadoc)
	 * @see LyricsParser#getLyrics(java.util.List)
	 */
	public List<Lyrics> getLyrics(final List<URL> urlList) throws SearchLyricsException {

		// An empty or null URL list gives an empty list, never null.
		final List<Lyrics> list = new ArrayList<Lyrics>();
		if(urlList!=null) {
			for(final URL url : urlList) {
				
				// Pages with no lyrics return null and are skipped; an IOException from any URL
				// ends the loop by throwing.
				final Lyrics result = parse(url.toString());
				if(result!=null) {
					list.add(result);
				}
			}
		}
		return list;
	}
	
	/**
	 * Parses the Metrolyrics URL, extracts the lyrics text and creates a {@link Lyrics} object for storing Lyrics information.
	 * 
	 * @param url Metrolyrics link
	 * @return Lyrics object
	 * @throws SearchLyricsException exception thrown if searching for lyrics fails
	 */
	private Lyrics parse(final String url) throws SearchLyricsException {
		
		Lyrics result = null;
		try 
		{
			final Document doc = Jsoup.connect(url).get();
			String lyr = "";
			// Every element whose class contains this text is read, in document order, so several
			// matching blocks are joined together.
			final Elements lyrics = doc.getElementsByAttributeValueContaining("class", "lyrics-body");
			if(lyrics!=null && lyrics.size()>0){
				for(final Element elem : lyrics){
					final Elements paraElems = elem.getElementsByTag("p");
					if(paraElems!=null && paraElems.size()>0){
						for(final Element paraElem : paraElems){
							String result1 = HtmlUtil.removeHTMLTags(HtmlUtil.replaceBrWithNewLine(paraElem.html()));
							// Each paragraph ends with a newline, so the text always ends with a
							// trailing newline.
							result1+="\n";
							lyr+=result1;
						}
					}
				}
			}
			// When nothing matched, no Lyrics object is created and null is returned.
			if(lyr.length() > 0) {
				result = new Lyrics();
				result.setLink(url);
				result.setText(lyr);
				result.setSites(Sites.METROLYRICS);
			}
		} catch(final IOException e)
			{
				throw new SearchLyricsException(e);
			}
		return result;
	}
	
}
