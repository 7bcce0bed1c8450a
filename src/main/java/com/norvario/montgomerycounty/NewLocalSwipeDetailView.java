/*
 * Shows one alert's details from intent extras, lets the user share them as plain text, and moves
 * between alerts in the shared NewLocalAlertsActivity.allItems list with horizontal flings.
 * onCreate fills the views from the extras and, when online, fetches the alert's image on a
 * background task, finding the item through the "index" extra. A fling reaches onTouchEvent,
 * passes through SwipeGestureDetector and then goes to onLeftSwipe or onRightSwipe. Each of those
 * starts a new copy of this activity for the neighbouring item, wrapping at both ends, and
 * finishes this one. The index extra only points at the right item while allItems keeps the order
 * it had when the extras were built.
 */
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class NewLocalSwipeDetailView extends ActionBarActivity {
	private GestureDetector gestureDetector;
	Display display;
	/**
	 * Written by the image task's background step and read in its onPostExecute; it stays null
	 * when the item has no image URL or loading fails, and then the image view is never made
	 * visible.
	 */
	Bitmap myBitmap;
	String url;
	/**
	 * Position of the shown item in NewLocalAlertsActivity.allItems; the image lookup and both
	 * swipe directions start from it.
	 */
	private int index;
	/**
	 * Text handed to the share action, built once in onCreate.
	 */
	private String share = "";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.newpushdetailview);

	    display = getWindowManager().getDefaultDisplay();


        Bundle bundle = getIntent().getExtras();
        // A swipe passes a null title on for an item that has none; it shows as empty.
        String title = bundle.getString("title", "");
        String titlebar = bundle.getString("titlebar");
        String description = bundle.getString("description");
        String date = bundle.getString("date");
        String channel = bundle.getString("channel");
        url = bundle.getString("url");
        index = bundle.getInt("index");

        // Title and description go in unrendered, so any HTML markup in them appears as-is in the
        // shared text; only the on-screen copies pass through Html.fromHtml.
        share = "Push Notification: " + title + "\n" + "\n" + "Details: " + description;

        getSupportActionBar().setTitle(titlebar);
        TextView dateText = (TextView)findViewById(R.id.dateText);
        TextView titleText = (TextView)findViewById(R.id.titleText);
        TextView channelText = (TextView)findViewById(R.id.channelText);
        final ImageView image = (ImageView)findViewById(R.id.image);
        // When offline, the warning view is shown and no image task starts, so the image view
        // keeps its layout state.
        CheckConnectivity check = new CheckConnectivity();
        boolean conn = check.checkNow(this);
        if(!conn){
	        View internetwarning = findViewById(R.id.internetwarning);
	        internetwarning.setVisibility(View.VISIBLE);
        }
        else{
	        class DownloadImagesTask extends AsyncTask<Void, Void, Void> {	
		    	@Override
		    	protected Void doInBackground(Void... params) {
		    		// The image URL comes from the shared list at index, not from the extras, so
		    		// index must match the item whose other extras were passed.
		    		if(NewLocalAlertsActivity.allItems.get(index).getImageURL()!=null){
		    	    	myBitmap = loadImage(NewLocalAlertsActivity.allItems.get(index).getImageURL());
		    		}
					return null;
		    	}
		    	
		        @Override
		        protected void onPostExecute(Void unused) {
		        	if(myBitmap!=null){
		        		image.setImageBitmap(myBitmap);
		        		image.setVisibility(View.VISIBLE);
		        	}
		        }
		
		    }

		    DownloadImagesTask task = new DownloadImagesTask();
		    // The single null argument only fills the varargs parameter; doInBackground ignores
		    // it.
		    task.execute((Void)null);
        }
        
        TextView descriptionText = (TextView)findViewById(R.id.descriptionText);
        descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
    
        // The literal title "image" is replaced by a prompt pointing at the picture instead of
        // being rendered.
        if(title.equals("image")){
        	titleText.setText(SpannedString.valueOf("See Image Below"));
        }
        else{
        	titleText.setText(SpannedString.valueOf(Html.fromHtml(title)));
        }
        // The swipe methods put "" in place of a null description, and this check then hides the
        // view; INVISIBLE keeps the view's space in the layout.
        if(description.equals("")){
        	descriptionText.setVisibility(View.INVISIBLE);
        }
        else{	
    		// For descriptions carrying this body-field marker, everything before the first "<p>"
    		// is dropped before rendering; without a "<p>" they are rendered whole.
    		if(description.contains("s=\"field field-name-body field-type-text-with-summary field-label-hidden\">") && description.contains("<p>")){
    			description = description.substring(description.indexOf("<p>"));
    			descriptionText.setText(Html.fromHtml(description));
    		}
    		else{
    			descriptionText.setText(Html.fromHtml(description));
    		}
        }
      dateText.setText(date);
      channelText.setText(channel);
      
      // The detector exists only when the shared list does, and onTouchEvent checks the same
      // condition before using it.
      if(NewLocalAlertsActivity.allItems!=null){
	      gestureDetector = new GestureDetector(new SwipeGestureDetector());
	  }
	}
	
	
	
	

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
   		getMenuInflater().inflate(R.menu.menu_push_detail, menu);
   		return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
     	switch (item.getItemId()) {
	        case R.id.action_share:
	            // The send intent is started directly, without a chooser, carrying the share text
	            // as plain text.
	            Intent i = new Intent();
	            i.setAction(Intent.ACTION_SEND);
	            i.putExtra(Intent.EXTRA_TEXT, share);
	            i.setType("text/plain");
	            startActivity(i);
	            return true;
        default:
        	return super.onOptionsItemSelected(item);
    	}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event){
    	// Returns true when the detector consumed the event and there is more than one item to
    	// move to, defers to the superclass otherwise, and returns false when there is no list at
    	// all.
    	boolean handled = true;
    	if(NewLocalAlertsActivity.allItems!=null){
	        if (gestureDetector.onTouchEvent(event) && NewLocalAlertsActivity.allItems.size()>1) {
        	}
        	else{
	            handled = super.onTouchEvent(event);
	        }
		}
    	else{
    		handled = false;
    	}
        return handled;
    }
    
    private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * The distances compare MotionEvent coordinates in pixels, and the velocity compares the
         * pixels-per-second value GestureDetector passes in.
         */
        private static final int SWIPE_MIN_DISTANCE = 120;
        private static final int SWIPE_MAX_OFF_PATH = 200;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;

        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // Example: start (300,500), end (100,560) gives a vertical drift of 60, within
                // 200, and diff 200 > 120; with |velocityX| above 200 this is a left swipe and
                // shows the next item.
                float diffAbs = Math.abs(e1.getY() - e2.getY());
                float diff = e1.getX() - e2.getX();
                if (diffAbs > SWIPE_MAX_OFF_PATH){
                	return false;
                }
                // Left swipe
                else if (diff > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    onLeftSwipe();
                } 
                // Right swipe
                else if (-diff > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    onRightSwipe();
                }
            } catch (Exception e) {
            }
            // Always reports the fling as not consumed; any exception, for example a null start
            // event, is swallowed and the fling is ignored.
            return false;
        }
    }
	
    /**
     * Shows the previous item, wrapping to the last: with 5 items and index 0, newindex becomes -1
     * and then 4.
     */
    private void onRightSwipe() {
    	if(NewLocalAlertsActivity.allItems.size()>1){
    		Intent browse = new Intent(getBaseContext(), NewLocalSwipeDetailView.class);
    		int newindex = index-1;
    		if(newindex==-1){
    			newindex = NewLocalAlertsActivity.allItems.size()-1;
    		}
            browse.putExtra("title", NewLocalAlertsActivity.allItems.get(newindex).getTitle());
            if(NewLocalAlertsActivity.allItems.get(newindex).getDescription()==null){
            	browse.putExtra("description", "");
            }
            else{
            	browse.putExtra("description", NewLocalAlertsActivity.allItems.get(newindex).getDescription());
            }
            // Dates longer than 25 characters are cut to their first 25 before being passed on.
            if(NewLocalAlertsActivity.allItems.get(newindex).getDate().length()>25){
            	browse.putExtra("date", NewLocalAlertsActivity.allItems.get(newindex).getDate().substring(0,25));
            }
            else{
            	browse.putExtra("date", NewLocalAlertsActivity.allItems.get(newindex).getDate());
            }
            browse.putExtra("channel", NewLocalAlertsActivity.allItems.get(newindex).getChannel());
            browse.putExtra("url", NewLocalAlertsActivity.allItems.get(newindex).getURL().toString());
            browse.putExtra("index", newindex);
            startActivity(browse);
            finish();
            // Called right after startActivity and finish so the slide animation replaces the
            // default transition for this switch.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    	}
    }
    /**
     * Shows the next item, wrapping to the first: with 5 items and index 4, newindex becomes 5,
     * equal to the size, and then 0.
     */
    private void onLeftSwipe() {
		if(NewLocalAlertsActivity.allItems.size()>1){
    		Intent browse = new Intent(getBaseContext(), NewLocalSwipeDetailView.class);
    		int newindex = index+1;
    		if(newindex==NewLocalAlertsActivity.allItems.size()){
    			newindex = 0;
    		}
            browse.putExtra("title", NewLocalAlertsActivity.allItems.get(newindex).getTitle());
            if(NewLocalAlertsActivity.allItems.get(newindex).getDescription()==null){
            	browse.putExtra("description", "");
            }
            else{
            	browse.putExtra("description", NewLocalAlertsActivity.allItems.get(newindex).getDescription());
            }
            if(NewLocalAlertsActivity.allItems.get(newindex).getDate().length()>25){
            	browse.putExtra("date", NewLocalAlertsActivity.allItems.get(newindex).getDate().substring(0,25));
            }
            else{
            	browse.putExtra("date", NewLocalAlertsActivity.allItems.get(newindex).getDate());
            }
            browse.putExtra("channel", NewLocalAlertsActivity.allItems.get(newindex).getChannel());
            browse.putExtra("url", NewLocalAlertsActivity.allItems.get(newindex).getURL().toString());
            browse.putExtra("index", newindex);
            startActivity(browse);
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    	}
    }
    
    /**
     * Buffers the whole HTTP response body, then decodes it at full size (inSampleSize 1); any
     * exception is printed and null is returned, as it is when the data can't be decoded.
     */
    private Bitmap loadImage(String url){
    	Bitmap bitmap = null;
        try {
            HttpGet httpRequest = new HttpGet(url);
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(httpRequest);
            HttpEntity entity = response.getEntity();
            BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
            InputStream instream = bufHttpEntity.getContent();
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inSampleSize = 1;
            bitmap = BitmapFactory.decodeStream(instream, null, bfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
		return bitmap;
    }
}
