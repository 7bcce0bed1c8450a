/*
 * Shows weather radar pages in a WebView, picked from the entries of a feed list whose enclosure
 * is "RADAR". On creation, an AsyncTask polls until the app's DownloadIntentService is no longer
 * running. It shows a progress dialog only if that service was running at the start. Offline, the
 * posts come from the cache file; online, DownloadTask refreshes the list first. Either way,
 * updateValues fills the shared posts list and then displayWebview loads the first post and fills
 * the spinner from post titles. Spinner position i always stands for posts.get(i).
 */
package com.norvario.montgomerycounty;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public class WeatherRadarActivity extends Activity {
	
	/**
	 * Written only by updateValues and read by displayWebview, the spinner adapter and the spinner
	 * listener, so its order fixes which URL each spinner row loads.
	 */
	ArrayList<NewRSSItem> posts = new ArrayList<NewRSSItem>();
	boolean wideView;
	Display d;
	private ProgressDialog progressDialog;
	private boolean dialogStart = false;
	/**
	 * Chooses both the cache file name and the entry of DownloadedLists.downloadedLists.
	 */
	int index;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_frag);
		
		Bundle extras = getIntent().getExtras();
		index=extras.getInt("index");
		wideView = extras.getBoolean("wideView");
		// getBoolean yields false for a missing key, so only this check tells "absent" from
		// "false": no extra gives true, an explicit false stays false.
		if(!extras.containsKey("wideView")){
			wideView = true; //Default
		}
		boolean spinner = extras.getBoolean("spinner");
		if(!extras.containsKey("spinner")){
			spinner = false;
		}
		if(spinner){
			View spinnerContent = findViewById(R.id.spinner);
			spinnerContent.setVisibility(View.VISIBLE);
		}

		new AsyncTask<String, Void, String>() {
			@Override
			protected void onPreExecute() {
				// Reset on each run so onPostExecute dismisses only a dialog this run actually
				// showed.
				dialogStart = false;
				if(!CheckConnectivity.check(getApplicationContext())){
	                View internetwarning = findViewById(R.id.internetwarning);
	    			internetwarning.setVisibility(View.VISIBLE);
				}
				else{
					if(isMyServiceRunning()){
			        	dialogStart = true;
			        	progressDialog = ProgressDialog.show(WeatherRadarActivity.this, "Loading...", "Loading your Weather Feed, please wait...", false, false);
			        }

				}
			}
			@Override
			protected String doInBackground(String... params) {
				// Wait while the download service is still running
				int i = 0;
				// Repeats the running-service check until the service is gone; the counter only
				// caps how many checks run.
				while(isMyServiceRunning() && i < Integer.MAX_VALUE){
					i++;
				}
			    return null;
			}
			@Override
			protected void onPostExecute(String result) {
				// Offline path: shows the cached list straight away instead of downloading.
				if(!CheckConnectivity.check(getApplicationContext())){
					View internetwarning = findViewById(R.id.internetwarning);
					internetwarning.setVisibility(View.VISIBLE);
					updateValues(index, true);
					displayWebview();
				}
				else{
					// Online path: display happens later, in DownloadTask.onPostExecute, after the
					// list is refreshed.
					new DownloadTask(index).execute((Void)null);
				}
				if(dialogStart){
					progressDialog.dismiss();
				}
				}
			}.execute();
	}



	/**
	 * Rebuilds posts, in list order, from entries whose enclosure is "RADAR". With cache true the
	 * list comes from the cache file, otherwise from the in-memory list at index.
	 */
	protected void updateValues(int index, boolean cache) {
		List<Message> list = new ArrayList<Message>();
		
		if(cache){
			// Read the cached list from local storage
			try {
			// The file name is the package name with the index appended, e.g. index 3 gives the
			// package name followed by "3". Any read failure leaves list empty, so posts ends up
			// empty.
			try (FileInputStream fileInputStream = getApplicationContext ().openFileInput(getPackageName()+index);
					ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
				list = (List<Message>) objectInputStream.readObject();
			}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		else{
			list = DownloadedLists.downloadedLists.get(index);
		}

		try {
			// Cleared first so a repeated call does not add the same radar entries twice.
			posts.clear();
			
				for(int i=0; i < list.size(); i++) {
					if(list.get(i).getEnclosure() != null && list.get (i).getEnclosure().equals("RADAR")){
						NewRSSItem radar = new NewRSSItem();
						if (list.get(i).getTitle() != null) {
							radar.setTitle(list.get(i).getTitle());
						}
						if (list.get(i).getLink() != null) {
				            radar.setURL(list.get(i).getLink().toString());
						}
						
						posts.add(radar);

					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
	}
	
/**
 * Refreshes the in-memory lists off the UI thread: everything when none are loaded yet, otherwise
 * only the list at index. Exceptions are swallowed, so onPostExecute still runs and shows whatever
 * the in-memory list holds.
 */
class DownloadTask extends AsyncTask<Void, Void, Void> {
	int index;
	public DownloadTask(int index){
		this.index=index;
	}

    protected Void doInBackground(Void... voids) {
	    try {
	        if(DownloadedLists.downloadedLists == null){
	        	DownloadedLists.downloadLists(getApplicationContext());
	        }
	        else{
	        	DownloadedLists.updateList(index, getApplicationContext());
	        }
	    }
	    catch(Exception e){

	    }
	    return null;
    }

    protected void onPostExecute(Void result){
    	updateValues(index, false);
    	displayWebview();
    }

    }

	public void displayWebview() {

		final WebView mWebView = (WebView) findViewById(R.id.webview);

        // Turn off the scroll bars
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);

		mWebView.getSettings().setJavaScriptEnabled(true);
		
	    // To support localstorage
	    mWebView.getSettings().setDomStorageEnabled(true);
	    
		// Allows zooming with plus and minus
	    mWebView.getSettings().setSupportZoom(true);
	    mWebView.getSettings().setBuiltInZoomControls(true);

	    mWebView.getSettings().setLoadWithOverviewMode(wideView);
	    mWebView.getSettings().setUseWideViewPort(wideView);
	    // Loads every followed link inside this WebView; returning true marks the navigation as
	    // handled here.
	    mWebView.setWebViewClient(new WebViewClient() {
	    	@Override
	    	public boolean shouldOverrideUrlLoading(WebView view, String url){
	    		view.loadUrl(url);
	    		return true;
	    	} 
	    }); 
		// Nothing is loaded when no radar entry was found.
		if(!(posts == null) && !(posts.size() == 0)){
			mWebView.loadUrl(posts.get(0).getURL());
		}
		
		if(!CheckConnectivity.check(getApplicationContext())){
			View internetwarning = findViewById(R.id.internetwarning);
			internetwarning.setVisibility(View.VISIBLE);
		}
		
		d = getWindowManager().getDefaultDisplay();

		final Spinner spinner = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<String> adapter = getSpinnerAdapter();
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Matches the spinner to the post already loaded above.
		spinner.setSelection(0);

		spinner.setPrompt("Select Radar");
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				// The position is used directly as an index into posts; only positions 0 to 3 load
				// a page.
				if (position == 0) {
					mWebView.loadUrl(posts.get(0).getURL());
					spinner.setSelection(0);
				} else if (position == 1) {
					mWebView.loadUrl(posts.get(1).getURL());
					spinner.setSelection(1);
				} else if (position == 2) {
					mWebView.loadUrl(posts.get(2).getURL());
					spinner.setSelection(2);
				} else if (position == 3) {
					mWebView.loadUrl(posts.get(3).getURL());
					spinner.setSelection(3);
				}
			}

			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});
	}
	
	 private ArrayAdapter<String> getSpinnerAdapter() {
	        if (posts != null)
	        {
	            String[] spinnerItems = new String[posts.size()];
	            for(int i = 0; i < posts.size(); ++i)
	            {
	                // Titles keep posts order, which keeps spinner positions equal to posts
	                // indexes.
	                spinnerItems[i] = posts.get(i).getTitle();
	            }

	            ArrayAdapter<String> adapter =
	                    new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerItems);
	            return adapter;
	        }
	        else
	        {
	            // With no posts list the spinner gets an empty adapter.
	            String[] simpleSpinnerDefaultItems = {};
	            ArrayAdapter<String> adapter =
	                    new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, simpleSpinnerDefaultItems);
	            return adapter;
	        }
	    }
	

	 /**
	  * Walks the running services and returns true at the first one whose class name is this
	  * package name plus ".DownloadIntentService"; false if none matches.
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

}
