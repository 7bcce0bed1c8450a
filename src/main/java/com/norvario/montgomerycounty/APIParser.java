/*
 * Turns a feed read over HTTP into Messages, picking the format by the type given at construction.
 * The constructor always points the base class at FACEBOOK_PHOTOS_URL, whatever the type. parse
 * then reads the whole response as UTF-8 text, takes its "data" array and builds one Message per
 * entry, in array order.
 */
package com.norvario.montgomerycounty;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a feed from a web API, named by its type. "facebookPhotos" reads the page's photos from the
 * Facebook Graph API ({"data": [{"name": caption, "source": image address}, ...]}): one Message a
 * photo, the caption as description and the image address as content.
 */
public class APIParser extends BaseFeedParser {

	/**
	 * The Graph API address of the page's photos.
	 */
	public static String FACEBOOK_PHOTOS_URL = "https://graph.facebook.com/FACEBOOK_PAGE_ID/photos/uploaded";

	private final String type;

	public APIParser(Context context, String type) {
		// Every instance reads this one address, and the context argument is not stored.
		super(FACEBOOK_PHOTOS_URL);
		this.type = type;
	}

	/**
	 * Types other than "facebookPhotos" give an empty list. A document that can't be read or
	 * parsed becomes a RuntimeException.
	 */
	public List<Message> parse() {
		List<Message> photos = new ArrayList<Message>();
		// This check runs before any connection is opened, so other types never touch the network.
		if (!"facebookPhotos".equals(type)) {
			return photos;
		}
		try {
			JSONArray data = new JSONObject(IOUtils.toString(getInputStream(), "UTF-8")).getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject photo = data.getJSONObject(i);
				Message message = new Message();
				// optString gives "" for a photo without a caption, while a missing "source"
				// throws JSONException and fails the whole list.
				message.setDescription(photo.optString("name"));
				message.setContent(photo.getString("source"));
				photos.add(message);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return photos;
	}
}
