/*
 * Adds to TwitterItem a list of image addresses that starts empty and is filled in place through
 * the returned list; the list itself is never replaced.
 */
package com.norvario.montgomerycounty;

import java.util.ArrayList;

/**
 * One post of RSSActivity's list: TwitterItem's fields (title, description, date, day, month, URL,
 * image address) and the post's list of image addresses.
 */
public class BlogItem extends TwitterItem {

	private final ArrayList<String> images = new ArrayList<String>();

	public ArrayList<String> getImages() {
		return images;
	}
}
