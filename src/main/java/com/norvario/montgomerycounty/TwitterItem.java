/*
 * Holds one feed entry's title, description, date, URL and image address as plain strings. Besides
 * the accessors, several helpers wrap fields in HTML and render them with Html.fromHtml for
 * display in text views.
 */
package com.norvario.montgomerycounty;

import android.text.Html;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TwitterItem {

	// RSS date format pattern (ex- Thu, 30 Jul 2009 20:17:40 +0000)
	static SimpleDateFormat FORMATTER = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
	
	private String day;
	private String month;
	private String title;
	private String description;
	private String date;
	private String url;
	private String imageURL;

	/**
	 * Only this constructor sets fields to empty strings; the others leave unset fields null, as
	 * this one does with day, month and imageURL, and the formatters would print those as "null".
	 */
	public TwitterItem() {
		title = "";
		description = "";
		date = "";
		url = "";
	}
	
	public TwitterItem(String t, String d) {
		title = t;
		description = d;
	}
	
	public TwitterItem(String t, String d, String mDate) {
		title = t;
		description = d;
		date = mDate;
	}
	
	public TwitterItem(String t, String d, String mDate, String mURL) {
		title = t;
		description = d;
		date = mDate;
		url = mURL;
	}
	
	/**
	 * The result keeps the "Missing: " label and runs up to ". Missing", e.g. "Missing: x. Missing
	 * y" gives "Missing: x". If the label exists but ". Missing" does not, indexOf returns -1 and
	 * substring throws StringIndexOutOfBoundsException.
	 */
	public String getMissingDate() {
		String date = "N/A";
		if (description.contains("Missing: ")) {
			date = description.substring(description.indexOf("Missing: "), description.indexOf(". Missing"));
		}
		return date;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String s) {
		title = s;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String s) {
		description = s;
	}
	
	public void setDate(String s) {
		date = s;
	}
	
	public String getDate() {
		return date;
	}

	public void setDay(String s) {
		day = s;
	}
	
	public String getDay() {
		return day;
	}
	
	public void setMonth(String s) {
		month = s;
	}

	public String getMonth() {
		return month;
	}

	public void setURL(String s) {
		url = s;
	}
	
	public String getURL() {
		return url;
	}
	
	public void addToTitle(String s) {
		title += s;
	}
	
	@Override
	public String toString() {
		return title + "\n\n" + description;
	}
	
	/**
	 * Fields are inserted into the markup unescaped, so any tags they contain are interpreted as
	 * HTML.
	 */
	public CharSequence toStringFormatted() {
		return Html.fromHtml("<b>" + title + "</b>" + 
				"<br />" +
				"<small>" + description + "</small>");
	}
	
	public CharSequence toStringFormattedTitleDate() {
		return Html.fromHtml("<b>" + title + "</b>" + 
				"<br />" +
				"<small>" + date + "</small>");
	}
	
	public CharSequence toStringFormattedDescription() {
		return Html.fromHtml("<small>" + description +
				"<small>");
	}
	
	public CharSequence toStringFormattedFacebook() {
		return Html.fromHtml("<small>" + title + "</small>");
	}
	
	public CharSequence getTitleFormatted() {
		return Html.fromHtml("<b>" + title + "</b>");
	}
	
	public CharSequence toStringDateFirstFormatted() {
		return Html.fromHtml("<small>" + date + " - " + 
				title + "</small>");
	}

	public String getImageURL() {
		return imageURL;
	}
	
	public void setImageURL(String s) {
		imageURL = s;
	}
}
