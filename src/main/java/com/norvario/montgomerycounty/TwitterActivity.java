/*
 * Copies MenuActivity's tweet texts and dates into TwitterItems at creation and shows each one's
 * formatted title-and-date text as a row. List position indexes both tweets and the id list taken
 * from MenuActivity. A tap sends the matching text, image address and tweet id to
 * TwitterDetailView.
 */
package com.norvario.montgomerycounty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the tweets that MenuActivity's TwitterReceiver keeps, each with its date. A tap opens the
 * tweet's detail.
 */
public class TwitterActivity extends ActionBarList {

	private List<TwitterItem> tweets = new ArrayList<TwitterItem>();
	/**
	 * Read once, when the activity object is made, so this holds the list MenuActivity had at that
	 * moment; ids are matched to rows by position only.
	 */
	private List<String> tweetIds = MenuActivity.twitterTweetIds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_list);
		getSupportActionBar().setTitle("Twitter");

		List<CharSequence> rows = new ArrayList<CharSequence>();
		// twitterDescriptions sets the count and twitterDates is read at the same index, so it
		// must be at least as long.
		for (int i = 0; MenuActivity.twitterDescriptions != null && i < MenuActivity.twitterDescriptions.size(); i++) {
			TwitterItem tweet = new TwitterItem(MenuActivity.twitterDescriptions.get(i), "", MenuActivity.twitterDates.get(i));
			tweets.add(tweet);
			rows.add(tweet.toStringFormattedTitleDate());
		}
		setListAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, rows));

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), TwitterDetailView.class);
				// This list has no header row, so position indexes tweets directly.
				intent.putExtra("description", tweets.get(position).getTitle());
				intent.putExtra("drawURL", tweets.get(position).getImageURL());
				intent.putExtra("tweetId", tweetIds.get(position));
				startActivity(intent);
			}
		});
	}
}
