/*
 * Regex string cleanups for HTML text: br tags become line breaks, tags and &quot; are removed,
 * and whitespace in URLs is escaped.
 */
package com.renlerio.lyrics.util;

public class HtmlUtil {

	public static String replaceBrWithNewLine(String content) {
		return content.replaceAll("(?i)<br[^>]*>", "\n");
	}

	public static String removeHTMLTags(String content) {
		// The match is non-greedy, so "<b>hi</b>" becomes "hi".
		return content.replaceAll("\\<.*?>","");
	}

	public static String removeQUOTTags(String content) {
		return content.replaceAll("&quot;", "");
	}
	
	public static String parseURL(String content) {
		return content.replaceAll("\\s", "%20");
	}
}
