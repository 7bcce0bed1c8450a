package com.norvario.montgomerycounty;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Detail screen for entry "index" of NewRSSActivity.allItems. A horizontal fling replaces it with
 * the next or previous entry, wrapping at both ends.
 */
public class NewSwipeDetailView extends ActionBarActivity {

	String title;
	String url;
	Bitmap myBitmap;
	Display display;

	private int index;

	private GestureDetector gestureDetector;

	//Activity Created
	@Override
	public void onCreate(Bundle sis) {
		// The extras must be present, and "title" and "description" must be non-null, since equals
		// is called on both below.
		super.onCreate(sis);

		//Set the view and find ID's
		setContentView(R.layout.newdetailview);
		
		display = getWindowManager().getDefaultDisplay();

		//Check for the intent and extras and create vars for text
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		title = bundle.getString("title");
		String description = bundle.getString("description");
		String date = bundle.getString("date");

		url = bundle.getString("url");
		index = bundle.getInt("index");
		
		TextView dateText = (TextView) findViewById(R.id.dateText);
		TextView titleText = (TextView) findViewById(R.id.titleText);
		final ImageView image = (ImageView) findViewById(R.id.image);

		
		// getInt returns 0 when "abar" is absent, so a missing key also sets the bar title from
		// "titlebar".
		if (bundle.getInt("abar") == 0) {
			getSupportActionBar().setTitle(bundle.getString("titlebar"));
		}
		
		//Get connectivity
		CheckConnectivity check = new CheckConnectivity();
		// Offline, only the warning changes. No image is fetched, but the text below is still
		// filled in.
		boolean conn = check.checkNow(this);

		//If no connection display warning
		if (!conn) {

			View warning = findViewById(R.id.internetwarning);
			warning.setVisibility(View.VISIBLE);
			//If connection then finish creating the detail screen
		} else {
			
			class DownloadImagesTask extends AsyncTask<Void, Void, Void> {
			     
			    @Override
			    protected Void doInBackground(Void... params) {
			    	
			    	// Runs off the UI thread. It writes myBitmap, which onPostExecute reads on the
			    	// UI thread. A failed load leaves it null and the image stays as the layout
			    	// has it.
			    	if(NewRSSActivity.allItems.get(index).getImageURL() != null){
	             		myBitmap = loadImage(NewRSSActivity.allItems.get(index).getImageURL());
					}
			        return null;
			    }
			 
			    @Override
			    protected void onPostExecute(Void result) {
			    	if (myBitmap != null) {
				        image.setImageBitmap(myBitmap);
						image.setVisibility(View.VISIBLE);
						
					}
			    }
			     
			}

			new DownloadImagesTask().execute((Void[])null);
		}
		
		TextView descriptionText = (TextView) findViewById(R.id.descriptionText);

		descriptionText.setMovementMethod(LinkMovementMethod.getInstance());

		//Change title if image
		if (title.equals("image")) {
			// The literal title "image" is replaced by a prompt pointing at the picture.
			titleText.setText(SpannedString.valueOf("See Image Below"));
		} else {
			titleText.setText(SpannedString.valueOf(Html.fromHtml(title)));
		}

		//If no description hide the TextView
		if(description.equals("")) {
			// INVISIBLE keeps the description's space in the layout, unlike GONE.
			descriptionText.setVisibility(View.INVISIBLE);     
		} else if (description.contains("s=\"field field-name-body field-type-text-with-summary field-label-hidden\">") && description.contains("<p>")) {
			
			// For bodies carrying this field-class marker, text is shown from the first "<p>"
			// onwards. Without a "<p>" the body is shown whole, below.
			descriptionText.setText(Html.fromHtml(description.substring(description.indexOf("<p>"))));
		}else {
			descriptionText.setText(Html.fromHtml(description)); 
		} 


		//Set date TexView
		dateText.setText(date);

		// The full-article link is shown only for a non-empty url.
		if (url == null || url.equals("")) {
			findViewById(R.id.viewFull).setVisibility(View.GONE);
		} else {
			//Open the full article in a web view on click
			View viewFull = findViewById(R.id.viewFull);
			viewFull.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view)
				{
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), WebviewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					intent.putExtra("wideView", true);
					startActivity(intent);
				}

			});
		}
		
		//Set up GestureDetector to allow user to swipe 
		if (NewRSSActivity.allItems != null) {
			// Created only when allItems exists. onTouchEvent checks the same condition before
			// using it.
			gestureDetector = new GestureDetector(new SwipeGestureDetector());

		}

	}

	//Pass touches to the gesture detector when there are items to swipe through
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A gesture is consumed only when there are at least two entries to move between.
		// Otherwise the normal touch handling runs.
		if (NewRSSActivity.allItems != null) {
			if (gestureDetector.onTouchEvent(event) && NewRSSActivity.allItems.size() > 1)
				return true;
			else
				return super.onTouchEvent(event);
		} else{
			return false;
		}
	}

	//If Right swipe detected re-instantiate the detail view with the correct contents
	private void onRightSwipe() {

		if (NewRSSActivity.allItems.size() > 1) {

			Intent intent = new Intent(getBaseContext(), NewSwipeDetailView.class);
			int newindex = index - 1;

			//If this is the first in the list loop back to the end
			if (newindex == -1) {
				// Going back from entry 0 wraps to the last one. With 5 entries, index 0 becomes
				// 4.
				newindex = NewRSSActivity.allItems.size() - 1;
			}

			//Extras for the new detail view
			intent.putExtra("title", NewRSSActivity.allItems.get(newindex).getTitle());
			
			if (NewRSSActivity.allItems.get(newindex).getDescription() == null) {
				intent.putExtra("description", "");
			} else {
				intent.putExtra("description", NewRSSActivity.allItems.get(newindex).getDescription());
			}
			
			
			// The neighbour's date and URL must be non-null, because length() and toString() are
			// called on them. Dates are cut to 25 characters, as in the list.
			if (NewRSSActivity.allItems.get(newindex).getDate().length() > 25) {
				intent.putExtra("date", NewRSSActivity.allItems.get(newindex).getDate().substring(0, 25));
			} else {
				intent.putExtra("date", NewRSSActivity.allItems.get(newindex).getDate());
			}
			
			intent.putExtra("url", NewRSSActivity.allItems.get(newindex).getURL().toString());
			intent.putExtra("index", newindex);

			// overridePendingTransition must follow startActivity and finish directly for the
			// slide to apply.
			startActivity(intent);
			//Kill the old view
			finish();
			//Slide the page
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	//If Left swipe detected re-instantiate the detail view with the correct contents
	private void onLeftSwipe() {

		if (NewRSSActivity.allItems.size() > 1) {

			Intent intent = new Intent(getBaseContext(), NewSwipeDetailView.class);
			// Going forward from the last entry wraps to 0. With 5 entries, index 4 becomes 0.
			int newindex = index + 1;

			//If this is the last in the list loop back to the beginning
			if (newindex == NewRSSActivity.allItems.size()) {
				newindex = 0;
			}

			//Extras for the new detail view
			intent.putExtra("title", NewRSSActivity.allItems.get(newindex).getTitle());
			
			if (NewRSSActivity.allItems.get(newindex).getDescription() == null) {
				intent.putExtra("description", "");
			} else {
				intent.putExtra("description", NewRSSActivity.allItems.get(newindex).getDescription());
			}
			
			if (NewRSSActivity.allItems.get(newindex).getDate().length() > 25) {
				intent.putExtra("date", NewRSSActivity.allItems.get(newindex).getDate().substring(0, 25));
			} else {
				intent.putExtra("date", NewRSSActivity.allItems.get(newindex).getDate());
			}
			
			
			intent.putExtra("url", NewRSSActivity.allItems.get(newindex).getURL().toString());
			intent.putExtra("index", newindex);

			startActivity(intent);
			//Kill the old view
			finish();
			//Slide the page
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	//Detect the swipe
	private class SwipeGestureDetector extends SimpleOnGestureListener {
		//Define vars needed by GestureDetector
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_MAX_OFF_PATH = 200;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		/**
		 * A fling counts when the horizontal travel exceeds 120 px, the vertical drift is at most
		 * 200 px and the horizontal speed exceeds 200 px/s. A finger moving 150 px left, 30 px
		 * down, at 500 px/s shows the next entry.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				float diffAbs = Math.abs(e1.getY() - e2.getY());
				float diff = e1.getX() - e2.getX();

				//If swipe distance is right than launch event
				if (diffAbs > SWIPE_MAX_OFF_PATH){
					//Do Nothing
				} else if (diff > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					onLeftSwipe();
				} else if (-diff > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					onRightSwipe();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Always false, and any exception above is only logged, so a fling is never reported
			// as consumed.
			return false;
		}

	}
	
	
	/**
	 * Blocking network call, so it must run off the UI thread. It decodes at full size (sample
	 * size 1) and returns null on any failure.
	 */
	private Bitmap loadImage(String url) {
		
		Bitmap bm = null;
		
		try {
			// Set up a new http request to load the image
			HttpGet httpRequest = new HttpGet(url);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpRequest);

			// Get the response and create a proper HTTP entity for working with
			HttpEntity entity = response.getEntity();
			// The whole response body is buffered in memory before decoding.
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
			InputStream instream = bufHttpEntity.getContent();

			// Decode the image as a bitmap
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			bfo.inSampleSize = 1;
			bm = BitmapFactory.decodeStream(instream, null, bfo);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		return bm;
	}
}
