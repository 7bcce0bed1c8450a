/*
 * Carries up to two feed stories in one object: primary fields for the first story and matching
 * "2" fields for a second one. The adapter shows the second story beside the first when single is
 * false. Besides text, the item holds image URLs, decoded bitmaps, drawables, list positions and
 * an adapter reference, all reached through plain getters and setters. Only the no-arg constructor
 * starts title, description, date and url as empty strings. The other constructors leave every
 * field they don't set null.
 */
package com.norvario.montgomerycounty;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class NewRSSItem {
	
	private String title;
	private String description;
	private String date;
	private String url;
	
	private String imageURL;
	
	private String title2;
	private String description2;
	private String date2;
	private String url2;
	
	private String imageURL2;
	
	private String day;
	private String month;
	
	private String day2;
	private String month2;
	
	/**
	 * When set, the adapter shows these bitmaps instead of loading imageURL or imageURL2.
	 */
	private Bitmap bitmap;
	private Bitmap bitmap2;
	private Bitmap largeBitmap;
	
	/**
	 * Defaults to false, so a new item is drawn as a two-story row unless setSingle(true) is
	 * called.
	 */
	private boolean single;
	
	/**
	 * Only stored and returned; no method in this class uses it.
	 */
	private NewRSSAdapter ra;
	
	private Drawable image;
	private Drawable image2;
	
	/**
	 * The adapter's right-side tap copies position2 into the position of the new item it opens.
	 */
	private int position;
	private int position2;

    public NewRSSItem() {
            this.title = "";
            this.description = "";
            this.date = "";
            this.url = "";
    }

    //class constructor
    public NewRSSItem(String title, String description) {
            this.title = title;
            this.description = description;
    }

    //overloaded constructor
    public NewRSSItem(String title, String description, String date) {
            this.title = title;
            this.description = description;
            this.date = date;
    }

    public NewRSSItem(String title, String description, String date, String url) {
    		this.title = title;
            this.description = description;
            this.date = date;
            this.url = url;
}
    
    
    /**
     * Returns "N/A" unless the description contains "Missing: " with a ". Missing" after it.
     */
    public String getMissingDate() {
    	// description must not be null. Only the first occurrence of each marker is compared. With
    	// "Missing: B. Missing C", "Missing: " is at 0 and ". Missing" at 10, so the result is
    	// "Missing: B", keeping the prefix. With "A. Missing: B. Missing C", ". Missing" is first
    	// found at 1, before "Missing: " at 3, so the result is "N/A".
    	String missingDate = "N/A";
    	if(this.description.contains("Missing: ") && this.description.indexOf(". Missing") > this.description.indexOf("Missing: ")){
    		missingDate = this.description.substring(this.description.indexOf("Missing: "), this.description.indexOf(". Missing"));
    	}
    	return missingDate;
    }

    //class methods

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
    
    public void setDate(String date) {
    		this.date = date;
    }
    
    public String getDate() {
    		return date;
    }
    
    public void setDay(String day) {
		this.day = day;
	}
    
    public String getDay() {
    	return day;
	}
    
    public void setMonth(String month) {
		this.month = month;
	}
    
    public String getMonth() {
    	return month;
	}
    
    public void setURL(String url) {
		this.url = url;
	}
    
    public String getURL() {
    	return url;
	}
    
    public void addToTitle(String add) {
    	// Java string concatenation turns a null title into "null" followed by add; the no-arg
    	// constructor's empty title avoids this.
    	this.title += add;
    }
    
    @Override
    public String toString() {
            // Gives the title, a blank line, then the description.
            return this.title + "\n\n" + this.description;  
    }

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageIn) {
		this.imageURL = imageIn;
	}

    public void setSingle(boolean isSingle) {
            this.single = isSingle;
    }

    public boolean isSingle() {
            return this.single;
    }
    
    public String getTitle2() {
        return title2;
	}

	public void setTitle2(String title) {
	        this.title2 = title;
	}
	
	public String getDescription2() {
        return description2;
	}

	public void setDescription2(String description) {
	        this.description2 = description;
	}
    
    public void setDate2(String date) {
		this.date2 = date;
	}
    
    public String getDate2() {
    		return date2;
	}
    
    public void setDay2(String day) {
		this.day2 = day;
	}
    
    public String getDay2() {
    	return day2;
	}
    
    public void setMonth2(String month) {
		this.month2 = month;
	}
    
    public String getMonth2() {
    	return month2;
	}
    
    public void setURL2(String url) {
		this.url2 = url;
	}
    
    public String getURL2() {
    	return url2;
	}
    
    public String getImageURL2() {
		return imageURL2;
	}

	public void setImageURL2(String imageIn) {
		this.imageURL2 = imageIn;
	}
	
	public void setImage(Drawable image) {
		this.image = image;
	}
	
	public Drawable getImage() {
	return image;
	}
	
	public void setImage2(Drawable image) {
		this.image2 = image;
	}
	
	public Drawable getImage2() {
	return image2;
	}
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	public Bitmap getBitmap() {
	return bitmap;
	}
	
	public void setBitmap2(Bitmap bitmap) {
		this.bitmap2 = bitmap;
	}
	
	public Bitmap getBitmap2() {
	return bitmap2;
	}
	
	public void setLargeBitmap(Bitmap bitmap) {
		this.largeBitmap = bitmap;
	}
	
	public Bitmap getLargeBitmap() {
	return largeBitmap;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public int getPosition() {
	return position;
	}
	
	public void setPosition2(int position) {
		this.position2 = position;
	}
	
	public int getPosition2() {
	return position2;
	}
	
	public void setRA(NewRSSAdapter ra) {
		this.ra = ra;
	}
	
	public NewRSSAdapter getRA() {
	return ra;
	}
}
