/*
 * Gives ActionBarActivity subclasses the two list calls of a list screen while they keep the
 * support action bar.
 */
package com.norvario.montgomerycounty;

import android.support.v7.app.ActionBarActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * An action bar screen whose list is the @android:id/list of its content view.
 */
public class ActionBarList extends ActionBarActivity {

	public ListView getListView() {
		// Looks the view up on every call, so setContentView must already have run or this returns
		// null.
		return (ListView) findViewById(android.R.id.list);
	}

	public void setListAdapter(ListAdapter adapter) {
		getListView().setAdapter(adapter);
	}
}
