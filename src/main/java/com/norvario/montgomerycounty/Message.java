/*
 * Holds every field that any feed kind needs; each parser fills only the fields its kind uses and
 * leaves the rest null. Text fields are stored as given. The link is parsed into a URL and the
 * date into a Date, so bad input fails when it is set rather than when it is read.
 */
package com.norvario.montgomerycounty;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One feed entry. DownloadedLists saves lists of these to files, so it must stay Serializable.
 * Dates are kept as Date and given back in the RSS form, e.g. "Tue, 05 Mar 2013 10:00:00 -0500".
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The same pattern is used for parsing and for formatting, always with Locale.US, so day and
	 * month names are English whatever the device language. Z is the numeric zone offset, such as
	 * -0500.
	 */
	private static final String DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z";

	private String title;
	private String description;
	/**
	 * Kept as a URL rather than text, so setLink rejects bad addresses up front.
	 */
	private URL link;
	private Date date;
	/**
	 * Free text shown as is. Unlike date, it is never parsed, so other forms, such as ';'-joined
	 * times, can go here.
	 */
	private String dateString;
	private String enclosure;
	private String content;
	private List<String> images;
	private String jobTitle;
	private String phone;
	private String email;
	private String address;
	private String mobile;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public URL getLink() {
		return link;
	}

	/**
	 * Throws a RuntimeException for text that is not an address.
	 */
	public void setLink(String link) {
		try {
			// trim drops surrounding whitespace, such as line breaks around element text, before
			// parsing.
			this.link = new URL(link.trim());
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The date in the RSS form, or null when none was set.
	 */
	public String getDate() {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. Output
		// uses the device's default time zone, so the offset shown may differ from the one that
		// was parsed.
		return date == null ? null : new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
	}

	/**
	 * Reads the RSS form; throws a RuntimeException for any other text.
	 */
	public void setDate(String date) {
		try {
			// The parsed Date is an instant: the offset in the text is applied and then dropped,
			// so 10:00:00 -0500 is stored as 15:00 UTC.
			this.date = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date.trim());
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getDateString() {
		return dateString;
	}

	public void setDateString(String dateString) {
		this.dateString = dateString;
	}

	public String getEnclosure() {
		return enclosure;
	}

	public void setEnclosure(String enclosure) {
		this.enclosure = enclosure;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
