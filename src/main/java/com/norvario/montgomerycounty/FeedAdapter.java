package com.norvario.montgomerycounty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

// ADAPTER FOR THE NEWS FEED LIST
public class FeedAdapter extends BaseAdapter {

	private List<FeedItem> items = new ArrayList<FeedItem>();	// array that will hold all of the feed items
	private LayoutInflater mInflater;
	private Context context;

	public FeedAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context=context;
	}

	/**
	 * Every add calls notifyDataSetChanged, and callers add items one at a time.
	 */
	public void addItem(FeedItem it) {
		items.add(it);
		notifyDataSetChanged(); // notifies the adapter that the data has been changed so that it can refresh the lsit
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public FeedItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so an id does not follow its item across reloads.
		return position;
	}
	static class ViewHolder {
		ImageView image;
		TextView title;
		TextView text;
		TextView date;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and the convertView passed in is never reused, so
		// the holder tag is never read back.
		ViewHolder holder = new ViewHolder();
		FeedItem feedItem = items.get(position);

		// inflate the layout
		convertView = mInflater.inflate(R.layout.feed_list_item, null);

		// store references to the child views in the ViewHolder
		holder.title = (TextView) convertView.findViewById(R.id.title);
		holder.text = (TextView) convertView.findViewById(R.id.details);
		holder.date = (TextView) convertView.findViewById(R.id.date);
		holder.image= (ImageView)convertView.findViewById(R.id.image);

		// set tag for the holder - ViewHolder stores references to
		// the child views
		convertView.setTag(holder);

		if(feedItem.getTitle()==null) holder.title.setText("");
		else holder.title.setText(Html.fromHtml(feedItem.getTitle()));

		if(feedItem.getDescription()==null) holder.text.setText("");
		else holder.text.setText(Html.fromHtml(feedItem.getDescription()));

		if(feedItem.getDate()==null) holder.date.setText("");
		else {
			// trims the date if it is too long
			if(feedItem.getDate().length()>25) holder.date.setText(feedItem.getDate().substring(0, 25));
			else holder.date.setText(feedItem.getDate());
		}
		// An image loads only when online and the item has an image URL. Otherwise the image view
		// is removed from the layout.
		if(CheckConnectivity.check(context)){

			if(feedItem.getImageURL()!=null)			
				Picasso.with(context).load(feedItem.getImageURL()).into(holder.image);
			else holder.image.setVisibility(View.GONE);
		}
		else holder.image.setVisibility(View.GONE);

		// returns the view for the row
		return convertView;
	}
}
