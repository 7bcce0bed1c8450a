/*
 * Loads the item texts from the checklist_items resource and restores each row's tick from its
 * "item"+position key. It writes that key each time the row is tapped. Keys follow list position,
 * so reordering or inserting items in the resource moves the old ticks onto other items.
 */
package com.norvario.montgomerycounty;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The emergency-supply checklist. Each item has a check box, and the ticks are kept across
 * launches in SharedPreferences, one key an item.
 */
public class Checklist extends ActionBarList {

	static final String PREFERENCES = "checklist";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_list);
		getSupportActionBar().setTitle("Checklist");

		final SharedPreferences ticks = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
		final ListView list = getListView();
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice,
				getResources().getStringArray(R.array.checklist_items)));
		// This runs after the adapter is set, because getCount is 0 before that; a key never
		// written reads as false.
		for (int i = 0; i < list.getCount(); i++) {
			list.setItemChecked(i, ticks.getBoolean("item" + i, false));
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The ListView has already toggled the row when this listener runs, so
				// isItemChecked gives the new state. apply writes the change in the background.
				ticks.edit().putBoolean("item" + position, list.isItemChecked(position)).apply();
			}
		});
	}
}
