package com.norvario.montgomerycounty;

// DATA FOR A JSON FEED (feed URL and type id)
public class JSONFeed  {
	/**
	 * Pairs a feed URL with its type id; both fields stay mutable.
	 */
	String feedUrl, typeId;
	JSONFeed(String feedUrl, String typeId){
		this.feedUrl=feedUrl;
		this.typeId=typeId;
	}
	public void setFeed(String url)
	{
		this.feedUrl=url;
	}
	public String getFeed()
	{
		return this.feedUrl;
	}
	public void setTypeId(String typeId)
	{
		this.typeId=typeId;
	}
	public String getTypeId()
	{
		return this.typeId;
	}
}
