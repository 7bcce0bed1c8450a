/*
 * Turns JSON text from the stream returned by getInputStream into lists of Message objects, with
 * one method per feed shape: arrays of posts, a single page under "data", an object holding
 * "entries", and contact records. Each method reads the whole stream into one string first and
 * then walks the JSON, filling Message setters field by field. JSONException is printed or logged
 * rather than thrown, so a malformed feed ends parsing early and the caller gets whatever list was
 * built up to that point. Each call reads the stream once.
 */
package com.norvario.montgomerycounty;

import android.text.Html;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser extends BaseFeedParser {

	// json attributes (minus those already in XML)
	private static final String SEC = "sec";
	private static final String USEC = "usec";
	/**
	 * DATE names the nested object that parseOCVBlog reads; its SEC field holds seconds since the
	 * epoch.
	 */
	private static final String DATE = "date";
	private static final String CONTENT = "content";
	private static final String IMAGES = "images";

	
	private String feedUrl;
	public JSONParser(String feedUrl) {
		super(feedUrl);
	}

	public List<Message> parseBlog(){
		
	
		 List<Message> obj= new ArrayList<Message>();
		 InputStream is = getInputStream();
		String json = getStringFromInputStream(is);
		JSONArray jsonArray;
		try {
			jsonArray= new JSONArray(json);
			 for (int i=0; i<jsonArray.length();i++){
				 Message m = new Message();
				 // getJSONObject throws when an element is not an object, and that ends the whole
				 // loop through the catch.
				 JSONObject current = jsonArray.getJSONObject(i);
				 // checking what we get from json object
				 String content=current.getString(CONTENT);
				 m.setDescription(content);	
			 }
		 } catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
			
	}

	/**
	 * Expects one object whose "data" member holds title, content and an images array, and builds
	 * a single Message from it.
	 */
	public List<Message> parsePage() {
		
		InputStream is =getInputStream();
		String json = getStringFromInputStream(is);
		 ArrayList<Message> posts = new ArrayList<Message>();
		 Message msg = new Message();
		try {
		
		JSONObject jObject = new JSONObject(json);
		// Android's getString coerces a nested object to its JSON text, so parsing it again
		// accepts "data" either as an object or as a string holding JSON.
		JSONObject jData= new JSONObject(jObject.getString("data"));

		// assign title and content to the msg just created
		msg.setTitle(jData.getString("title"));
		// fromHtml drops the markup and decodes entities, so "<b>Hi</b> &amp; bye" becomes "Hi &
		// bye".
		msg.setDescription(Html.fromHtml(jData.getString("content")).toString());
		
		JSONArray imageArray= jData.getJSONArray("images");
		ArrayList<String> images=new ArrayList<String>();
		for (int i=0; i <imageArray.length(); i++){
			 JSONObject current = (JSONObject)imageArray.get(i);
			 // Each image entry is an object, and only its "large" URL is kept.
			 images.add(current.getString("large"));
		}
		msg.setImages(images);
		
		}catch (JSONException e) {
			e.printStackTrace();
		}
		// The message is added even when a JSONException stopped parsing partway, so callers get
		// one Message with only the fields set before the failure.
		posts.add(msg);
		return posts;
	}
	/**
	 * Expects an array of posts, each with a nested date object, an optional title, an images
	 * array and HTML content.
	 */
	public List<Message> parseOCVBlog() {
		
		List<Message> msgs= new ArrayList<Message>();
		 InputStream is = getInputStream();
		  try {
			JSONArray jArray=new JSONArray(getStringFromInputStream(is));
			for (int i=0;i<jArray.length();i++){
				Message m = new Message();
				// grab object at current index similar to reading elements
				JSONObject jObject=jArray.getJSONObject(i);
				
				JSONObject jDate=jObject.getJSONObject(DATE);
				// convert UNIX seconds string to Date
				// "sec" holds seconds since the epoch, but Date takes milliseconds. For example,
				// "1400000000" becomes 1400000000000 ms, and the long multiply avoids int
				// overflow. A non-numeric value throws NumberFormatException, which this catch
				// does not handle.
				Date date = new Date(Long.valueOf(jDate.getString(SEC)) * 1000);
				m.setDate(date);
				
				// assign title
				try{
				// A missing title falls back to "No title". A missing date, images or content
				// throws instead, which ends the loop but keeps the messages already added.
				m.setTitle(jObject.getString("title"));
				}catch(JSONException e){
					m.setTitle("No title");
				}
				// fetch images
				ArrayList<String> images=new ArrayList<String>();
				JSONArray imageArray=jObject.getJSONArray(IMAGES);
				for(int b=0;b<imageArray.length();b++){
					JSONObject current=imageArray.getJSONObject(b);
					images.add(current.getString("large"));
				}
				m.setImages(images);
				
				// assign description
				m.setDescription(Html.fromHtml(jObject.getString(CONTENT)).toString());
				// A post is added only after every field has parsed.
				msgs.add(m);
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		return msgs;
	}
	
	/**
	 * Expects an object whose "entries" array holds items with string title, alternate, published
	 * and content members.
	 */
	public List<Message> parseFacebook() {
		
		List<Message> posts = new ArrayList<Message>();
		 InputStream is = getInputStream();
		 
	String json="";

	// Try-with-resources closes the stream. IOUtils keeps line breaks, unlike
	// getStringFromInputStream.
	try (InputStream stream = is) {
		json = IOUtils.toString(stream);
	} catch (IOException e1) {
		e1.printStackTrace();
	}
	// If reading failed, json stays empty, the JSONObject constructor throws, and an empty list is
	// returned.
	Log.d("JSONZZZ", json);
	 
		  
		  try {
				JSONObject jobj= new JSONObject(json);
			
				JSONArray items =jobj.getJSONArray("entries");
				for(int i=0;i<items.length();i++){
					Message msg = new Message();
					JSONObject item= items.getJSONObject(i);
					msg.setTitle(item.getString("title"));
					msg.setLink(item.getString("alternate"));
					// The published value is passed on as a raw string and is not converted to a
					// Date.
					msg.setDate(item.getString("published"));
					msg.setDescription(item.getString("content"));
					posts.add(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 

		return posts;
		
	}

/**
 * Reads the stream line by line and joins the lines with no separator, so "[1,\n2]" becomes
 * "[1,2]". That is harmless for JSON, because line breaks between tokens are only whitespace. On
 * an IOException it returns the text read so far.
 */
private static String getStringFromInputStream(InputStream is) {

		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();

		String line;
		try {

			br = new BufferedReader(new InputStreamReader(is));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// br is still null if the reader could not be built, so there is nothing to close.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return sb.toString();

	}




	@Override
	public List<Message> parse() {
		return null;
	}

	/**
	 * Uses only the first element of the "default" array. An empty or missing array is logged and
	 * gives an empty list.
	 */
	public List<Message> parseContact(){
		 InputStream is = getInputStream();
		 
		 String json = getStringFromInputStream(is);
		 
		 List<Message> posts = new ArrayList<Message>();
		 JSONObject obj;
			 
		 try {
			 // just pull first object 
			
			 JSONArray array=new JSONObject(json).getJSONArray("default");
			
			 obj=array.getJSONObject(0);
			 // grab all possible items that could be parsed
			 Message msg = new Message();
			 // Each field has its own try, so a missing key leaves just that field unset and the
			 // rest are still read. The "fax" value is stored through setMobile.
			 try{msg.setTitle(obj.getString("title"));
			 } catch(Exception e){e.printStackTrace();}
			 try{msg.setJobTitle(obj.getString("jobtitle"));
			 } catch(Exception e){e.printStackTrace();}
			 try{msg.setPhone(obj.getString("phone"));
			 } catch(Exception e){e.printStackTrace();}
			 try{msg.setEmail(obj.getString("email"));
			 } catch(Exception e){e.printStackTrace();}
			 try{msg.setLink(obj.getString("website"));
			 } catch(Exception e){e.printStackTrace();}
			 try{msg.setAddress(obj.getString("address"));
			 } catch(Exception e){e.printStackTrace();}
			 try{msg.setMobile(obj.getString("fax"));
			 } catch(Exception e){e.printStackTrace();}
			 try{msg.setDescription(obj.getString("description"));
			 } catch(Exception e){e.printStackTrace();}
			 posts.add(msg);
			 

       } catch (JSONException j) {
            Log.e("JSONException", "Error: " + j.toString());
       }

        return posts;
	}

	/**
	 * Reads the same contact fields from a top-level object rather than from an array.
	 */
	public List<Message> getContactPosts() {
		 InputStream is = getInputStream();
		    String json = getStringFromInputStream(is);
		    // list of messages for each field title 
		    List<Message> posts = new ArrayList<Message>();

			JSONObject jObject;
	       
			try {
				
				jObject = new JSONObject(json);
				
					Message msg = new Message();
					// grabbing title
				try{	msg.setTitle((String)jObject.get("title"));
				}catch(Exception e){}
				try{	msg.setJobTitle((String)jObject.get("jobtitle"));
				}catch(Exception e){}
				try{	msg.setPhone((String)jObject.get("phone"));
				}catch(Exception e){}
				try{	msg.setEmail((String)jObject.get("email"));
				}catch(Exception e){}
				try{	msg.setLink((String)jObject.get("website"));
				}catch(Exception e){}
				try{	msg.setAddress((String)jObject.get("address"));
				}catch(Exception e){}
				try{	msg.setMobile((String)jObject.get("fax"));
				}catch(Exception e){}
				try{	msg.setDescription((String)jObject.get("description"));
				}catch(Exception e){}
					posts.add(msg);
					  
			} catch (JSONException j) {
				        Log.e("JSONException", "Error: " + j.toString());
				    }
			return posts;

			
	
	}

	
}
