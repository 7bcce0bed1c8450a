/*
 * Rebuilds the alert list from MenuActivity's four static lists each time the screen is created.
 * Entry i of pushPushes, pushDescriptions, pushDates and pushChannels becomes one NewLocalItem,
 * added to allItems and to the adapter in the same order. A tap sends that item's fields, its
 * index in allItems and the screen title to NewLocalSwipeDetailView.
 */
package com.norvario.montgomerycounty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the push alerts that MenuActivity's LocalReceiver keeps. allItems is static so that
 * NewLocalSwipeDetailView can page through the same alerts.
 */
public class NewLocalAlertsActivity extends ActionBarList {

	public static List<NewLocalItem> allItems = new ArrayList<NewLocalItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newlist);

		final String title = getIntent().getStringExtra("title");
		getSupportActionBar().setTitle(title);
		// This only shows a warning; the list still shows the alerts MenuActivity already holds.
		if (!CheckConnectivity.check(getApplicationContext())) {
			findViewById(R.id.internetwarning).setVisibility(View.VISIBLE);
		}

		// Cleared first, so a recreated screen does not append its alerts a second time after the
		// previous ones.
		allItems.clear();
		NewLocalAlertsAdapter adapter = new NewLocalAlertsAdapter(this);
		// pushPushes sets the count, and the other three lists are read at the same indexes, so
		// they must be at least as long.
		for (int i = 0; MenuActivity.pushPushes != null && i < MenuActivity.pushPushes.size(); i++) {
			NewLocalItem item = new NewLocalItem();
			item.setTitle(MenuActivity.pushPushes.get(i));
			item.setDescription(MenuActivity.pushDescriptions.get(i));
			item.setDate(MenuActivity.pushDates.get(i));
			item.setChannel(MenuActivity.pushChannels.get(i));
			allItems.add(item);
			adapter.addItem(item);
		}
		setListAdapter(adapter);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's header row takes position 0.
				int index = position - 1;
				// For example, the row at position 2 opens allItems entry 1.
				NewLocalItem item = allItems.get(index);
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), NewLocalSwipeDetailView.class);
				intent.putExtra("title", item.getTitle());
				intent.putExtra("titlebar", title);
				intent.putExtra("description", item.getDescription());
				intent.putExtra("date", item.getDate());
				intent.putExtra("channel", item.getChannel());
				intent.putExtra("url", item.getURL());
				intent.putExtra("index", index);
				startActivity(intent);
			}
		});
	}
}
