package com.norvario.montgomerycounty;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Static helpers for dialogs and toasts. Call them from a thread with a Looper, usually the main
 * thread.
 */
public class Popup {

	/**
	 * @param c - The context that resides over this alert
	 * @param head - The title that will be given to the alert
	 * @param message - The message that will be displayed to the user
	 * 
	 * A simple generic alert for transmitting information to the user
	 */
	public static void showAlert(final Context c, String head,
			String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		// Cancelable, so the back key closes the alert just as "Ok" does.
		builder.setCancelable(true);
		builder.setTitle(head);
		builder.setMessage(message);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * @param c - The context this item will be added to
	 * @param text - The text to display in this toast
	 * 
	 * Toast to transmit short bits of information quickly to the user
	 * uses the short length publicly
	 */
	public static void showToast(Context c, String text) {
		Toast t = Toast.makeText(c, text, Toast.LENGTH_SHORT);
		t.show();
	}

	/**
	 * Toast to transmit short bits of information quickly to the user
	 * Toast duration is set to the time specified by the user
	 * 
	 * @param c - The context this item will be added to
	 * @param text - The text to display in this toast
	 * @param time - The time this toast will be on screen
	 */
	public static void showToast(Context c, String text, int time) {
		// time goes straight to Toast, which accepts Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
		Toast t = Toast.makeText(c, text, time);
		t.show();
	}
	
	/**
	 * @param context - The context this item will be added to
	 * @param text - The text to display in this toast
	 * 
	 * Centered toast showing the given message, uses the long length
	 */
	public static void connectivityMessage(Context context,String text) {		
			// The toast is created empty and the text is set afterwards. It shows centred for the
			// long duration.
			Toast toast = Toast.makeText(context,"", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setText(text);
			toast.show();
	}
	
	/**
	 * Fixed offline notice, shown centred for the long duration. It takes no text from the caller.
	 */
	public static void offlineMessage(Context context){
				Toast toast = Toast.makeText(context,"", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setText("Check Your Internet Connection\nYou Are Viewing Offline Content");
				toast.show();
	}
}
