/*
 * Fetches each given page with jsoup, cuts the lyrics out of the raw HTML with a regex anchored on
 * a fixed comment, and wraps non-empty text in Lyrics objects tagged AZLYRICS. getLyrics calls
 * parse once per URL and keeps only non-null results, while an IOException from any fetch aborts
 * the whole batch as a SearchLyricsException.
 */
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Parser implementation of {@link LyricsParser} used to parse Azlyrics URLs.
 *
 */
public class AzLyricsParser implements LyricsParser {
	
	/* (non-Javadoc)
	 * @see com.renlerio.lyrics.lyricsparser.LyricsParser#getLyrics(java.util.List)
	 */
	public List<Lyrics> getLyrics(final List<URL> urlList) throws SearchLyricsException {

		// A null URL list yields an empty list rather than null.
		final List<Lyrics> list = new ArrayList<Lyrics>();
		if(urlList!=null) {
			for(final URL url : urlList) {
				
				// parse returns null when the status is not 200, the pattern does not match, or
				// cleanup leaves no text, so such URLs are skipped.
				final Lyrics result = parse(url.toString());
				if(result!=null) {
					list.add(result);
				}
			}
		}
		return list;
	}
	
	/**
	 * Parses the Azlyrics URL, extracts the lyrics text and creates a {@link Lyrics} object for storing Lyrics information.
	 * 
	 * @param url Azlyrics link
	 * @return Lyrics object
	 * @throws SearchLyricsException exception thrown if searching for lyrics fails
	 */
	private Lyrics parse(String url) throws SearchLyricsException {
		
		Lyrics result = null;
		
		try 
		{
			System.out.println("THIS IS THE PROBLEM URL: " +url);
			
			// This system property is JVM-wide, so it affects every later HTTP connection in the
			// process.
			System.setProperty("http.keepAlive", "false");
			Connection connection = Jsoup.connect(url);
			Connection resposne = connection.userAgent("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21").timeout(10000);
			Document doc;
			// execute() and get() each send a request, so the page is fetched twice, and only
			// status 200 leads to parsing.
			if(resposne.execute().statusCode() == 200){
		        doc = connection.get();
		    }else {
		    	doc=null;
		    }
			
			if(doc!=null) 
			{
				String gh = doc.html();
				
					
				// Use the below regular expression to retrieve exact lyrics text
				final Pattern p = Pattern.compile("<!-- Usage of azlyrics.com content by any third-party lyrics provider is prohibited by our licensing agreement. Sorry about that. -->"+ "(.*)" + "</div>", Pattern.DOTALL);
				final Matcher match = p.matcher(gh);
				String lyr ="";
				// The greedy (.*) with DOTALL runs to the last </div> on the page, so group 1
				// holds the lyrics plus trailing markup.
				if(match.find())
				{
					gh=match.group(1);
					gh=gh.replaceAll("(\r\n|\n)", "");
					gh=gh.replaceAll("<br>", "\n\n");
					gh=gh.replaceAll("<i>", "");
					gh=gh.replaceAll("</i>", "");
					gh=gh.replaceAll("<div>", "");
					gh=gh.replaceAll("</div>", "");
					// Runs of two or more spaces are deleted outright, so "a  b" becomes "ab",
					// while single spaces stay.
					gh=gh.replaceAll("  +", "");
					lyr = gh;
					lyr=lyr.trim();
				}
				
				if(lyr.length() > 0) 
				{
					// Keeps only the text before the first remaining '<', which cuts off the
					// trailing markup captured by the greedy group.
					lyr=lyr.substring(0,lyr.indexOf("<"));
					lyr = lyr.trim();							
					lyr = HtmlUtil.removeHTMLTags(HtmlUtil.replaceBrWithNewLine(lyr));
					if(lyr.length() > 0) {
						result = new Lyrics();
						result.setLink(url);
						result.setText(lyr);
						result.setSites(Sites.AZLYRICS);
					}
				}
			}
			else 
				{
					System.out.println("DOCUMENT FROM LINK IS NULL");
				}
		} catch(IOException e)
			{
				throw new SearchLyricsException(e);
			}
		return result;
	}

}
