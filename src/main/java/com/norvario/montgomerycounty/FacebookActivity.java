package com.norvario.montgomerycounty;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the Facebook posts of the feed selected by the "index" extra. It waits while the download
 * service runs, then shows the live list when online, or the copy cached on disk when offline.
 */
public class FacebookActivity extends ActionBarList {

	private List<FacebookItem> posts;
	/**
	 * Static, so it is shared by every instance. At 1, the first load may start a download. It is
	 * set to 0 when offline, and a finished download sets it back to 1.
	 */
	private static int semaphore = 1;
	private ProgressBar progressBar;
	/**
	 * True only when the download service was running at start. The progress bar then stays up
	 * until onPostExecute; otherwise onPreExecute shows the list at once.
	 */
	private boolean dialogStart = false;
	private String title = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.listfacebook);
		
	progressBar = (ProgressBar)findViewById(R.id.progress_bar);
		
		progressBar.setVisibility(View.VISIBLE);
		getListView().setVisibility(View.GONE);

		// Initialize the array
		posts = new ArrayList<FacebookItem>();

		Bundle extras = getIntent().getExtras();
		// Selects the list in DownloadedLists.downloadedLists and names the cache file read by
		// displayList.
		final int index = extras.getInt("index");
		title = getResources().getString(R.string.fbusername);

		new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {

				dialogStart = false;
				
				CheckConnectivity check = new CheckConnectivity();
				boolean conn = check.checkNow(getApplicationContext());
				if (!conn) {
					findViewById(R.id.internetwarning)
							.setVisibility(View.VISIBLE);

				}

				else if (isMyServiceRunning()) {

					dialogStart = true;

				}

				else {
					progressBar.setVisibility(View.GONE);
					getListView().setVisibility(View.VISIBLE);

				}

			}

			@Override
			protected String doInBackground(String... params) {

				
				// The wait ends when the service stops or the list at index has a first item other
				// than the placeholder. Exceptions while reading it, such as a missing or empty
				// entry, are printed and the wait goes on without counting.
				int counter = 0;

				// Wait while the download service is running
				while (isMyServiceRunning() && counter < Integer.MAX_VALUE) {

					try

					{

						// If the array list isn't empty and the current index
						// is not empty, stop waiting
						if (DownloadedLists.downloadedLists != null
								&& !DownloadedLists.downloadedLists.get(index)
										.get(0).getTitle().equals("FILLER_NULL")) {

							// A first item titled "FILLER_NULL" marks a list that has not been
							// filled yet.
							break;
						} else
							counter += 1;

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// The result is unused; onPostExecute reads the shared lists directly.
				return null;
			}

			protected void onPostExecute(String result) {

				// If the user pulls to refresh, check for internet connection
				// and download new feeds
				// data
				((PullToRefreshListView) getListView())
						.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

							// Online, a download starts. Offline, the warning is shown, the
							// semaphore drops to 0 and the header resets.
							public void onRefresh() {

								CheckConnectivity check = new CheckConnectivity();
								boolean conn = check
										.checkNow(getApplicationContext());
								
								//If connection established, update list with new data
								if (conn) {
									new DownloadTask(index).execute((Void) null);
								}
								
								//Otherwise, display an internet connection warning
								else {
									findViewById(R.id.internetwarning)
											.setVisibility(View.VISIBLE);
									semaphore = 0;
									((PullToRefreshListView) getListView())
											.onRefreshComplete();
								}
							}
						});

				// Check for internet connection
				CheckConnectivity check = new CheckConnectivity();
				boolean conn = check.checkNow(getApplicationContext());

				// If there is connection and the downloaded lists array list
				// is null, download feeds and get the posts
				if (conn) {

					// If the array list is empty
					if (DownloadedLists.downloadedLists == null) {

						Popup.showToast(
								getApplicationContext(),
								"Please wait as this feature is being loaded.",
								Toast.LENGTH_LONG);

						// Lists are not loaded yet; a download is started here when the
						// semaphore is 1.
						DownloadTask task = new DownloadTask(index);

						if (semaphore == 1) {
							task.execute((Void) null);
						}

					} else {

						semaphore = 1;

						// Display and parse the downloaded messages
						displayList(index, false);
						// Runs after displayList, because parseList addresses posts by the same
						// position as the message list.
						parseList(index);

						// Create and use an adapter to insert data into UI
						// elements
						FacebookAdapter fa = new FacebookAdapter(
								FacebookActivity.this, posts, title);
						setListAdapter(fa);

					}
				}

				// Otherwise, if there is no connection, show a warning
				// and display the data stored in cache (if any)
				else {

					// Cached posts do not go through parseList, so no image URL is set on them
					// here.
					semaphore = 0;

					// Set the warning to visible
					findViewById(R.id.internetwarning).setVisibility(
							View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					getListView().setVisibility(View.VISIBLE);

					// Display the cached messages
					displayList(index, true);
					FacebookAdapter fa = new FacebookAdapter(
							FacebookActivity.this, posts, title);
					setListAdapter(fa);
				}

				// The list was hidden during the wait in doInBackground and is revealed only now.
				if (dialogStart == true) {

					progressBar.setVisibility(View.GONE);
					getListView().setVisibility(View.VISIBLE);

				}

			}

		}.execute();

	}

	/**
	 * Matches running services by this app's full DownloadIntentService class name, built from the
	 * package name.
	 */
	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ((getApplicationContext().getPackageName()
					+ ".DownloadIntentService").equals(service.service
							.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For each message at index, extracts an image URL from its description, sets it on the post
	 * at the same position and strips the image markup from that post's text. posts must already
	 * be filled from the same list.
	 */
	public void parseList(int index) {

		// Get the messages from the downloaded lists array list
		List<Message> list = DownloadedLists.downloadedLists.get(index);

		// For every message, parse it to retrieve the images
		for (int j = 0; j < list.size(); j++) {

			String tempDesc = list.get(j).getDescription();
			String drawURL = "";

			if (tempDesc.contains("src")) {

				// +5 skips 'src="', so 'src="http…' continues at 'h'.
				tempDesc = tempDesc.substring(tempDesc.indexOf("src") + 5);

				// Cuts after the first occurrence of the extension letters. The checks go in
				// order, so jpg wins over png when both appear.
				if (tempDesc.contains(".jpg"))
					drawURL = tempDesc.substring(0,
							tempDesc.indexOf("jpg") + 3);
				else if (tempDesc.contains(".JPG"))
					drawURL = tempDesc.substring(0,
							tempDesc.indexOf("JPG") + 3);
				else if (tempDesc.contains(".jpeg"))
					drawURL = tempDesc.substring(0,
							tempDesc.indexOf("jpeg") + 4);
				else if (tempDesc.contains(".JPEG"))
					drawURL = tempDesc.substring(0,
							tempDesc.indexOf("JPEG") + 4);
				else if (tempDesc.contains(".png"))
					drawURL = tempDesc.substring(0,
							tempDesc.indexOf("png") + 3);
				else if (tempDesc.contains(".PNG"))
					drawURL = tempDesc.substring(0,
							tempDesc.indexOf("PNG") + 3);

				// If a URL has been successfully retrieved
				if (drawURL != "") {

					// Decoding is needed so that wrapped links expose their inner 'src=' or 'url='
					// parameter.
					drawURL = URLDecoder.decode(drawURL);

					if (drawURL.contains("src"))
						drawURL = drawURL.substring(drawURL.indexOf("src") + 4);

					if (drawURL.contains("url"))
						drawURL = drawURL.substring(drawURL.indexOf("url") + 4);

					// Replace spaces, sometimes contained in Facebook URLs
					if (drawURL.contains(" ")) {

						drawURL = drawURL.replaceAll(" ", "%20");

					}

					// Replace the _s, _t and _a image variants with the _n one
					if (drawURL.contains("_s.jpg"))

						drawURL = drawURL.replace("_s.jpg", "_n.jpg");
					else if (drawURL.contains("_t.jpg"))
						drawURL = drawURL.replace("_t.jpg", "_n.jpg");

					// The _a variant is replaced whether or not _s or _t was found.
					drawURL = drawURL.replace("_a.jpg", "_n.jpg");

					if (posts.get(j).getDescription()
							.contains("<img class=\"img\"")) {

						String remove = posts.get(j)
								.getDescription()
								.substring(
										posts.get(j)
												.getDescription()
												.indexOf(
														"<img class=\"img\""));

						Log.d("remove", remove);

						// The removed span runs from the first '</' after the image tag to just
						// past the last '/>' (+2 keeps both characters). Without a '/>' after
						// it, it runs to the end of the description; without '</' it starts at
						// the image tag.
						int lastIndex = remove.lastIndexOf("/>");
						int closeIndex = remove.indexOf("</");

						if (closeIndex != -1 && lastIndex > closeIndex)

							remove = remove.substring(closeIndex,
									lastIndex + 2);

						else if (closeIndex != -1)
							remove = remove.substring(closeIndex);

						Log.d("remove", remove);

						posts.get(j).setDescription(
								posts.get(j).getDescription()
										.replace(remove, " "));

					}

					// Only jpg or png URLs are kept; an empty URL means the post has no image.
					if (!drawURL.toLowerCase().contains(".jpg")
							&& !drawURL.toLowerCase().contains(".png"))
						drawURL = "";

					// Set the image URL on the post

					posts.get(j).setImageUrl(drawURL);

				} // END OF: if the URL String is not null

			} // END OF: if the URL contains src

			else if (tempDesc.contains("href")) {

				// Check for "href" occurrences

				tempDesc = tempDesc.substring(tempDesc.indexOf("href") + 6);
				// The '+6' skips 'href="', and the URL ends at the next quote.
				tempDesc = tempDesc.substring(0, tempDesc.indexOf("\""));
				drawURL = tempDesc;

				// If a URL has been successfully retrieved
				if (drawURL != "") {

					drawURL = URLDecoder.decode(drawURL);

					if (drawURL.contains("src"))
						drawURL = drawURL.substring(drawURL.indexOf("src") + 4);

					if (drawURL.contains("url"))
						drawURL = drawURL.substring(drawURL.indexOf("url") + 4);

					// Replace spaces, sometimes contained in Facebook URLs
					if (drawURL.contains(" ")) {

						drawURL = drawURL.replaceAll(" ", "%20");

					}

					// Replace the _s, _t and _a image variants with the _n one
					if (drawURL.contains("_s.jpg"))

						drawURL = drawURL.replace("_s.jpg", "_n.jpg");
					else if (drawURL.contains("_t.jpg"))
						drawURL = drawURL.replace("_t.jpg", "_n.jpg");

					drawURL = drawURL.replace("_a.jpg", "_n.jpg");

					String remove;

					if (posts.get(j).getDescription()
							.contains("<img class=\"img\"")) {

						remove = posts.get(j)
								.getDescription()
								.substring(
										posts.get(j)
												.getDescription()
												.indexOf(
														"<img class=\"img\""));

						Log.d("remove", remove);

						// Unlike the src branch, this span ends one past the '/' of the last '/>',
						// leaving the '>' in place; its other ends are as in the src branch.
						int lastIndex = remove.lastIndexOf("/>");
						int closeIndex = remove.indexOf("</");

						if (closeIndex != -1 && lastIndex > closeIndex)
							remove = remove.substring(
									closeIndex,
									lastIndex + 1);
						else if (closeIndex != -1)
							remove = remove.substring(closeIndex);

						Log.d("remove", remove);

						posts.get(j).setDescription(
								posts.get(j).getDescription()
										.replace(remove, " "));

					}

					// Removes the decoded link text from the shown description; only an exact
					// match is removed.
					posts.get(j)
							.setDescription(
									posts.get(j).getDescription()
											.replace(drawURL, ""));

					if (j == 0) {
						Log.d("Description", posts.get(j).getDescription());
						Log.d("drawURL", drawURL);
					}

					if (!drawURL.toLowerCase().contains(".jpg")
							&& !drawURL.toLowerCase().contains(".png"))
						drawURL = "";

					// Set the image URL on the post

					posts.get(j).setImageUrl(drawURL);

				} // END OF: if the URL String is not null

			} // END OF: else if the URL contains href

		} // END OF: for every message in the list

	} // END OF: parseList

	// Displays and stores each element from the downloaded list into
	// "posts" for future reference
	private void displayList(int index, boolean cache) {

		// Get the messages from the downloaded lists array list

		List<Message> list = new ArrayList<Message>();

		// The cache file name is the package name followed by the index, with no separator. On any
		// read failure a toast is shown and the list stays empty.
		if (cache) {

			try {

				try (FileInputStream fis = getApplicationContext().openFileInput(
						getApplicationContext().getPackageName() + index);
						ObjectInputStream is = new ObjectInputStream(fis)) {
					list = (List<Message>) is.readObject();
				}

			} catch (Exception e) {

				Popup.showToast(getApplicationContext(), "Error");
				e.printStackTrace();

			}

		} else
			list = DownloadedLists.downloadedLists.get(index);

		// Cleared so that repeated loads do not duplicate posts.
		posts.clear();

		for (int i = 0; i < list.size(); i++) {

			FacebookItem facebookItem = new FacebookItem();

			facebookItem.setDate(list.get(i).getDate());
			facebookItem.setDescription(list.get(i).getDescription());
			facebookItem.setURL(list.get(i).getLink().toString());

			// Entries whose description is only the empty anchor are placeholders and are skipped.
			if (!facebookItem
					.getDescription()
					.equals(
							"<a href=\"\" id=\"\" title=\"\" target=\"\" onclick=\"\" style=\"\"></a><br/>"))

				posts.add(facebookItem);

			else {

				// These entries are also removed from the source list so it stays aligned with
				// posts for parseList. i-- re-checks the element that shifted into this slot. When
				// not cached, this changes the shared downloaded list.
				list.remove(i);
				i--;

			}

		}

		ListView lv = getListView();
		lv.setDrawingCacheEnabled(true);

		lv.setTextFilterEnabled(true);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {

				// Decrement by one to avoid returning description of header
				// view
				position = position - 1;

				// Intent to start FacebookDetailView
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						FacebookDetailView.class);

				// Put extras (post description, date, post url and drawable url)
				intent.putExtra("description", posts.get(position)
						.getDescription());
				intent.putExtra("date", posts.get(position).getDate());
				intent.putExtra("drawUrl", posts.get(position).getImageUrl());
				intent.putExtra("url", posts.get(position).getURL());

				// Start the intent
				startActivity(intent);
			}

		});

	}

	@Override
	public void onDestroy() {

		// Drops the adapter before the activity is torn down.
		this.setListAdapter(null);
		super.onDestroy();
	}
	
	/**
	 * Downloads all lists when none exist yet, otherwise refreshes only the list at index. It then
	 * rebuilds posts and ends the pull-to-refresh animation.
	 */
	class DownloadTask extends AsyncTask<Void, Void, Void> {

		int index;
		
		public DownloadTask(int index) {
			this.index = index;
		}

		@Override
		protected Void doInBackground(Void... params) {

			// If the list is empty, download social feed lists
			if (DownloadedLists.downloadedLists == null) {

				DownloadedLists
						.downloadLists(getApplicationContext());
			}

			// Otherwise, update list for specific social network
			else {

				DownloadedLists.updateList(index,
						getApplicationContext());

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Allows the next pull-to-refresh to start a download.
			semaphore = 1;

			// Display and parse the downloaded messages
			displayList(index, false);
			parseList(index);

			// Create and use an adapter to insert data into UI
			// elements
			FacebookAdapter fa = new FacebookAdapter(
					FacebookActivity.this, posts,
					title);
			setListAdapter(fa);
			((PullToRefreshListView) getListView())
					.onRefreshComplete();
		}

		@Override
		protected void onCancelled() {

			((PullToRefreshListView) getListView())
					.onRefreshComplete();
		}
	}

}
