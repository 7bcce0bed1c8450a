/*
 * Shows one feed post in detail: title, date, HTML description and, when online, an image loaded
 * with Picasso from the imageUrl extra or from a URL pulled out of the description. The Intent
 * extras are the only input, and parsePhoto writes the imageUrl field before the image task reads
 * it. When RSSActivity.posts is set, horizontal flings open the previous or next post in a new
 * instance of this activity and finish this one, wrapping at both ends of the list.
 */
package com.norvario.montgomerycounty;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.net.URLDecoder;

public class SwipeDetailView extends ActionBarActivity{

	private GestureDetector gestureDetector;
	private int index;
	private int feedIndex;
	Drawable drawable;
	Display display;
	String url;
	String pictureURL;
	String imageUrl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.newdetailview);
	    
	    display = getWindowManager().getDefaultDisplay();
	    
	    Bundle extras = getIntent().getExtras();
	    String beginTitle = extras.getString("title");
	    String beginDesc = extras.getString("description");
	    String beginDate = extras.getString("date");
	    // Kept as a field because parsePhoto may overwrite it and DownloadImagesTask reads it
	    // later.
	    imageUrl = extras.getString("imageUrl");
	    boolean header = extras.getBoolean("header");
	    index = extras.getInt("index");
	    feedIndex = extras.getInt("feedIndex");
	    
	    
	    LinearLayout headerImage = (LinearLayout) findViewById(R.id.header);
	    TextView dateText = (TextView) findViewById(R.id.dateText);
	    TextView titleText = (TextView) findViewById(R.id.titleText);
	    ImageView view = (ImageView)findViewById(R.id.image);
	    
		if(!header){
			headerImage.setVisibility(View.GONE);
		}
	    
		 CheckConnectivity conn = new CheckConnectivity();
	     boolean haveConnection = conn.checkNow(this);
	    if(haveConnection){
			// doInBackground does nothing, so all of the work happens in onPostExecute on the main
			// thread.
			class DownloadImagesTask extends AsyncTask<Void, Void, Void> {
		        ImageView image;

		      @Override
		      protected Void doInBackground(Void... params) {
		       return null;
		      }

		      // Picasso takes into() on the main thread only, so the image is loaded here.
		      @Override
		      protected void onPostExecute(Void result) {
		    	  if(imageUrl != null && !imageUrl.equals("")){
		        	  image = (ImageView)findViewById(R.id.image);
		        	  Picasso.with(getApplicationContext()).load(imageUrl).into(image);
		    	  }
		    	  
		  	    if(drawable != null){ 
				    	image.setBackgroundDrawable(drawable);
				   }
		    	  
		   
		      }
		    }

		  // The imageUrl extra takes precedence; otherwise a description mentioning "src" is
		  // parsed, which sets imageUrl only if an image URL is found. With neither, no image is
		  // loaded.
		  if(imageUrl != null) {
		  	new DownloadImagesTask().execute();
		  } else if(beginDesc.contains("src")) {
		  	parsePhoto(beginDesc);
		  	new DownloadImagesTask().execute();
		  } 	  
	    }
	    else{ 
	   	View internetwarning = findViewById(R.id.internetwarning);
	   	internetwarning.setVisibility(View.VISIBLE);
	    }
	    final TextView descriptionText = (TextView) findViewById(R.id.descriptionText);
	    descriptionText.setMovementMethod(LinkMovementMethod.getInstance());

	    // A post titled exactly "image" gets placeholder text instead of its title.
	    if(beginTitle.equals("image")){
	    	titleText.setText(SpannedString.valueOf("See Image Below"));
	    }else {
	    	titleText.setText(SpannedString.valueOf(Html.fromHtml(beginTitle)));
	    } 

	    if(beginDesc.equals("")){
	    	descriptionText.setVisibility(View.INVISIBLE);
	    }
	    else{
	    	// For descriptions carrying this class marker, everything before the first "<p>" is
	    	// dropped, so such a description must contain a "<p>".
	    	if(beginDesc.contains("s=\"field field-name-body field-type-text-with-summary field-label-hidden\">")){
	    	
					descriptionText.setText(Html.fromHtml(beginDesc.substring(beginDesc.indexOf("<p>"))));
	   
	    	
	    	
	    	}
	    	else{
	    		descriptionText.setText(Html.fromHtml(beginDesc));
	    	}
	    }
	    
	    dateText.setText(beginDate);
	    
	    
	   // The detector exists only when posts does, and onTouchEvent checks the same condition
	   // before using it.
	   if(RSSActivity.posts != null) {
	    gestureDetector = new GestureDetector(new SwipeGestureDetector()); 
	   }
	    
	}


	 @Override
	    public boolean onTouchEvent(MotionEvent event) {
		// With no posts list, touches return false without reaching the superclass.
		boolean result = false;
		if(RSSActivity.posts != null) {
	        if (gestureDetector.onTouchEvent(event) && RSSActivity.posts.size() > 1){
	        	result = true;
	        }
	        else{
	            result = super.onTouchEvent(event);
	        }  
		}

	        return result; 
	    }

	    
	    private void onRightSwipe() {
	    	
	    	if(RSSActivity.posts.size() > 1) {
	    	    
	        Intent browse = new Intent(getBaseContext(), SwipeDetailView.class);
	        // Wraps backwards: with 5 posts, index 0 becomes 4.
	        int newindex = index - 1;
	        if( newindex == -1) {
	        	newindex = RSSActivity.posts.size() - 1; 
	        }
	        
			browse.putExtra("title", RSSActivity.posts.get(newindex).getTitle());
			if(RSSActivity.posts.get(newindex).getDescription() == null){
				browse.putExtra("description","");
			}
			else{
				browse.putExtra("description", RSSActivity.posts.get(newindex).getDescription());
			}
			
			// Keeps the first 16 characters of the date's toString, which must therefore be at
			// least that long.
			browse.putExtra("date", RSSActivity.posts.get(newindex).getDate().toString().substring(0, 16));
			browse.putExtra("url", RSSActivity.posts.get(newindex).getURL().toString());
			browse.putExtra("drawURL", "");
			
			browse.putExtra("header", true);
			browse.putExtra("index", newindex);
			browse.putExtra("feedIndex", feedIndex);
			
	        startActivity(browse);
	        // Finishing keeps the back stack from growing with each swipe. The transition override
	        // follows startActivity so the slide animation applies to this switch.
	        finish();
	        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	    	}
	    }

	    private void onLeftSwipe() {
	    	if(RSSActivity.posts.size() > 1) {
	        Intent browse = new Intent(getBaseContext(), SwipeDetailView.class);
	        
	        
	        // Wraps forwards: with 5 posts, index 4 becomes 0.
	        int newindex = index + 1;
	        if(newindex == RSSActivity.posts.size()) {
	        	newindex = 0; 
	        }
	        
	        browse.putExtra("title", RSSActivity.posts.get(newindex).getTitle());
			if(RSSActivity.posts.get(newindex).getDescription() == null){
				browse.putExtra("description","");
			}
			else{
				browse.putExtra("description", RSSActivity.posts.get(newindex).getDescription());
			}
			
			browse.putExtra("date", RSSActivity.posts.get(newindex).getDate().toString().substring(0, 16));
			browse.putExtra("url", RSSActivity.posts.get(newindex).getURL().toString());
			browse.putExtra("drawURL", "");
			browse.putExtra("header", true);
			browse.putExtra("index", newindex);
			browse.putExtra("feedIndex", feedIndex);
			
	        startActivity(browse);
	        finish();
	        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	    	}
	    }
	    
	    private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
	        /**
	         * Distances and drift are in pixels; the velocity is in pixels per second as reported
	         * by GestureDetector.
	         */
	        private static final int SWIPE_MIN_DISTANCE = 120;
	        private static final int SWIPE_MAX_OFF_PATH = 200;
	        private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	
	        @Override
	        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	                float velocityY) {
	            // Any exception during detection or navigation is swallowed, and the method always
	            // returns false, so the fling is never reported as consumed.
	            try {
	                // diffAbs is the vertical drift; more than 200 pixels means the gesture is not
	                // treated as a horizontal swipe.
	                float diffAbs = Math.abs(e1.getY() - e2.getY());
	                // diff is positive when the finger moved left. For example, a start x of 400
	                // and an end x of 250 give 150, which exceeds 120, so with enough speed the
	                // next post opens.
	                float diff = e1.getX() - e2.getX();

	                if (diffAbs > SWIPE_MAX_OFF_PATH)
	                    return false;

	                // Left swipe
	                if (diff > SWIPE_MIN_DISTANCE
	                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	                    SwipeDetailView.this.onLeftSwipe();
	                } 
	                // Right swipe
	                else if (-diff > SWIPE_MIN_DISTANCE
	                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	                    SwipeDetailView.this.onRightSwipe();
	                }
	            } 
	            catch (Exception e) {
	                
	            }
	            return false;
	        }

	    }
	    
	    /**
	     * Extracts the first image URL following "src" in the description HTML and stores it in
	     * imageUrl for DownloadImagesTask.
	     */
	    private void parsePhoto(String beginDesc){
	    	
	    	String tempDesc = beginDesc;

	    	
    	    	
    	    	String drawURL = "";

    	    	if(tempDesc.contains("src")){
    	    		// Skipping five characters passes over src=" to the start of the URL.
    	    		tempDesc = tempDesc.substring(tempDesc.indexOf("src") + 5);
    		     	  // Extensions are tried in this fixed order, so a .jpg anywhere later wins
    		     	  // over an earlier .png. The cut ends at the first "jpg" in the remaining
    		     	  // text, wherever it appears.
    		     	  if(tempDesc.contains(".jpg")){
    		     	   drawURL = tempDesc.substring(0, tempDesc.indexOf("jpg") + 3);
    		     	  }
    		     	  else if(tempDesc.contains(".JPG")){
    		     	   drawURL = tempDesc.substring(0, tempDesc.indexOf("JPG") + 3);
    		     	  
    		     	  }
    		     	  else if(tempDesc.contains(".jpeg")){
    		     	   drawURL = tempDesc.substring(0, tempDesc.indexOf("jpeg") + 4);
    		     	 
    		     	  }
    		     	  else if(tempDesc.contains(".JPEG")){
    		     	   drawURL = tempDesc.substring(0, tempDesc.indexOf("JPEG") + 4);
    		     	   
    		     	  }
    		     	  else if (tempDesc.contains(".png")){
    		     	   drawURL = tempDesc.substring(0, tempDesc.indexOf("png") + 3); 	 
    		     	  }
    		     	  else if (tempDesc.contains(".PNG")){
    		     	   drawURL = tempDesc.substring(0, tempDesc.indexOf("PNG") + 3); 	 
    		     	  }   	 
    	    	
    	    	if(drawURL != ""){
    	    		// Decoding exposes a URL nested inside another. The following checks keep only
    	    		// the text after "src" or "url" plus one character, e.g. after "url=".
    	    		drawURL = URLDecoder.decode(drawURL);

    	    		if(drawURL.contains("src")){
    	    			drawURL = drawURL.substring(drawURL.indexOf("src") + 4);
    	    		}
    	    		if(drawURL.contains("url")){
    	    			drawURL = drawURL.substring(drawURL.indexOf("url") + 4);
    	    		}
    	    		if(drawURL.contains(" ")){
    	    			// Spaces are percent-encoded so Picasso gets a loadable URL.
    	    			drawURL = drawURL.replaceAll(" ", "%20");
    	    			
    	    		}
    	    		if(drawURL.contains("_s.jpg")){
    	    			drawURL = drawURL.replace("_s.jpg", "_n.jpg");
    	    		}
    	    		else if(drawURL.contains("_t.jpg")){
    	    			drawURL = drawURL.replace("_t.jpg", "_n.jpg");
    	    		}
    	    		drawURL = drawURL.replace("_a.jpg", "_n.jpg");
    	    		// If no extension matched, imageUrl keeps its previous value (null when
    	    		// reached from onCreate), and the task then loads nothing.
    	    		imageUrl = drawURL;
    	    	}
    	    	
    	     }
	    	
	    }
}
