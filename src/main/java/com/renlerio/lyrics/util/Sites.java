package com.renlerio.lyrics.util;

/**
 * Lyrics sites that can be searched. The name is the host word that {@link FilterURL} looks for
 * in a result link.
 */
public enum Sites {

	AZLYRICS("azlyrics"),
	METROLYRICS("metrolyrics"),
	SONGMEANINGS("songmeanings");

	private final String name;

	Sites(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
