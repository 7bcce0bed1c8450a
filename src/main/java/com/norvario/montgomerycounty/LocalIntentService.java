/*
 * Runs on the IntentService worker thread, so the blocking download in broadcastList stays off the
 * main thread. onHandleIntent maps four fields of each alert to the extras
 * MenuActivity.LocalReceiver reads. broadcastList takes the action, address and field mapping as
 * arguments and keeps no state.
 */
package com.norvario.montgomerycounty;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;

/**
 * Downloads the county's push-alert history, a JSON list of {date, text, details, channel}, and
 * broadcasts it to MenuActivity.LocalReceiver as string lists, one entry an alert in the same order.
 */
public class LocalIntentService extends IntentService {

	/**
	 * The address of the push-alert history on the vendor's feed server.
	 */
	public static String HISTORY_URL = "https://feeds.vendor.example/feed/push/APP_ID/history";

	public LocalIntentService() {
		super("LocalIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		broadcastList(this, MenuActivity.LocalReceiver.PROCESS_RESPONSE, HISTORY_URL, new String[][] {
				{"datearray", "date"}, {"descriptionarray", "details"}, {"channelarray", "channel"}, {"pusharray", "text"}});
	}

	/**
	 * Reads the JSON list at url and broadcasts, for each {extra, field} pair, the list of that
	 * field's values under that extra. A list that can't be read is not broadcast.
	 */
	static void broadcastList(Context context, String action, String url, String[][] extras) {
		Intent broadcastIntent = new Intent(action);
		// An intent that carries a category only matches receiver filters that list that category,
		// so the receiver's filter must declare CATEGORY_DEFAULT.
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			// IOUtils.toString opens and reads the address in one call; the top level of the text
			// must be a JSON array.
			JSONArray list = new JSONArray(IOUtils.toString(new URL(url), "UTF-8"));
			for (String[] extra : extras) {
				ArrayList<String> values = new ArrayList<String>();
				for (int i = 0; i < list.length(); i++) {
					// optString gives "" for a missing field, so every extra list has the array's
					// length and entry i of each list belongs to alert i.
					values.add(list.getJSONObject(i).optString(extra[1]));
				}
				broadcastIntent.putStringArrayListExtra(extra[0], values);
			}
		} catch (Exception e) {
			// Any failure, including an entry that is not an object, ends here before
			// sendBroadcast, so no broadcast is sent and nothing is retried.
			e.printStackTrace();
			return;
		}
		context.sendBroadcast(broadcastIntent);
	}
}
