/*
 * Answers from the system ConnectivityManager's active network, through a static call plus an
 * instance wrapper for callers that hold an object.
 */
package com.norvario.montgomerycounty;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class CheckConnectivity {

	public static boolean check(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null and counts as offline, and so does a network that is
		// present but not connected.
		return info != null && info.isConnected();
	}

	public boolean checkNow(Context context) {
		return check(context);
	}
}
