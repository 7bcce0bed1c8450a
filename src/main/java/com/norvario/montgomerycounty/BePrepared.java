/*
 * Shows a fixed list of hazard names. A tap starts JSONPageView with that row's name as the
 * "title" extra and its number from INDEXES as the "index" extra.
 */
package com.norvario.montgomerycounty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

/**
 * Lists the hazard pages. A tap opens the page of that hazard's slot in DownloadedLists.
 */
public class BePrepared extends ActionBarList {

	static final String[] TITLES = {"Flooding", "Thunderstorms", "Hurricane", "Earthquake", "Terrorism", "Cold", "Snow", "Drought", "Heat", "Tornadoes"};
	/**
	 * Parallel to TITLES: entry i is the index sent for TITLES[i], so both arrays must keep the
	 * same length and order. For example, tapping "Tornadoes" (row 9) sends 14.
	 */
	static final int[] INDEXES = {2, 3, 4, 5, 6, 7, 8, 9, 10, 14};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_list);
		getSupportActionBar().setTitle("Be Prepared");

		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, TITLES));
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(BePrepared.this, JSONPageView.class);
				intent.putExtra("title", TITLES[position]);
				// This list has no header row, so position is the array index directly.
				intent.putExtra("index", INDEXES[position]);
				startActivity(intent);
			}
		});
	}
}
