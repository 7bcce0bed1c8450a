/*
 * Adapts a growing list of BlogItems to rows of feed_list_item; callers add posts one at a time
 * with addItem. Each row shows the title rendered as HTML and the day and month joined by a space.
 * It loads the post's image with Picasso, and hides the image view when there is none.
 */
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

/**
 * Rows of RSSActivity's posts: the title, the day and month, and the image when the post has one.
 */
public class BlogAdapter extends BaseAdapter {

	private List<BlogItem> items = new ArrayList<BlogItem>();
	private LayoutInflater mInflater;
	private Context context;
	private boolean header;

	public BlogAdapter(Context context, boolean header) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.header = header;
	}

	public void addItem(BlogItem item) {
		items.add(item);
		// Tells the attached list to redraw, so adding many items redraws once per item.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public BlogItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup parent) {
		BlogItem item = items.get(position);
		// A new row is inflated for every position and convertView is not reused, so no view state
		// carries over from another post.
		View row = mInflater.inflate(R.layout.feed_list_item, null);

		TextView title = (TextView) row.findViewById(R.id.title);
		// Html.fromHtml turns tags and entities in the title into styled text; a null title shows
		// as empty.
		title.setText(item.getTitle() == null ? "" : Html.fromHtml(item.getTitle()));
		((TextView) row.findViewById(R.id.date)).setText(item.getDay() + " " + item.getMonth());
		row.findViewById(R.id.details).setVisibility(View.GONE);

		ImageView image = (ImageView) row.findViewById(R.id.image);
		// Every row starts freshly inflated with the image visible, so only the case without an
		// address needs to hide it.
		if (item.getImageURL() != null) {
			Picasso.with(context).load(item.getImageURL()).into(image);
		} else {
			image.setVisibility(View.GONE);
		}
		return row;
	}
}
