/*
 * Loads one downloaded feed, chosen by the "index" extra, and turns its items into photo entries
 * for a grid. onCreate starts a DownloadTask when a connection is found, or adds a no-internet
 * error fragment. The task refreshes the shared feed lists in the background and then calls
 * retrieve, which fills three parallel lists of photo items, image URLs and descriptions.
 * onPostExecute then adds PhotoGridFrag, which reads those lists back through the getters. The
 * "type" extra picks how each feed item is mapped to a photo.
 */
package com.norvario.montgomerycounty;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends ActionBarActivity{

	/**
	 * Filled by retrieve and read by PhotoGridFrag; each photo is added to posts, urlArray and
	 * descriptions in the same order, so one index names the same photo in all three.
	 */
	private List<PhotoItem> posts;
	private ArrayList<String> urlArray;
	private ArrayList<String> descriptions;
	private int index;
	private String type;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container);
		posts = new ArrayList<PhotoItem>();
		urlArray = new ArrayList<String>();
		descriptions = new ArrayList<String>();
		
		Bundle extras = getIntent().getExtras();
		index = extras.getInt("index");
        type = extras.getString("type");
		if(CheckConnectivity.check(getApplicationContext())){
		new DownloadTask(index).execute((Void) null);}
		else{
			getSupportFragmentManager().beginTransaction()
			.add(R.id.fragment_container, new ErrorFrag(ErrorFrag.NO_INTERNET))
			.commit();
		}
	}


	
    @Override
	protected void onResume() {
		super.onResume();
		try{
		// Returns at once when either list exists; a download starts here only when both are null.
		if(posts != null || urlArray != null)
		return;
		else{
			if(CheckConnectivity.check(getApplicationContext())){
			new DownloadTask(index).execute((Void) null);}
			else{
				getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, new ErrorFrag(ErrorFrag.NO_INTERNET))
				.commit();
			}
		}
		}
		catch(Exception e){
			e.printStackTrace();
			finish();
		}
		
	}



	/**
	 * Takes feed k from the in-memory lists or, when that entry is null, from the serialized list
	 * in the private file named after the package name followed by k. A failed read adds an error
	 * fragment and leaves loaded null.
	 */
	private void retrieve(int k, String type){
	List<Message> loaded = DownloadedLists.downloadedLists.get(k);
	
	if(loaded == null){
       try {
        try (FileInputStream fis = getApplicationContext().openFileInput(getApplicationContext().getPackageName()+k);
        		ObjectInputStream ois = new ObjectInputStream(fis)) {
        	loaded = (List<Message>) ois.readObject();
        }
       }
      catch (Exception e) {
    	  getSupportFragmentManager().beginTransaction()
    	  .add(R.id.fragment_container, new ErrorFrag(ErrorFrag.UNABLE_TO_LOAD))
    	  .commit();
    	  e.printStackTrace();
      } 
 	}
	
	posts.clear();
	
	
    // Types other than "flickr" and "facebook" add nothing to the lists.
    if(type.equals("flickr")){
	try{
		for(int i = 0; i< loaded.size(); i++){
			PhotoItem post = new PhotoItem();
			post.setDescription(Html.fromHtml(loaded.get(i).getDate()).toString());
			// The URL starts 9 characters after the start of "img src=", skipping its 8 characters
			// and the opening quote, and ends after ".jpg". For img src="u.jpg" the start is 9 and
			// ".jpg" is at 10, so substring(9, 14) gives u.jpg.
			post.setImageUrl(loaded.get(i).getDescription().substring(loaded.get(i).getDescription().indexOf("img src=")+9, loaded.get(i).getDescription().indexOf(".jpg")+4));
			urlArray.add(post.getImageUrl());
			descriptions.add(post.getDescription());
			posts.add(post);
			}
	    }
	catch(Exception e){
	    	getSupportFragmentManager().beginTransaction()
	    	  .add(R.id.fragment_container, new ErrorFrag(ErrorFrag.UNABLE_TO_LOAD))
	    	  .commit();
	      }
		}
    else if(type.equals("facebook")){
    	try{
    		for(int i = 0; i< loaded.size(); i++){
    			PhotoItem post = new PhotoItem();
    			// Facebook items keep their description as is and take the image URL from the
    			// content field.
    			post.setDescription(loaded.get(i).getDescription());
    			post.setImageUrl(loaded.get(i).getContent());
    			urlArray.add(post.getImageUrl());
    			descriptions.add(post.getDescription());
    			posts.add(post);
    			}
    	    }
    	catch(Exception e){
    	    	getSupportFragmentManager().beginTransaction()
    	    	  .add(R.id.fragment_container, new ErrorFrag(ErrorFrag.UNABLE_TO_LOAD))
    	    	  .commit();
    	      }
	
}}
	
	public List<PhotoItem> getPosts(){
		return posts;
	}
	public ArrayList<String> getUrls(){
		return urlArray;
	}
	public ArrayList<String> getDescriptions(){
		return descriptions;
	}
    
	
	class DownloadTask extends AsyncTask<Void, Void, Void> {
		int index;
		
		public DownloadTask(int i){
			index = i;
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			// Refreshes only the wanted list when the shared lists already reach this index,
			// otherwise downloads all lists.
			if(DownloadedLists.downloadedLists!=null && DownloadedLists.downloadedLists.size()>index){
				DownloadedLists.updateList(index, getApplicationContext());
				}
				else{
					DownloadedLists.downloadLists(getApplicationContext());
				}
	        retrieve(index,type);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		
			// The grid is added only after retrieve has run, because PhotoGridFrag reads the lists
			// when its view is made.
			if(posts!=null){
			getSupportFragmentManager().beginTransaction()
			.add(R.id.fragment_container, new PhotoGridFrag())
			.commit();
			}
		}
	}

	
	

}
