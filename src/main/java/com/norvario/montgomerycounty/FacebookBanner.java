package com.norvario.montgomerycounty;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

//Class that retrieves and displays a single Facebook status in the main menu of the app
public class FacebookBanner {

	private int index;
	TextView textview;
	Context context;

	public FacebookBanner(int index, Context context, TextView textview) {

		this.index = index;
		this.context = context;
		this.textview = textview;

	}

	/**
	 * Online, it downloads or updates the feeds; offline, it shows a message in place of the
	 * status.
	 */
	public void run() {

		// Check for internet connection
		CheckConnectivity check = new CheckConnectivity();
		boolean conn = check.checkNow(context);

		// If there is connection, download or update the feeds
		if (conn) {

			new DownloadTask(index).execute((Void) null);

		}

		// If no connection, display message to signify that
		else {

			textview.setText("Unable to connect to the internet");

		}

	}

	class DownloadTask extends AsyncTask<Void, Void, Void> {

		int index;

		public DownloadTask(int index) {
			this.index = index;
		}

		/**
		 * A full download runs when the lists are missing or too short to hold index; otherwise
		 * only that list is updated.
		 */
		@Override
		protected Void doInBackground(Void... params) {

			// If the list is empty, download social feed lists
			if (DownloadedLists.downloadedLists == null
					|| DownloadedLists.downloadedLists.size() <= index) {

				DownloadedLists.downloadLists(context);
			}

			// Otherwise, update list for specific social network
			else {

				DownloadedLists.updateList(index, context);

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {

				// Shows the first message of the list with tags and "Timeline Photos" removed. A
				// null or empty list, or a null field, shows "Unable to load feed".
				String description = DownloadedLists.downloadedLists.get(index)
						.get(0).getDescription()
						.replaceAll("\\<.*?>", "")
						.replaceAll("Timeline Photos", "")
						.replaceAll("\\&lt;.*?&lt;/", "")
						.replaceAll("frame&gt;", "");

				textview.setText(Html.fromHtml(description));

			} catch (NullPointerException | IndexOutOfBoundsException e) {

				e.printStackTrace();
				textview.setText("Unable to load feed");

			}

		}
	}

}
