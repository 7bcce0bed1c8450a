/*
 * Tracks a drag through three states. While the user pulls, the header's top padding grows by half
 * the drag distance; past the release distance the label changes; on lift the list either starts a
 * refresh or snaps back. The owner must call onRefreshComplete after refreshing, because the view
 * stays in the refreshing state and ignores pulls until then.
 */
package com.norvario.montgomerycounty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with one header row. Pulling the list down from its top further than the release
 * distance and letting go calls the OnRefreshListener; onRefreshComplete resets the header. The
 * header takes list position 0, so item positions start at 1.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * REFRESHING lasts until onRefreshComplete; during it, touches neither move the header nor
	 * start another refresh.
	 */
	private static final int PULL_TO_REFRESH = 0, RELEASE_TO_REFRESH = 1, REFRESHING = 2;

	private final TextView header;
	private final int padding;
	private final int releaseDistance;
	private OnRefreshListener onRefreshListener;
	private int state = PULL_TO_REFRESH;
	private float startY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are in dp scaled to pixels. For example, at density 2 the padding is 24 px and the
		// release distance is 120 px.
		padding = (int) (12 * density);
		releaseDistance = (int) (60 * density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		// Added as not selectable, so taps on the header are not item clicks, yet it still takes
		// position 0.
		addHeaderView(header, null, false);
		// Sets the first label and padding; the fields this uses are assigned above.
		onRefreshComplete();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void onRefreshComplete() {
		state = PULL_TO_REFRESH;
		header.setText("Pull to refresh");
		header.setPadding(0, padding, 0, padding);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull counts only when it starts with the header in view.
			startY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0 && state != REFRESHING) {
				// Upward movement counts as 0, and the header grows by half the drag. For example,
				// a 200 px drag at density 2 adds 100 px of padding and passes the 120 px release
				// distance.
				float pulled = Math.max(event.getY() - startY, 0);
				header.setPadding(0, padding + (int) (pulled / 2), 0, padding);
				state = pulled > releaseDistance ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
				header.setText(state == RELEASE_TO_REFRESH ? "Release to refresh" : "Pull to refresh");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// Only a lift past the release distance starts a refresh. The listener runs
			// synchronously inside this touch event.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				header.setText("Loading...");
				header.setPadding(0, padding, 0, padding);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				// A short pull snaps back; in REFRESHING neither branch runs, so the loading
				// header stays.
				onRefreshComplete();
			}
			break;
		}
		// Every event still goes on to ListView, so the list keeps scrolling during a pull.
		return super.onTouchEvent(event);
	}
}
