/*
 * Shows one post's title, date, description and image thumbnails, taken from the intent extras
 * "title", "date", "description", "images" and "index". Horizontal flings move to the neighbouring
 * post in the shared RSSActivity.posts list by starting a new instance of this activity with that
 * post's extras and finishing the current one. Thumbnails are added by DownloadImagesTask only
 * when a connection is reported. Tapping a thumbnail opens SinglePhotoViewActivity with that
 * image's URL under "drawUrl".
 */
package com.norvario.montgomerycounty;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.net.URLDecoder;
import java.util.ArrayList;

public class JSONSwipeDetailView extends Activity {
	/**
	 * Built only when RSSActivity.posts is non-null, and otherwise left null.
	 */
	private GestureDetector gestureDetector;

	/**
	 * Position of this post in RSSActivity.posts, used as the base for wrap-around swipes.
	 */
	private int index;
	String pictureURL;
	String url;
	String imageUrl;

	Drawable drawable;

	// arrays
	private ArrayList<String> images;

	Display d;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.jsondetailview);

		d = getWindowManager().getDefaultDisplay();
		Bundle bundle = getIntent().getExtras(); // strings to be passed in
													// bundle
		String title = bundle.getString("title");
		Log.d("title", title);
		index = bundle.getInt("index");

		String description = bundle.getString("description");
		String date = bundle.getString("date");
		// May be null. The thumbnail loop and the header fallback both treat null the same as an
		// empty list.
		images = bundle.getStringArrayList("images");
	
		TextView dateText = (TextView) findViewById(R.id.dateText);
		TextView titleText = (TextView) findViewById(R.id.titleText);
		TextView descriptionText = (TextView) findViewById(R.id.descriptionText);

		dateText.setText(date);
		titleText.setText(title);

		descriptionText.setText(description);
		descriptionText.setMovementMethod(LinkMovementMethod.getInstance());

		
		
		if(images==null){
			Log.d("DETAIL VIEW IMAGES", "NULL");
		}else{
			Log.d("DETAIL VIEW IMAGES", "NOT NULL");
		}
		// When offline, only the warning is shown. The task never runs, so neither thumbnails nor
		// the header fallback are added.
		CheckConnectivity check = new CheckConnectivity();
		boolean conn = check.checkNow(this);
		if (conn == true) {
			new DownloadImagesTask().execute();
		}

		else {
			View internetwarning = findViewById(R.id.internetwarning);
			internetwarning.setVisibility(View.VISIBLE);
		}
		
		
		

		// The if guards only the next statement, so the scroll view is always given the detector,
		// even when it is null.
		if (RSSActivity.posts != null)
			gestureDetector = new GestureDetector(new SwipeGestureDetector());
		SwipeScrollView scrollview = (SwipeScrollView) findViewById(R.id.scroll);
		scrollview.setGestureDetector(gestureDetector);
		
	}


	/**
	 * Reports the event as handled only when the detector takes it and there are at least two
	 * posts. Otherwise it defers to Activity, and it returns false when there is no shared list.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		boolean flip = true;
		if (RSSActivity.posts != null) {
			if (gestureDetector.onTouchEvent(me)) {
				if (RSSActivity.posts.size() > 1)
					flip = true;
				else
					flip = super.onTouchEvent(me);

			} else
				flip = super.onTouchEvent(me);
		} else
			flip = false;
		return flip;
	}

	/**
	 * Distances are compared in raw pixels and velocity in pixels per second. For example, a fling
	 * from x=400 to x=250 with 50 px of vertical drift and a velocityX of -900 gives a diff of
	 * 150, which is over 120, and a speed over 200, so it counts as a left swipe.
	 */
	private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_MAX_OFF_PATH = 200;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			try {

				float diffAbs = Math.abs(e1.getY() - e2.getY());
				float diff = e1.getX() - e2.getX();

				// More than 200 px of vertical drift means the gesture is taken as a scroll, not a
				// swipe.
				if (diffAbs > SWIPE_MAX_OFF_PATH)
					return false;

				// Left swipe
				if (diff > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					JSONSwipeDetailView.this.onLeftSwipe();

				}
				// Right swipe
				else if (-diff > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					JSONSwipeDetailView.this.onRightSwipe();
				}
			} catch (Exception e) {
			}
			// Returns false even after acting on a swipe. Any exception thrown while switching
			// posts was swallowed just above.
			return false;
		}
	}

	/**
	 * Goes to the previous post, wrapping from the first to the last: with 5 posts, index 0 gives
	 * -1, which becomes 4.
	 */
	private void onRightSwipe() {
		if (RSSActivity.posts.size() > 1) {
			Intent i = new Intent(getBaseContext(), JSONSwipeDetailView.class);// open
																		// this
																		// class
			int newIndex = index - 1;
			// wrap around to the last post
			if (newIndex == -1) {
				newIndex = RSSActivity.posts.size() - 1;
			}
			i.putExtra("index", newIndex);

			i.putExtra("title", RSSActivity.posts.get(newIndex).getTitle());
			i.putExtra("date", RSSActivity.posts.get(newIndex).getDate());
			i.putExtra("description", RSSActivity.posts.get(newIndex).getDescription());
			i.putStringArrayListExtra("images", RSSActivity.posts.get(newIndex).getImages());

			startActivity(i);
			// Finishing keeps the back stack from growing with each swipe. The transition override
			// comes after startActivity so the slide applies to this switch.
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}

	}

	/**
	 * Goes to the next post, wrapping from the last to the first: with 5 posts, index 4 gives 5,
	 * which becomes 0. index must still lie within the list, or get throws into onFling's catch.
	 */
	private void onLeftSwipe() {
		if (RSSActivity.posts.size() > 1) {

			Intent i = new Intent(getBaseContext(), JSONSwipeDetailView.class);// open
																		// this
																		// class
			int newIndex = index + 1;
			// wrap around to the first post
			if (newIndex == RSSActivity.posts.size()) {
				newIndex = 0;
			}
			i.putExtra("index", newIndex);

			i.putExtra("title", RSSActivity.posts.get(newIndex).getTitle());
			i.putExtra("date", RSSActivity.posts.get(newIndex).getDate());
			i.putExtra("description", RSSActivity.posts.get(newIndex).getDescription());
			i.putStringArrayListExtra("images", RSSActivity.posts.get(newIndex).getImages());

			startActivity(i);
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}

	}

	private void parsePhoto(String post) {
		String URL = post;
		String output = URL;
		String newUrl = "";

		if (output.contains("src")) {
			int position = output.indexOf("src");
			// cuts string after the src, +5 for src=\"
			// string ends in jpg parse till then
			output = output.substring(position + 5);

			if (output.contains(".jpg")) {
				position = output.indexOf("jpg");
				newUrl = output.substring(0, position + 3);
			}
			else if (output.contains(".JPG")) {
				position = output.indexOf("JPG");
				newUrl = output.substring(0, position + 3);
			}
			else if (output.contains(".jpeg")) {
				position = output.indexOf("jpeg");
				newUrl = output.substring(0, position + 4);
			}
			else if (output.contains(".JPEG")) {
				position = output.indexOf("JPEG");
				newUrl = output.substring(0, position + 4);
			}
			else if (output.contains(".png")) {
				position = output.indexOf("png");
				newUrl = output.substring(0, position + 3);
			}

			else if (output.contains(".PNG")) {
				position = output.indexOf("PNG");
				newUrl = output.substring(0, position + 3);
			}
			if (newUrl != "") {
				// The one-argument decode also turns '+' into a space, and spaces are re-encoded
				// as %20 below.
				URL = URLDecoder.decode(newUrl);
				if (URL.contains("src")) {
					position = URL.indexOf("src");
					URL = URL.substring(position + 4); // +4 for \"=
				}

				if (URL.contains("url")) {
					position = URL.indexOf("url");
					URL = URL.substring(position + 4); // +4 for \"=
				}

				if (URL.contains(" ")) {
					URL = URL.replaceAll(" ", "%20");
				}

				// Only one of the _s or _t suffixes is swapped, but the _a swap always runs.
				if (URL.contains("_s.jpg")) {
					URL = URL.replace("_s.jpg", "_n.jpg");
				} else if (URL.contains("_t.jpg")) {
					URL = URL.replace("_t.jpg", "_n.jpg");
				}
				URL = URL.replace("_a.jpg", "_n.jpg");

				// set global imageUrl
				imageUrl = URL;
			}
		}
	}

	// image loading task

	class DownloadImagesTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Looked up in onPreExecute, which runs on the UI thread before onPostExecute adds the
		 * views.
		 */
		private LinearLayout imageContainer;
		
		@Override
		protected void onPreExecute() {
			imageContainer = (LinearLayout)findViewById(R.id.image_container);
			
			
		}
		
		
		@Override
		protected Void doInBackground(Void... params) {
			// Does no work. Picasso loads each image asynchronously from onPostExecute.
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			// convert thumbnail dimensions to pixels
			
			for(int i=0; images != null && i < images.size(); i++){
				// A final copy of i is needed for the click listener to capture.
				final int tempPosition = i;
				ImageView thumnail = new ImageView(getApplicationContext());
				
				Resources res = getResources();
				float thumnailSize = res.getDimension(R.dimen.image_thumnail_height);				
				float margESize = res.getDimension(R.dimen.spacing_small);
				LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams((int)thumnailSize, (int)thumnailSize);
				lp.setMargins((int)margESize, 0,(int)margESize, 0);
				lp.gravity=Gravity.CENTER_VERTICAL;
				thumnail.setLayoutParams(lp);
				
				
				
				Picasso.with(getApplicationContext()).load(images.get(i)).into(thumnail);
				thumnail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent photoviewIntent = new Intent();
						photoviewIntent.setClass(getApplicationContext(), SinglePhotoViewActivity.class);
						photoviewIntent.putExtra("drawUrl", images.get(tempPosition));
						startActivity(photoviewIntent);
					}
				});
				
				imageContainer.addView(thumnail);
			}
			
			// When the post has no images, or no image list, the header drawable fills the scroll
			// area instead. Displays with an xdpi above 600 get the larger variant.
			if(images == null || images.size()==0){
				
				Resources res=getResources();
				Drawable yourLogo;
					DisplayMetrics metrics = res.getDisplayMetrics(); 
				if(metrics.xdpi > 600){
					 yourLogo = res.getDrawable(R.drawable.headerxl600);
				}else{
					 yourLogo = res.getDrawable(R.drawable.headerxl);
				}
				HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.horizontal_scroll);
				LinearLayout.LayoutParams lp2= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT );
				// change height and width of scrollview to match .png
				hsv.setLayoutParams(lp2);
				hsv.setBackgroundDrawable(yourLogo);
			}
		}
		
	}
}
