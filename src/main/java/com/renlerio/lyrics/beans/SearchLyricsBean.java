package com.renlerio.lyrics.beans;

import com.renlerio.lyrics.util.Sites;

/**
 * What to search for: the song's artist, album (optional) and name, the site to read and how many
 * result pages to read at most.
 */
public class SearchLyricsBean {

	private int topMaxResult;
	private Sites sites;
	private String songArtist;
	private String songAlbum;
	private String songName;

	public int getTopMaxResult() {
		return topMaxResult;
	}

	public void setTopMaxResult(final int topMaxResult) {
		this.topMaxResult = topMaxResult;
	}

	public Sites getSites() {
		return sites;
	}

	public void setSites(final Sites sites) {
		this.sites = sites;
	}

	public String getSongArtist() {
		return songArtist;
	}

	public void setSongArtist(final String songArtist) {
		this.songArtist = songArtist;
	}

	public String getSongAlbum() {
		return songAlbum;
	}

	public void setSongAlbum(final String songAlbum) {
		this.songAlbum = songAlbum;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(final String songName) {
		this.songName = songName;
	}
}
