/*
 * Shows one feed, picked by the "index" extra, as a pull-to-refresh list of BlogItem posts and
 * opens SwipeDetailView for a tapped post. onCreate runs a task that waits in the background while
 * the download service runs, then picks a source. That source is the copy on disk when offline,
 * the shared in-memory lists when present, or a new DownloadTask. populateList turns that feed's
 * messages into posts, and each path then rebuilds the adapter from them. onResume points the
 * static posts list back at this screen's own list.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class RSSActivity extends ActionBarList {

	/**
	 * Static, so shared by every RSSActivity; the adapter building and the click handler both read
	 * whatever list it holds at the time.
	 */
	public static List<BlogItem> posts = new ArrayList<BlogItem>();
	/**
	 * Shared by all instances. At 1 the first load may start a download, and 0 is set when no
	 * connection is found. Each finished download sets it back to 1. An online pull-to-refresh
	 * always downloads.
	 */
	private static int semaphore = 1;
	public static ArrayList<String> items = new ArrayList<String>();
	
	private ProgressDialog pd;
	private String TAG = "RSSActivity";
	private String title = "";
	private boolean dialogStart = false;
	/** This screen's own posts; posts is pointed back at them when the screen returns to the front. */
	private List<BlogItem> shownPosts;
	

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newlist);
		Bundle extras = getIntent().getExtras();
		final int index = extras.getInt("index");
		
		new AsyncTask<String, Void, String>() {
			@Override
			protected void onPreExecute() {

				dialogStart = false;
				if(!CheckConnectivity.check(getApplicationContext())){
					findViewById(R.id.internetwarning).setVisibility(View.VISIBLE);
				}else{
					isMyServiceRunning();
				}

			}
			@Override
			protected String doInBackground(String... params) {
				int i = 0;
				// Spins while the download service runs and the feed's first message has a title
				// that is neither null nor "FILLER_NULL". It stops as soon as any check fails, and
				// the counter caps it at Integer.MAX_VALUE passes.
				while(isMyServiceRunning() && i< Integer.MAX_VALUE && DownloadedLists.downloadedLists!=null && DownloadedLists.downloadedLists.get(index)!=null && DownloadedLists.downloadedLists.get(index).get(0)!=null && DownloadedLists.downloadedLists.get(index).get(0).getTitle()!=null && !DownloadedLists.downloadedLists.get(index).get(0).getTitle().equals("FILLER_NULL")){
				i++;
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				
				PullToRefreshListView lv = (PullToRefreshListView) getListView();
				// Each pull downloads again when online; offline it shows the warning, sets
				// semaphore to 0 and ends the pull animation at once.
				lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						
						CheckConnectivity check = new CheckConnectivity();
						boolean conn = check.checkNow(getApplicationContext());
						if(conn){
							new DownloadTask(index).execute((Void) null);
						}
						else{findViewById(R.id.internetwarning).setVisibility(View.VISIBLE);
						semaphore = 0;
						((PullToRefreshListView) getListView()).onRefreshComplete();
					}
					}
				});
				
	
				
				CheckConnectivity check = new CheckConnectivity();
				boolean conn = check.checkNow(getApplicationContext());
				// Offline, the posts come from the file saved for this feed.
				if(!conn){
					View internetwarning = findViewById(R.id.internetwarning);
					internetwarning.setVisibility(View.VISIBLE);
					semaphore = 0;
					populateList(index,true);
					BlogAdapter ba = new BlogAdapter(RSSActivity.this, false);
					for (int i=0;i<posts.size();i++){
						ba.addItem(posts.get(i));
					}
					setListAdapter(ba);
				}	
				else if(DownloadedLists.downloadedLists!=null){
					semaphore = 1;
	
					populateList(index,false);
					BlogAdapter ba = new BlogAdapter(RSSActivity.this, false);
					for (int i=0;i<posts.size();i++){
						ba.addItem(posts.get(i));
					}
					setListAdapter(ba);
					
				}
				else{
					Popup.showToast(getApplicationContext(), "Please wait as this feature is being loaded.", Toast.LENGTH_LONG);
					DownloadTask dt = new DownloadTask(index);
					// With no lists in memory, a download starts only while semaphore is 1.
					if(semaphore == 1){
							dt.execute((Void) null);}
				}
				
			}
		}.execute("");
	}
	   
	/**
	 * Fills posts from feed k, read from the private file named after the package plus k when
	 * offline, else from the shared in-memory lists. A failed file read shows "Error" and leaves
	 * loaded empty, so no posts are shown.
	 */
	protected void populateList(final int k, boolean offline) {
		
		List<Message> loaded = new ArrayList<Message>();
		
		if(offline){
	        try {
	                try (FileInputStream fis = getApplicationContext().openFileInput(getPackageName()+k);
	                		ObjectInputStream ois = new ObjectInputStream(fis)) {
	                	loaded = (List<Message>) ois.readObject();
	                }
	               }
	              catch (Exception e) {
	            	  Popup.showToast(getApplicationContext(), "Error");
	            	  e.printStackTrace();
	              }   
		
		}
		

		else{
		loaded = DownloadedLists.downloadedLists.get(k);
		}
		
	try{
		// A list of its own, so that another screen's feed does not replace this one's posts.
		posts = new ArrayList<BlogItem>();
		shownPosts = posts;
		
		for(int i = 0; i< loaded.size(); i++){
		BlogItem post = new BlogItem();
		
		post.setTitle(loaded.get(i).getTitle());
		String text = loaded.get(i).getDescription();
		// Jsoup parses the description so its body HTML can be kept and its first image found.
		Document doc = Jsoup.parse(text);
		String html = doc.body().html();
		
		// Descriptions holding "Upload an image:" are cut before that text, and the first img with
		// a src becomes the post's image; with no such img the view with id image is hidden.
		if (text.contains("Upload an image:") ){
		html = html.substring(0, html.indexOf("Upload an image:"));
		Elements img = doc.select("img[src]");
		if(img.size()>0){
			String src = img.get(0).attr("src");
			post.setImageURL(src);
		}
		else{
			ImageView icon = (ImageView) findViewById(R.id.image);
			icon.setVisibility(View.GONE);
		}
		}
		post.setDescription(html);
		post.setDate(loaded.get(i).getDate().toString());
		// Day and month come from fixed places in the date text, characters 5–6 and 8–10. A date
		// text shorter than 11 characters throws, and the catch below shows "Error", keeping the
		// posts built so far.
		post.setDay(loaded.get(i).getDate().toString().substring(5, 7));
		post.setMonth(loaded.get(i).getDate().toString().substring(8, 11));
		post.setURL(loaded.get(i).getLink().toString());
		// posts is new above, so add(i, post) keeps post i at position i.
		posts.add(i,post);
		}
		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is one past the post's place in posts, so position 1 opens
				// post 0.
				int i = position -1;  

				Intent browse = new Intent();
				browse.setClass(getApplicationContext(), SwipeDetailView.class);
				browse.putExtra("title", posts.get(i).getTitle());
				if(posts.get(i).getDescription()==null){
				browse.putExtra("description", "");
				}
				else{
					browse.putExtra("description", posts.get(i).getDescription());
				}
				// The date passed on is cut to its first 16 characters.
				browse.putExtra("date", posts.get(i).getDate().toString().substring(0, 16));
				browse.putExtra("url", posts.get(i).getURL().toString());
				browse.putExtra("drawURL", "");
				browse.putExtra("imageUrl", posts.get(i).getImageURL());
				browse.putExtra("header", true);
				browse.putExtra("index", i);
				browse.putExtra("feedIndex", k);
				
				startActivity(browse);
			}
		});
	}
	catch(Exception e){
		e.printStackTrace();
		Popup.showToast(getApplicationContext(), "Error");
	}
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (shownPosts != null)
			posts = shownPosts;
	}
	
    /**
     * True when a running service's class name equals the package name followed by
     * ".DownloadIntentService".
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ((getApplicationContext().getPackageName()+".DownloadIntentService").equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
	
	class DownloadTask extends AsyncTask<Void, Void, Void> {
		int index;
		
		public DownloadTask(int i){
			index = i;
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			// Downloads every list when none are loaded yet, else refreshes only this feed; an
			// exception is only logged, and onPostExecute still runs.
			try{
				if(DownloadedLists.downloadedLists == null){
					DownloadedLists.downloadLists(getApplicationContext());
				}
				else{
				DownloadedLists.updateList(index, getApplicationContext());
				}
		   	    }
            catch(Exception ex){
            	Log.e(TAG, "Exception during refresh:",ex);
            }
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Sets semaphore back to 1 so a later first load may download again, then shows the
			// feed from memory and ends the pull animation.
			semaphore = 1;
			populateList(index,false);
			BlogAdapter ba = new BlogAdapter(RSSActivity.this, false);
			for (int i=0;i<posts.size();i++){
				ba.addItem(posts.get(i));
			}
			setListAdapter(ba);
			PullToRefreshListView lv = (PullToRefreshListView) getListView();
			lv.onRefreshComplete();
		}
		
		protected void onCancelled(){
			// A cancelled task still ends the pull animation.
			PullToRefreshListView lv = (PullToRefreshListView) getListView();
			lv.onRefreshComplete();
	}
	}
}
