/*
 * Passes each touch to the GestureDetector set by its owner before normal ScrollView handling, so
 * flings are detected while the view still scrolls.
 */
package com.norvario.montgomerycounty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that also hands every touch to its GestureDetector, so a swipe over the scrolling
 * text still pages.
 */
public class SwipeScrollView extends ScrollView {

	private GestureDetector gestureDetector;

	public SwipeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (gestureDetector != null) {
			// The detector's answer is ignored and the event always continues to the ScrollView;
			// with no detector set, this behaves as a plain ScrollView.
			gestureDetector.onTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
	}
}
