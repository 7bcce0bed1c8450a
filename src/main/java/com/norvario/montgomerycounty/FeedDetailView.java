/*
 * Shows one item of FeedActivity.allItems in a FeedDetailFrag, starting at the "index" extra, and
 * lets horizontal flings step to the next or previous item by replacing the fragment. The index
 * field holds the current position, and the swipe handlers keep it within the bounds of allItems.
 * A bad index shows an ErrorFrag instead, and webFrag swaps in a WebviewFrag for an item's full
 * page.
 */
package com.norvario.montgomerycounty;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class FeedDetailView extends ActionBarActivity{
	private GestureDetector gestureDetector;
	private int index;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.fragment_container);
		Bundle extras=getIntent().getExtras();
		index=extras.getInt("index");
		try{
			// An index out of range throws into the catch, and the load error is shown in place of
			// the detail.
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new FeedDetailFrag(FeedActivity.allItems.get(index).getDescription(), FeedActivity.allItems.get(index).getTitle(), FeedActivity.allItems.get(index).getDate(), FeedActivity.allItems.get(index).getURL(), FeedActivity.allItems.get(index).getImageURL())).commit();
		}
		catch(Exception e){
			e.printStackTrace();getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new ErrorFrag(ErrorFrag.UNABLE_TO_LOAD)).commit();
		}
		if(FeedActivity.allItems!=null)gestureDetector = new GestureDetector(new SwipeGestureDetector());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(FeedActivity.allItems!=null){
			// The event is consumed only when the detector reports it handled and there are at
			// least two items; otherwise it goes to the default handling.
			if (gestureDetector.onTouchEvent(event)&&FeedActivity.allItems.size()>1) { 
				return true;
			} 
			return super.onTouchEvent(event);
		}
		else return false;
	}
	private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Limits are in pixels and pixels per second: a fling counts when it drifts at most 200
		 * vertically, covers more than 120 horizontally and moves faster than 200 horizontally.
		 */
		private static final int SWIPE_MAX_OFF_PATH = 200;
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				float diffAbs = Math.abs(e1.getY() - e2.getY());
				// A positive diff means the finger moved left. For example, x 400 to 250 gives
				// diff 150, which is above 120, so with enough speed it moves to the next item.
				float diff = e1.getX() - e2.getX();

				if (diffAbs > SWIPE_MAX_OFF_PATH)
					return false;
				// Left swipe
				else if (diff > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					onLeftSwipe();
				}
				// Right swipe
				else if (-diff > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					onRightSwipe();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns false even after a swipe has been acted on.
			return false;
		}
	}
	private void onRightSwipe() {
		// Right swipe steps back, stopping at item 0.
		if(index-1>-1){
			index--;
			try{
				getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FeedDetailFrag(FeedActivity.allItems.get(index).getDescription(), FeedActivity.allItems.get(index).getTitle(), FeedActivity.allItems.get(index).getDate(), FeedActivity.allItems.get(index).getURL(), FeedActivity.allItems.get(index).getImageURL())).commit();
			}
			catch(Exception e){
				e.printStackTrace();getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ErrorFrag(ErrorFrag.UNABLE_TO_LOAD)).commit();
			}
		}
	}
	private void onLeftSwipe() {
		// Left swipe steps forward, stopping at the last item.
		if(index+1<FeedActivity.allItems.size()){
			index++;
			try{
				getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FeedDetailFrag(FeedActivity.allItems.get(index).getDescription(), FeedActivity.allItems.get(index).getTitle(), FeedActivity.allItems.get(index).getDate(), FeedActivity.allItems.get(index).getURL(), FeedActivity.allItems.get(index).getImageURL())).commit();
			}
			catch(Exception e){
				e.printStackTrace();getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ErrorFrag(ErrorFrag.UNABLE_TO_LOAD)).commit();
			}
		}
	}
	/**
	 * Called by FeedDetailFrag's full-article button; the web page replaces the detail fragment in
	 * the same container.
	 */
	void webFrag(String url){
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new WebviewFrag(true,url)).commit();
	}
}
