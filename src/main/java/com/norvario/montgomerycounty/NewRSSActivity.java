/*
 * Builds and shows the feed list for the list slot named by the "index" extra, and opens a detail
 * screen for a tapped item. onCreate may show a loading dialog. PopulateListTask then waits on a
 * background thread while the download service runs, and on the UI thread fills the list from the
 * file cache when offline or from DownloadedLists when online, or starts a DownloadTask if nothing
 * is loaded yet. populateList turns messages into rows in the static posts list and into one entry
 * per kept message in the static allItems list; with the weather flag only "ALERTS" messages are
 * kept. Pull-to-refresh runs DownloadTask, which reloads the data and rebuilds the adapter the
 * same way.
 */
package com.norvario.montgomerycounty;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class NewRSSActivity extends ActionBarList {
    /**
     * Rows given to the adapter; outside weather mode one row can carry two messages.
     */
    public static List<NewRSSItem> posts = new ArrayList<NewRSSItem>();
	/**
	 * One entry per kept message, in order, so a detail screen can find a message by its position.
	 */
	public static List<NewRSSItem> allItems = new ArrayList<NewRSSItem>();
	public static ArrayList<String> items = new ArrayList<String>();
	private ProgressDialog progressDialog;
	
	private String TAG = "NewRSSActivity";
	/**
	 * Records whether progressDialog was shown, so onPostExecute dismisses it only in that case.
	 */
	private boolean dialogStart = false;

    boolean isWeatherAlerts = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newlist);

        Bundle extras = getIntent().getExtras();
        
        // Final so the local task classes and the refresh listener can capture it.
        final int index = extras.getInt("index");
        
        if(extras.containsKey("isWeatherAlerts")){
            isWeatherAlerts = extras.getBoolean("isWeatherAlerts");
        }
        else{
            isWeatherAlerts = false;
        }
        
        if(extras.containsKey("title")){
            getSupportActionBar().setTitle(extras.getString("title"));
        }
        
		dialogStart = false;
		
		boolean checkInternet = CheckConnectivity.check(getApplicationContext());

		if(!checkInternet){
	        View internetwarning = findViewById(R.id.internetwarning);
	        internetwarning.setVisibility(View.VISIBLE);	
		}
		else if(this.isMyServiceRunning()){
			dialogStart = true;
	        progressDialog = ProgressDialog.show(this, 
	        		"Loading...",
			        "Loading your Feed, please wait...", 
			        false, false);
		}
		
		class PopulateListTask extends AsyncTask<String, Void, String> {
	    	@Override
	    	protected String doInBackground(String... params) {
	    		int count = 0;
	    		// Spins on the background thread and stops once the service stops, the lists or
	    		// this slot's first message are missing, or that message's title is null or
	    		// "FILLER_NULL"; count caps the loop at Integer.MAX_VALUE passes.
	    		while(NewRSSActivity.this.isMyServiceRunning() && count<Integer.MAX_VALUE && DownloadedLists.downloadedLists!=null && DownloadedLists.downloadedLists.get(index)!=null && DownloadedLists.downloadedLists.get(index).get(0)!=null && DownloadedLists.downloadedLists.get(index).get(0).getTitle()!=null && !DownloadedLists.downloadedLists.get(index).get(0).getTitle().equals("FILLER_NULL")){
					count++;
				}
	    		return null;
	    	}
	    	
	        @Override
	        protected void onPostExecute(String xml) {
	        	final PullToRefreshListView pullListView = (PullToRefreshListView)
	        			NewRSSActivity.this.getListView();
	        	
	            // The refresh listener is attached only after the wait above ends, so pulling has
	            // no effect before then.
	            pullListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						if(CheckConnectivity.check(getApplicationContext())){
					        (new DownloadTask(index)).execute((Void) null);
						}
						else{
					        findViewById(R.id.internetwarning).setVisibility(View.VISIBLE);
						}
				    }  	
				});
	        	
	            boolean checkInternet = CheckConnectivity.check(getApplicationContext());
	    		
	            if(!checkInternet){
	            	View internetwarning = findViewById(R.id.internetwarning);
	                internetwarning.setVisibility(View.VISIBLE);
	                
	                // Offline, the list is read from the file cache written for this index.
	                populateList(index, true);
	    			
	    			NewRSSAdapter ba = new NewRSSAdapter(NewRSSActivity.this);
	    	
	    			for (int i = 0; i < posts.size(); i++)
	    				ba.addItem(posts.get(i));
	    	
	    			setListAdapter(ba);
	    			
	            }
	            else{
	            	// Online with lists already loaded, the in-memory list is used; otherwise a
	            	// DownloadTask fetches everything and fills the list when it finishes.
	            	if(DownloadedLists.downloadedLists!=null){
	            		populateList(index, false);
	            		
	            		NewRSSAdapter ba = new NewRSSAdapter(NewRSSActivity.this);
	            		
	           			for (int i = 0; i < posts.size(); i++)
	           				ba.addItem(posts.get(i));
	            	
	           			setListAdapter(ba);
	           			
	            	}
	            	else{
	            		Popup.showToast(getApplicationContext(), "Please wait as this feature is being loaded.", Toast.LENGTH_LONG);
	            		(new DownloadTask(index)).execute((Void) null);
	            	}
	            }
	            if(dialogStart){
	                progressDialog.dismiss();
	            }
	        }
	
	    }
		PopulateListTask task = new PopulateListTask();
		task.execute();
	}
	
	/**
	 * Fills posts and allItems for one list slot, reading from the cache file when forceCache is
	 * true and from DownloadedLists otherwise.
	 */
	protected void populateList(int index, boolean forceCache) {
		List<Message> downloadedList = new ArrayList<Message>();
		if(forceCache){
			try {
				// The cache file is named after the package name followed by the index, such as
				// "…3" for index 3, and holds a serialized List<Message>. If reading fails, the
				// user sees "Error" and downloadedList stays empty, which in weather mode leads to
				// the placeholder item.
				try (FileInputStream fileInputStream = getApplicationContext().
						openFileInput(getPackageName()+index);

						ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
					downloadedList = (List<Message>) objectInputStream.readObject();
				}
			} catch (Exception e) {
				Popup.showToast(getApplicationContext(), "Error");
				e.printStackTrace();
			}
		}
		else{
			downloadedList = DownloadedLists.downloadedLists.get(index);
		}
		try {
			// Both lists are static and shared, so they are emptied first and each call rebuilds
			// them from scratch.
			posts.clear();
			allItems.clear();
			int i;
			if(downloadedList != null || !isWeatherAlerts){
				for(i = 0; i < downloadedList.size(); i++){
					
					NewRSSItem rssItem = new NewRSSItem();
				
					if(isWeatherAlerts){
						// For weather alerts only messages whose enclosure is "ALERTS" are kept.
						// Position is the alert's index in allItems, which the detail view reads.
						if(downloadedList.get(i).getEnclosure()!=null && downloadedList.get(i).getEnclosure().equals("ALERTS")){
							rssItem.setSingle(true);
							rssItem.setPosition(allItems.size());
							rssItem.setTitle(downloadedList.get(i).getTitle());
							
							if(downloadedList.get(i).getDateString()!=null){
								rssItem.setDate(downloadedList.get(i).getDateString());
							}
							else{
								rssItem.setDate("");
							}
							
							if(downloadedList.get(i).getLink()!=null){
								rssItem.setURL(downloadedList.get(i).getLink().toString());
							}
							else{
								rssItem.setURL("");
							}
							
							if(downloadedList.get(i).getDescription()!=null){
								rssItem.setDescription(downloadedList.get(i).getDescription());
							}
							else{
								rssItem.setDescription("");
							}
							
							posts.add(rssItem);
							allItems.add(rssItem);
						}
					}
					
					else{
						
						// An image message pairs with the following message in one row, but never
						// at index 0, so the first message always gets a row of its own. Example:
						// if message 1 has an image, the rows are msg0, then msg1+msg2, and the
						// loop resumes at message 3.
						if(i > 0 && downloadedList.get(i).getDescription()!=null && downloadedList.get(i).getDescription().contains("<img src")){
							
							rssItem.setPosition(i);
							rssItem.setTitle(downloadedList.get(i).getTitle());
							String description = 
									downloadedList.get(i).getDescription();
							rssItem.setDate(downloadedList.get(i).getDate().toString());
							rssItem.setURL(downloadedList.get(i).getLink().toString());
							
							String imageURL;
							imageURL = description
									.substring(description.indexOf("<img src"), 
											description.indexOf("\"", description.indexOf("<img src")+10));
							// The cut runs from "<img src" up to the quote that closes the source.
							// Dropping the 10 characters of `<img src="` leaves the source:
							// `<img src="a.jpg"/>Hi` and `<img src="a.jpg" />Hi` give "a.jpg".
							imageURL = imageURL.substring(10, imageURL.length());
							
							rssItem.setImageURL(imageURL);
							
							// The text starts after the '>' that closes the image tag, so the example
							// text becomes "Hi".
							description = description.substring(description.indexOf(">", description.indexOf("<img src"))+1, description.length());
							
							while(description.startsWith("<br/>")){
								// Only the leading "<br/>"s are removed.
								description = description.substring(5);
							}
							
							rssItem.setDescription(description);
							// In this branch allItems.size() equals i at every insert, because
							// each message consumed adds exactly one entry, so the insert appends
							// and allItems positions match downloadedList positions.
							allItems.add(i,rssItem);
							
							// The next entry is shown in the same row as the second half
							i++;
							// When the image message is the last one, there is no partner and the
							// row stays single.
							if(i<downloadedList.size()){
								rssItem.setSingle(false);
								rssItem.setPosition2(i);
								rssItem.setTitle2(downloadedList.get(i).getTitle());
								
								String description2 =
										downloadedList.get(i).getDescription();
								rssItem.setDate2(downloadedList.get(i).getDate().toString());
								rssItem.setURL2(downloadedList.get(i).getLink().toString());
								
						        String imageURL2="";
								
								// The second half's image and text are cut the same way as the
								// first half's, but only when its description contains an image
								// tag.
								if(downloadedList.get(i).getDescription()!=null && downloadedList.get(i).getDescription().contains("<img src")){
									imageURL2 = 
											description2.substring(description2.indexOf("<img src"), 
													description2.indexOf("\"", description2.indexOf("<img src")+10));
									imageURL2 = imageURL2.substring(10, imageURL2.length());
									rssItem.setImageURL2(imageURL2);
								}
								
								if(downloadedList.get(i).getDescription()!=null && downloadedList.get(i).getDescription().contains("<img src")){
									description2 = description2.substring(description2.indexOf(">", description2.indexOf("<img src"))+1, description2.length());
									
									while(description2.startsWith("<br/>")){
										description2 = description2.substring(5);
									}
									
									rssItem.setDescription2(description2);
								}
								else if(description2!=null){
									while(description2.startsWith("<br/>")){
										description2 = description2.substring(5);
									}
									
									rssItem.setDescription2(description2);
								}
								else{
									rssItem.setDescription2("");
								}
								
								// rssItem2 is a single-row copy of the paired entry, so that
								// message also has its own entry in allItems at index i.
								NewRSSItem rssItem2 = new NewRSSItem();
								rssItem2.setPosition(i);
								rssItem2.setTitle(downloadedList.get(i).getTitle());
								rssItem2.setDate(downloadedList.get(i).getDate().toString());
								rssItem2.setURL(downloadedList.get(i).getLink().toString());
								if(imageURL2!=null && !imageURL2.equals("")){
									rssItem2.setImageURL(imageURL2);
								}
								if(description2==null){
									rssItem2.setDescription("");
								}
								else{
									rssItem2.setDescription(description2);
								}
								
								allItems.add(i,rssItem2);
							}
							else{
								rssItem.setSingle(true);
							}
							
						}
						else{
							// A message without an image, or the first message, gets a row of its
							// own; an image in it is still cut out the same way.
							rssItem.setSingle(true);
							rssItem.setPosition(i);
							rssItem.setTitle(downloadedList.get(i).getTitle());
							String description = 
									downloadedList.get(i).getDescription();
							rssItem.setDate(downloadedList.get(i).getDate().toString());
							rssItem.setURL(downloadedList.get(i).getLink().toString());
							
							if(downloadedList.get(i).getDescription()!=null && downloadedList.get(i).getDescription().contains("<img src")){
								String imageURL;
								imageURL = description
													.substring(description.indexOf("<img src"), 
															description.indexOf("\"", description.indexOf("<img src")+10));
								imageURL = imageURL.substring(10, imageURL.length());
								
								rssItem.setImageURL(imageURL);
							}
							
							if(downloadedList.get(i).getDescription()!=null && downloadedList.get(i).getDescription().contains("<img src")){
								description = description.substring(description.indexOf(">", description.indexOf("<img src"))+1, description.length());
								
								while(description.startsWith("<br/>")){
									description = description.substring(5);
								}
								
								rssItem.setDescription(description);
							}
							else if(description!=null){
								while(description.startsWith("<br/>")){
									description = description.substring(5);
								}
								
								rssItem.setDescription(description);
							}
							else{
								rssItem.setDescription("");
							}
							allItems.add(i,rssItem);
						}
						// Exactly one row is added per loop pass, whether single or paired.
						posts.add(rssItem);
					}
				}
			}
			// A weather list that is missing or holds no alerts shows one placeholder item dated today
			// in "EEE dd MMM yyyy" with US names.
			if(posts.isEmpty() && isWeatherAlerts){
				NewRSSItem rssItem = new NewRSSItem();
				
				rssItem.setSingle(true);
				rssItem.setPosition(0);
				rssItem.setTitle("No Weather Alerts");
				
				rssItem.setDescription("There are no weather alerts, warnings, or advisories at this time.");
				
				rssItem.setURL("");
				Calendar cal = Calendar.getInstance();
		        SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy", Locale.US);
		        String displayDate = sdf.format(cal.getTime());
				rssItem.setDate(displayDate);
				
				posts.add(rssItem);
				allItems.add(rssItem);
			}
			
			// Lets the list filter its rows as the user types.
			getListView().setTextFilterEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Scans every running service and reports true if any has the class name formed from this
     * package's name plus ".DownloadIntentService".
     */
    private boolean isMyServiceRunning() {
    	boolean ran = false;
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ((getApplicationContext().getPackageName()+".DownloadIntentService").equals(service.service.getClassName())) {
            	 ran = true;
            }
        }
        return ran;
    }
    
	/**
	 * Opens the detail screen for the item's first-half fields only. The index extra is
	 * getPosition, its place in allItems, and the date is cut to 25 characters as in the swipe
	 * views; the current action-bar title becomes the detail screen's title bar.
	 */
	public void openDetailView(NewRSSItem item){
		Intent browse = new Intent();
        browse.setClass(getApplicationContext(), NewSwipeDetailView.class);
        browse.putExtra("title", item.getTitle());
        if(item.getDescription()==null){
        	browse.putExtra("description", "");
        }
        else{
        	browse.putExtra("description", item.getDescription());
        }
        if(item.getDate().length()>25){
        	browse.putExtra("date", item.getDate().substring(0,25));
        }
        else{
        	browse.putExtra("date", item.getDate());
        }
        browse.putExtra("url", item.getURL().toString());
        browse.putExtra("index", item.getPosition());
        browse.putExtra("titlebar", getSupportActionBar().getTitle());
        startActivity(browse);
	}
	
	
	/**
	 * Refreshes one list slot in the background, then rebuilds the adapter and ends the
	 * pull-to-refresh animation.
	 */
	class DownloadTask extends AsyncTask<Void, Void, Void> {	
		int index;
		
		public DownloadTask(int i) {
			index = i;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
            	// With nothing loaded yet, every list is downloaded; otherwise only this slot is
            	// updated. Errors are logged and the list is rebuilt from whatever is loaded.
            	if(DownloadedLists.downloadedLists==null){
            		DownloadedLists.downloadLists(getApplicationContext());
            	}
            	else{
            		DownloadedLists.updateList(index, getApplicationContext());
            	}
            } catch (Exception ex) {
                Log.e(TAG, "Exception during refresh:", ex);
            }
			return null;
		}
		
		@Override		                
        protected void onPostExecute(Void unused) {
    		// Always reads the in-memory lists here, even when the cache was used earlier.
    		populateList(index, false);
		
			NewRSSAdapter ba = new NewRSSAdapter(NewRSSActivity.this);
			
			for (int i = 0; i < posts.size(); i++)
				ba.addItem(posts.get(i));
		
			setListAdapter(ba);
	        
	        ((PullToRefreshListView) getListView()).onRefreshComplete();
        }
		
        @Override		                
        protected void onCancelled() {
            ((PullToRefreshListView) getListView()).onRefreshComplete();
        }
	}
}
