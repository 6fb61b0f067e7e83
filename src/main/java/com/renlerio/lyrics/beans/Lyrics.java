package com.renlerio.lyrics.beans;

import com.renlerio.lyrics.util.Sites;

/**
 * Lyrics found on one page: its link, its text and the site it came from.
 */
public class Lyrics {

	private String link;
	private String text;
	private Sites sites;

	public void setLink(final String link) {
		this.link = link;
	}

	public String getText() {
		return text;
	}

	public void setText(final String text) {
		this.text = text;
	}

	public void setSites(final Sites sites) {
		this.sites = sites;
	}
}
