/*
 * Plain holder of a photo's caption and image address. PhotoAdapter shows the address as the
 * cell's picture and the caption as its content description.
 */
package com.norvario.montgomerycounty;

/**
 * One photo of the grid: its caption and image address.
 */
public class PhotoItem {

	private String description;
	private String imageUrl;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
