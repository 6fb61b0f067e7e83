package com.renlerio.lyrics;

import com.renlerio.lyrics.beans.Lyrics;
import com.renlerio.lyrics.beans.SearchLyricsBean;
import com.renlerio.lyrics.exception.SearchLyricsException;
import com.renlerio.lyrics.lyricsparser.LyricsParser;
import com.renlerio.lyrics.lyricsparser.impl.AzLyricsParser;
import com.renlerio.lyrics.lyricsparser.impl.MetroLyricsParser;
import com.renlerio.lyrics.lyricsparser.impl.SongMeaningsParser;
import com.renlerio.lyrics.util.FilterURL;
import com.renlerio.lyrics.util.Sites;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Searches song lyrics: asks a lyrics search page for the song, keeps the result links of the
 * wanted site and reads those pages with the site's parser.
 */
public class SearchLyrics {

	/** Address of the search results page; the query goes in its "q" parameter. */
	static String searchUrl() {
		return System.getProperty("musictagger.lyrics.url", "https://search.azlyrics.com/search.php");
	}

	/**
	 * Searches lyrics for the song described by the bean.
	 *
	 * @param bean artist, optional album, song name, site and maximum number of results
	 * @return lyrics found, possibly empty
	 * @throws SearchLyricsException exception thrown if the search or a lyrics page cannot be read
	 */
	public List<Lyrics> searchLyrics(final SearchLyricsBean bean) throws SearchLyricsException {

		final String search = searchUrl();
		String query = "";
		for (final String part : new String[] {bean.getSongArtist(), bean.getSongName(), bean.getSongAlbum()}) {
			if (part != null) {
				query = (query + " " + part).trim();
			}
		}
		try {
			final Document doc = Jsoup.connect(search + "?q=" + URLEncoder.encode(query, "UTF-8"))
					.timeout(10000).get();
			// Every link on the results page except those back to the search page itself.
			final List<String> links = new ArrayList<String>();
			for (final Element a : doc.select("a[href]")) {
				final String link = a.attr("abs:href");
				if (link.length() > 0 && !link.startsWith(search)) {
					links.add(link);
				}
			}
			return parser(bean.getSites()).getLyrics(FilterURL.filter(bean.getSites(), links, bean.getTopMaxResult()));
		} catch (final IOException e) {
			throw new SearchLyricsException(e);
		}
	}

	private static LyricsParser parser(final Sites site) {
		if (site == Sites.METROLYRICS) {
			return new MetroLyricsParser();
		}
		if (site == Sites.SONGMEANINGS) {
			return new SongMeaningsParser();
		}
		return new AzLyricsParser();
	}
}
