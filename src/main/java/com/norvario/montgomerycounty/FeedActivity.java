/*
 * Shows one feed as a pull-to-refresh list: onCreate puts up a loading fragment, then either
 * downloads through DownloadTask or, when offline, reads the cached list for that feed index.
 * populateList turns Message objects into FeedItem rows and refills the static posts and allItems
 * lists. FeedAdapter rows are built from posts, and FeedDetailView later indexes into allItems. In
 * weather-alert mode only messages marked "ALERTS" are kept, and an empty alert feed gets a single
 * placeholder item. Failures swap the loading fragment for an ErrorFrag.
 */
package com.norvario.montgomerycounty;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FeedActivity extends ActionBarList {
	/**
	 * Static so FeedDetailView can read the items after this screen opens it; each populateList
	 * call clears and refills this list and allItems together.
	 */
	public static List<FeedItem> posts = new ArrayList<FeedItem>();
	/**
	 * FeedDetailView indexes this list with the tapped row position minus one, so it must keep the
	 * same order as the rows.
	 */
	public static List<FeedItem> allItems = new ArrayList<FeedItem>();
	public static ArrayList<String> items = new ArrayList<String>();
	/**
	 * Feed number from the "index" extra; it selects both the cache file and the entry in
	 * DownloadedLists.
	 */
	private int index;
	/**
	 * Switches populateList to the alert filter and the placeholder item; stays false when the
	 * extra is absent.
	 */
	private boolean isWeatherAlerts=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_list);

		// get the index of the rss feed from that activity
		Bundle extras=getIntent().getExtras();
		// getExtras() is used without a null check, so the starting intent must carry extras.
		index=extras.getInt("index");
		if(extras.containsKey("isWeatherAlerts"))
			isWeatherAlerts=extras.getBoolean("isWeatherAlerts");
		else isWeatherAlerts=false;
		if(extras.containsKey("title"))
			getSupportActionBar().setTitle(extras.getString("title"));

		// Hide the listView and show the fragment container, so that the loading fragment can show
		getListView().setVisibility(View.GONE);
		// The list stays hidden until a download or cache read succeeds; the ProgressFrag shows
		// meanwhile and is replaced by an ErrorFrag on failure.
		findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new ProgressFrag()).commit();

		// Download and parse the RSS
		if(CheckConnectivity.check(getApplicationContext())){
			// if there is a connection, download new feed
			new AsyncTask <String, Void, String> (){
				@Override
				protected String doInBackground(String... unused) {

					// set up pull to refresh so that the list can be reloaded
					PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) getListView();
					// Online, a refresh re-downloads. Offline, it rebuilds the rows from the cache
					// and ends the refresh spinner itself, since no DownloadTask runs to do it.
					pullToRefreshListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

						public void onRefresh() {
							// Download and parse the RSS
							if(CheckConnectivity.check(getApplicationContext())){
								// if there is a connection, download new list
								 
								new DownloadTask(index).execute((Void[])null);
							}
							else{
								// if there is no connection, use cached list
								try{
									populateList(index, true);
									FeedAdapter adapter = new FeedAdapter(FeedActivity.this);
									for (int i = 0; i < posts.size(); i++) {
										adapter.addItem(posts.get(i));
									}
									setListAdapter(adapter);
									((PullToRefreshListView) getListView()).onRefreshComplete();
								}
								catch(Exception e){
			        				e.printStackTrace();
			            			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ErrorFrag(ErrorFrag.NO_INTERNET)).commit();
								}
							 
							}                        
						}
					});
					return null;
				}

				@Override
				protected void onPostExecute(String result){
					// Connectivity is checked again here. Online, DownloadTask's onPostExecute
					// later shows the list; offline, the cached rows are set as the adapter.
					if(CheckConnectivity.check(getApplicationContext())){
						// if there is a connection, download new list
						try{
							new DownloadTask(index).execute((Void[])null);
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
							getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ErrorFrag(ErrorFrag.UNABLE_TO_LOAD)).commit();
						}
					}
					else{
						// if there is no connection, use cached list
						try{

							populateList(index, true);
							FeedAdapter adapter = new FeedAdapter(FeedActivity.this);
							for (int i = 0; i < posts.size(); i++) {
								adapter.addItem(posts.get(i));
							}
							setListAdapter(adapter);
						}
						catch(Exception e){
							e.printStackTrace();getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ErrorFrag(ErrorFrag.UNABLE_TO_LOAD)).commit();
						}
					}
				}
			}.execute();
		}
		else{
			// if there is no connection, use cached list
			try{
				// Offline from the start: the cached list is read directly, and the loading
				// container is hidden and the list shown once the adapter is set.
				populateList(index, true);
				FeedAdapter adapter = new FeedAdapter(FeedActivity.this);
				for (int i = 0; i < posts.size(); i++) {
					adapter.addItem(posts.get(i));
				}
				setListAdapter(adapter);
				findViewById(R.id.fragment_container).setVisibility(View.GONE);
				getListView().setVisibility(View.VISIBLE);
			}
			catch(Exception e){
				e.printStackTrace();getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ErrorFrag(ErrorFrag.NO_INTERNET)).commit();
			}
		} 
	}

	/**
	 * Builds the feed items from the cached or the downloaded list
	 * @param index the index of the list of feeds
	 * @param cache whether to read the cached list instead of the downloaded one
	 */
	protected void populateList(int index, boolean cache) {
		// If the cache read throws, list keeps this empty value; the error fragment is committed
		// and populateList still goes on to clear posts and allItems.
		List<Message> list = new ArrayList<Message>();
		// read the list from the cache file or from the downloaded lists
		if(cache){
			try {
				// Each feed has its own cache file, named by the package name with the index
				// appended (index 3 reads the file whose name ends in "3"); it holds a serialized
				// List of Message.
				try (FileInputStream fis = getApplicationContext().openFileInput(getPackageName()+index);
						ObjectInputStream ois = new ObjectInputStream(fis)) {
					list = (List<Message>) ois.readObject();
				}
			} 
			catch (Exception e) {
				e.printStackTrace();getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ErrorFrag(ErrorFrag.UNABLE_TO_LOAD)).commit();
			}

		}
		else list = DownloadedLists.downloadedLists.get(index);
		
		try{
			// Both lists are cleared first so a refresh replaces the rows instead of appending to
			// them.
			posts.clear();
			allItems.clear();
			// Non-alert feeds always enter the loop, even when empty. Alert feeds enter it only
			// when there is at least one message; otherwise the else branch adds the placeholder.
			if((list != null && list.size() != 0) || !isWeatherAlerts){

				for(int i = 0; i<list.size();i++)
				{

					FeedItem feedItem = new FeedItem();
					if(!isWeatherAlerts){

						// if the item has an embedded image, split out the image url and the remaining text
						if(i>0&&(list.get(i).getDescription()!=null&&list.get(i).getDescription().contains("<img src"))){
							feedItem.setTitle(list.get(i).getTitle());
							String fullDescription=list.get(i).getDescription();
							feedItem.setDate(list.get(i).getDate().toString());
							feedItem.setURL(list.get(i).getLink().toString());
							// +10 skips the ten characters of <img src=" so the URL runs up to the
							// next quote. For <img src="a.jpg"/><br/>Text, the image URL is a.jpg,
							// and the text after the tag's > is <br/>Text, which the loop trims to
							// Text.
							feedItem.setImageURL(fullDescription.substring(fullDescription.indexOf("<img src")+10, fullDescription.indexOf("\"", fullDescription.indexOf("<img src")+10)));
							String actualDescription = fullDescription.substring(fullDescription.indexOf(">", fullDescription.indexOf("<img src"))+1, fullDescription.length());
							// Only the leading "<br/>"s are removed; the image source ends at its
							// closing quote and the text starts after the tag's '>'.
							while(actualDescription.startsWith("<br/>")){
								actualDescription=actualDescription.substring(5);
							}
							feedItem.setDescription(actualDescription);
							// Each non-alert message adds exactly one item, so inserting at i is
							// an append and allItems stays in step with posts.
							allItems.add(i, feedItem);
						}
						else{
							feedItem.setTitle(list.get(i).getTitle());
							String fullDescription=list.get(i).getDescription();
							feedItem.setDate(list.get(i).getDate().toString());
							feedItem.setURL(list.get(i).getLink().toString());
							if(list.get(i).getDescription()!=null&&list.get(i).getDescription().contains("<img src"))
								feedItem.setImageURL(fullDescription.substring(fullDescription.indexOf("<img src")+10, fullDescription.indexOf("\"", fullDescription.indexOf("<img src")+10)));
							if(list.get(i).getDescription()!=null&&list.get(i).getDescription().contains("<img src")){
								String actualDescription = fullDescription.substring(fullDescription.indexOf(">", fullDescription.indexOf("<img src"))+1, fullDescription.length());
								while(actualDescription.startsWith("<br/>")){
									actualDescription=actualDescription.substring(5);
								}
								feedItem.setDescription(actualDescription);
							}
							else if(fullDescription!=null){
								while(fullDescription.startsWith("<br/>")){
									fullDescription=fullDescription.substring(5);
								}
								feedItem.setDescription(fullDescription);
							}
							else feedItem.setDescription("");
							allItems.add(i, feedItem);
						}
						posts.add(feedItem);
					}
					else{
						// Only messages whose enclosure is "ALERTS" are kept, appended to both
						// lists; a missing date, link or description becomes an empty string. If
						// none match, both lists stay empty.
						if(list.get(i).getEnclosure()!=null&&list.get(i).getEnclosure().equals("ALERTS")){
							feedItem.setTitle(list.get(i).getTitle());
							if(list.get(i).getDateString()!=null)feedItem.setDate(list.get(i).getDateString());
							else feedItem.setDate("");
							if(list.get(i).getLink()!=null)feedItem.setURL(list.get(i).getLink().toString());
							else feedItem.setURL("");
							if(list.get(i).getDescription()!=null)feedItem.setDescription(list.get(i).getDescription());
							else feedItem.setDescription("");
							posts.add(feedItem);
							allItems.add(feedItem);
						}
					}

				}
			}
			else{
				// Placeholder for a weather-alert feed with no messages, dated today as weekday,
				// day, month and year in US English.
				FeedItem feedItem = new FeedItem();
				feedItem.setTitle("No Weather Alerts");
				feedItem.setDescription("There are no weather alerts, warnings, or advisories at this time.");
				feedItem.setURL("");

				final Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat ("EEE dd MMM yyyy", Locale.US);
				feedItem.setDate(sdf.format(cal.getTime()));
				posts.add(feedItem);
				allItems.add(feedItem);
			}
			getListView().setTextFilterEnabled(true);
			// The listener is set again on each populateList call. A tap passes position minus one
			// to FeedDetailView as its index into allItems, so the row at position 1 opens
			// allItems item 0.
			getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							FeedDetailView.class);
					intent.putExtra("index", position-1);
					startActivity(intent);
				}
			});
		}
		catch(Exception e){
			// An exception while building items, such as a null date or link on a non-alert
			// message, keeps the items added so far and shows the load error.
			e.printStackTrace();
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ErrorFrag(ErrorFrag.UNABLE_TO_LOAD)).commit();
		}

		 
	}


	/**
	 * Refreshes one feed's downloaded list off the UI thread, then rebuilds the rows from it in
	 * onPostExecute.
	 */
	class DownloadTask extends AsyncTask<Void, Void,Void> {
		int index;
		public DownloadTask(int index){
			this.index=index;
		}

		@Override
		protected Void doInBackground(Void... unused) {
			try{
				// The first download fetches every list; later ones only update this index.
				if(DownloadedLists.downloadedLists==null){
					DownloadedLists.downloadLists(getApplicationContext());
				}
				else DownloadedLists.updateList(index, getApplicationContext());
			}
			catch(Exception e){
				e.printStackTrace();getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ErrorFrag(ErrorFrag.UNABLE_TO_LOAD)).commit();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// With cache false, populateList reads DownloadedLists.downloadedLists.get(index), so
			// the download above must have filled that entry. A download that failed leaves no
			// entry, and the error stays in view.
			if (DownloadedLists.downloadedLists.size() <= index || DownloadedLists.downloadedLists.get(index) == null) {
				getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ErrorFrag(ErrorFrag.UNABLE_TO_LOAD)).commit();
				findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
				getListView().setVisibility(View.GONE);
				((PullToRefreshListView) getListView()).onRefreshComplete();
				return;
			}
			// Rows come from the freshly downloaded entry, not the cache; the list is then shown
			// and the pull-to-refresh spinner stopped.
			populateList(index, false);
			FeedAdapter adapter = new FeedAdapter(FeedActivity.this);
			for (int i = 0; i < posts.size(); i++) {
				adapter.addItem(posts.get(i));
			}
			findViewById(R.id.fragment_container).setVisibility(View.GONE);
			getListView().setVisibility(View.VISIBLE);
			setListAdapter(adapter);
			((PullToRefreshListView) getListView()).onRefreshComplete();
		}

		/**
		 * A cancelled task still ends the refresh animation, so the list is not left in its
		 * refreshing state.
		 */
		@Override
		protected void onCancelled(){
			// stop refresh
			((PullToRefreshListView) getListView()).onRefreshComplete();
		}
	}
}
