/*
 * Shows one photo at a time from image URL and description lists passed in the intent, and lets
 * horizontal flings step through them. onCreate reads both lists and the starting index and adds a
 * PhotoDetailFrag for that index. onLeftSwipe and onRightSwipe replace it with the next or
 * previous photo, keeping index inside the list. getUrl and getDescription return the entry for a
 * position, and saveImage copies a remote image to external storage.
 */
package com.norvario.montgomerycounty;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

public class PhotoDetailView extends ActionBarActivity{
	
	private int index;
	private List<String> descriptions;
	private List<String> urlarray;
	private GestureDetector gestureDetector;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container);
		Bundle extras = getIntent().getExtras();
		urlarray = extras.getStringArrayList("urlarray");
		index = extras.getInt("index");
		descriptions = extras.getStringArrayList("description");
		getSupportFragmentManager().beginTransaction()
		.add(R.id.fragment_container, new PhotoDetailFrag(index))
		.commit();
		gestureDetector = new GestureDetector(new SwipeGestureDetector());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without the URL list there is nothing to show or step through, so the screen closes.
		if(urlarray==null){finish();}
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Touches reach the swipe detector only when a URL list exists; otherwise they are
		// reported as not handled.
		if(urlarray!=null) {
			if (gestureDetector.onTouchEvent(event))
            return true;
			else
            return super.onTouchEvent(event);
		}
		else
			return false;
      
    }
	
	private void onRightSwipe(){
		// Stops at the first photo: index is decremented only when a previous one exists.
		if(index-1 > -1){
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.fragment_container, new PhotoDetailFrag(--index))
			.commit();
		}
	}
	
	private void onLeftSwipe(){
		// Stops at the last photo, so index stays below urlarray.size().
		if(index+1 < urlarray.size()){
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.fragment_container, new PhotoDetailFrag(++index))
			.commit();
		}
	}
	
	private class SwipeGestureDetector
    extends GestureDetector.SimpleOnGestureListener {
		// Swipe thresholds for distance, off-axis drift and speed
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_MAX_OFF_PATH = 200;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Any exception while checking the fling is ignored.
		try {
			float diffAbs = Math.abs(e1.getY() - e2.getY());
			// e1 is where the fling began and e2 where it ended, so diff is positive when the
			// finger moved left. Start x 500 and end x 300 give diff 200 > 120, and with drift
			// under 200 and x speed over 200 that calls onLeftSwipe.
			float diff = e1.getX() - e2.getX();
			if (diffAbs > SWIPE_MAX_OFF_PATH)
				return false;
			
			// Left swipe
			if (diff > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				onLeftSwipe();
			}  else if (-diff > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				onRightSwipe();
			}
		} catch (Exception e) {

			}
		// Every fling is reported as not handled, whether or not it changed the photo.
		return false;
		}
		}

	/**
	 * Reads the image at address on the calling thread and writes it to the file image_3 in a
	 * MontgomeryCounty folder on external storage, so each save replaces the last. A toast reports
	 * success, or failure on any exception.
	 */
	public void saveImage(String address) {
		try {
		  URL url = new URL(address);
		  InputStream in = url.openStream();
	
		  try {
		    File mediaStorageDir = new File(Environment.getExternalStorageDirectory()+"/MontgomeryCounty");
		    if (! mediaStorageDir.isDirectory()){
		        mediaStorageDir.mkdir();}
		    File f = new File(Environment.getExternalStorageDirectory()+"/MontgomeryCounty","image_3");
		    OutputStream out = new FileOutputStream(f);
	
		    try {
			byte[] buffer = new byte[1500];
			int count = 0;
			// Copies in chunks of at most 1500 bytes until read returns -1 at the end of the
			// stream.
			while((count = in.read(buffer, 0, buffer.length)) >= 0) {
			    out.write(buffer, 0, count);
			}
		    } finally {
			// Each stream closes in its own finally, the output before the input, so both close
			// even when the copy fails.
			out.close();
		    }
		  } finally {
		    in.close();
		  }
		  Toast.makeText(getApplicationContext(), "Image Saved", Toast.LENGTH_SHORT).show();
		} catch(Exception e) {
		  e.printStackTrace();
		  Toast.makeText(getApplicationContext(), "Unable to save image", Toast.LENGTH_LONG).show();
		}
		
	  }
	
	
	   public String getUrl(int i){
		   // Swaps "_m.jpg" for "_b.jpg", so a_m.jpg becomes a_b.jpg; URLs without that text come
		   // back unchanged.
		   return urlarray.get(i).replace("_m.jpg", "_b.jpg");
	   }
	   public String getDescription(int i){
		   return descriptions.get(i);
	   }
}
