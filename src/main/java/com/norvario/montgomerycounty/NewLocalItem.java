/*
 * Extends NewRSSItem with one text field, the channel, set and read with no checks.
 */
package com.norvario.montgomerycounty;

/**
 * One push alert: NewRSSItem's title, description, date, URL, image address and bitmap, and the
 * channel it was sent on.
 */
public class NewLocalItem extends NewRSSItem {

	private String channel;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}
}
