/*
 * Fetches the recent tweets on the IntentService worker thread and passes them to
 * LocalIntentService.broadcastList, which delivers them to the menu's receiver.
 */
package com.norvario.montgomerycounty;

import android.app.IntentService;
import android.content.Intent;

/**
 * Downloads the account's recent tweets, a JSON list of {date, text, id}, and broadcasts them to
 * MenuActivity.TwitterReceiver as string lists.
 */
public class TwitterIntentService extends IntentService {

	/**
	 * The address of the account's recent tweets.
	 */
	public static String TWEETS_URL = "https://feeds.vendor.example/feed/twitter/APP_ID/tweets";

	public TwitterIntentService() {
		super("TwitterIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Each pair couples a list name with a tweet field, so one tweet's date, text and id share
		// an index across the three lists.
		LocalIntentService.broadcastList(this, MenuActivity.TwitterReceiver.PROCESS_RESPONSE, TWEETS_URL, new String[][] {
				{"datearray", "date"}, {"descriptionarray", "text"}, {"tweetidarray", "id"}});
	}
}
