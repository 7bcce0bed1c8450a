/*
 * Maps the getImageUrl and setImageUrl spellings onto TwitterItem's getImageURL and setImageURL,
 * so both names read and write the same value.
 */
package com.norvario.montgomerycounty;

/**
 * One Facebook post: date, description, URL and image address, kept in TwitterItem's fields.
 */
public class FacebookItem extends TwitterItem {

	public String getImageUrl() {
		return getImageURL();
	}

	public void setImageUrl(String imageUrl) {
		setImageURL(imageUrl);
	}
}
