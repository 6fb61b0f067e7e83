/*
 * Converts URL strings into URL objects in input order and stops once limit of them are collected.
 * When a site is given, only strings whose lowercase form contains the site's name past the first
 * character are kept. A malformed string throws MalformedURLException.
 */
package com.renlerio.lyrics.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FilterURL {

	public static List<URL> filter(Sites site, List<String> urls, int limit) throws MalformedURLException {
		
		List<URL> returnList = new ArrayList<URL>();
		if(site != null) {
			for(String url: urls) {
				if(url.toLowerCase().indexOf(site.getName()) > 0) {
					returnList.add(new URL(url));
					if(returnList.size() >= limit) {
						break;
					}
				}
			}
		} else {
			for(String url: urls) {
				returnList.add(new URL(url));
				if(returnList.size() >= limit) {
					break;
				}
			}	
		}
		return returnList;
	}
}
