/*
 * Turns a feed address into a URL once, at construction, and opens a fresh connection on each
 * getInputStream call. Reading the stream is left to the subclass's parse.
 */
package com.norvario.montgomerycounty;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Base of the parsers that read a feed from its address. It holds the RSS element names that the
 * XML parser reads.
 */
public abstract class BaseFeedParser implements FeedParser {

	// names of the XML tags
	static final String CHANNEL = "channel";
	static final String ITEM = "item";
	static final String TITLE = "title";
	static final String LINK = "link";
	static final String DESCRIPTION = "description";
	static final String PUB_DATE = "pubDate";

	private final URL feedUrl;

	/**
	 * Throws a RuntimeException for text that is not an address.
	 */
	protected BaseFeedParser(String feedUrl) {
		try {
			// MalformedURLException is an IOException, so this catch covers text that is not an
			// address.
			this.feedUrl = new URL(feedUrl);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Opens the feed; a failed connection becomes a RuntimeException.
	 */
	protected InputStream getInputStream() {
		try {
			// Each call opens a new connection, so every parse downloads the feed again.
			return feedUrl.openConnection().getInputStream();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
