/*
 * Plain holder of one contact's texts, set and read field by field with no checks. Nothing here
 * fills defaults, so a field never set stays null.
 */
package com.norvario.montgomerycounty;

/**
 * One row of the contact list. ContactActivity fills every field, with "" for a missing value.
 */
public class ContactItem {

	private String title;
	private String jobTitle;
	private String address;
	private String email;
	private String url;
	private String phone;
	private String mobile;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * The address is kept as plain text here, unlike Message, which parses its link into a URL and
	 * rejects bad text.
	 */
	public String getURL() {
		return url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
