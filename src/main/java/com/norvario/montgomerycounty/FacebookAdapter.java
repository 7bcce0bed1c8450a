/*
 * Turns a list of FacebookItem posts into list rows. getView inflates a row or reuses one, keeps
 * its views in a ViewHolder tag, and fills in the page title, a trimmed date, a relative age from
 * getTimeDifference, the description with markup stripped, and an image loaded by Picasso. Rows
 * with an image open SinglePhotoViewActivity when the picture is tapped, and rows without one hide
 * the image area. The adapter keeps a reference to the list it is given rather than a copy, so
 * changes to that list show up when the rows are redrawn.
 */
package com.norvario.montgomerycounty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FacebookAdapter extends BaseAdapter {
	private Context context;
	private List<FacebookItem> items = new ArrayList<FacebookItem>();
	private LayoutInflater mInflater;
	/**
	 * Shared by every getView call: it holds the post being bound and is overwritten on each call,
	 * so it only means anything inside one call.
	 */
	private FacebookItem item;
	private String title = "";

	public FacebookAdapter(Context context, List<FacebookItem> items,
			String title) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.items = items;
		this.context = context;
		this.title = title;
	}

	public int getCount() {
		return items.size();
	}

	public FacebookItem getItem(int i) {
		return items.get(i);
	}

	public long getItemId(int i) {
		// The position is the id, so an id follows the slot in the list, not the post in it.
		return i;
	}

	static class ViewHolder {

		TextView title;
		TextView text;
		TextView date;
		TextView time;
		ImageView pic;
		LinearLayout middleView;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		item = items.get(position);

		// A null convertView means there is no row to recycle, so one is inflated and its views
		// are stored in a ViewHolder tag; reused rows then skip findViewById.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.rsslistfacebook, null);

			holder = new ViewHolder();

			holder.title = (TextView) convertView.findViewById(R.id.fbtitle);
			holder.date = (TextView) convertView.findViewById(R.id.fbdate);
			holder.time = (TextView) convertView.findViewById(R.id.fbtime);

			holder.text = (TextView) convertView.findViewById(R.id.fbtext);
			holder.pic = (ImageView) convertView.findViewById(R.id.fbimage);
			holder.middleView = (LinearLayout) convertView
					.findViewById(R.id.fbmiddlecell);

			convertView.setTag(holder);

		}

		else {

			holder = (ViewHolder) convertView.getTag();

		}

		// Keeps the first 16 characters of the date string; a shorter date throws
		// StringIndexOutOfBoundsException.
		holder.date.setText(item.getDate().substring(0, 16));
		holder.time.setText(getTimeDifference(item.getDate()));

		holder.title.setText(title);
		// Strips tags first, then escaped runs from '&lt;' to the next '&lt;/', then any leftover
		// 'frame&gt;'.
		String description = item.getDescription().replaceAll("\\<.*?>", "")
				.replaceAll("\\&lt;.*?&lt;/", "")
				.replaceAll("frame&gt;", "");

		holder.text.setText(Html.fromHtml(description));

		final String imageUrl = item.getImageUrl();

		if (imageUrl != null && !imageUrl.equals("")) {

			// Both the image and its container are made visible again because a recycled row may
			// have had them hidden by the else branch.
			holder.middleView.setVisibility(View.VISIBLE);
			holder.pic.setVisibility(View.VISIBLE);

			Picasso.with(context).load(imageUrl).into(holder.pic);

			holder.pic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent photoviewIntent = new Intent();
					photoviewIntent.setClass(context,
							SinglePhotoViewActivity.class);
					photoviewIntent.putExtra("drawUrl", items.get(position)
							.getImageUrl());
					context.startActivity(photoviewIntent);

				}

			});

		}

		else {

			holder.pic.setVisibility(View.GONE);
			holder.middleView.setVisibility(View.GONE);

		}

		return convertView;
	}

	/**
	 * Parses the date with the deprecated Date(String) constructor, which throws
	 * IllegalArgumentException on text it cannot read, and then builds a relative age from the gap
	 * to the current time.
	 */
	private String getTimeDifference(String date) {

		Date currentDate = new Date();
		Date postDate = new Date(date);

		String s = "";
		long difference;

		//If the post was put up today
		if ((currentDate.getMonth() == postDate.getMonth()) && (currentDate.getDate() == postDate.getDate()) && (currentDate.getYear() == postDate.getYear()))
		{
			
			// Same calendar day: a gap of 3h25m gives hours 3, shown as "3 hours ago"; a gap of 40
			// minutes gives hours 0, shown as "40 minutes ago"; exactly one hour reads "1 hour
			// ago".
			difference =currentDate.getTime() - postDate.getTime();
			long minutes = (difference / (1000 * 60)) % 60;
			long hours = (difference / (1000 * 60 * 60)) % 24;
			
			if(hours > 0)
			{
				
				if(hours == 1)
				{		
					s = Long.toString(hours) + " hour ago";
				}
				
				else
				{
					
					s = Long.toString(hours) + " hours ago";
					
				}
				
			}
			
			else
			{
				
				s = Long.toString(minutes) + " minutes ago";
				
			}
			
		}
		
		else
		{
			
			difference = currentDate.getTime() - postDate.getTime();
						
			//If the post was within the last day
			if(difference < 86400000)
			{
				
				// An earlier calendar day but less than 86400000 ms (24 hours) ago, so a post from
				// 20 hours ago across midnight reads "20 hours ago".
				long hours = (difference / (1000 * 60 * 60)) % 24;
				
				if(hours < 24)
				{
				
					s = Long.toString(hours) + " hours ago";
				
				}
				
				else
				{
				
					s = "Yesterday";
				
				}
				
			}
			
			else
			{
			
				// At least 24 hours: whole days are found by truncation, so 30 hours gives 1 and
				// reads "Yesterday", and 50 hours gives 2 and reads "2 days ago".
				int diffInDays = (int) ((currentDate.getTime() - postDate.getTime()) / (1000 * 60 * 60 * 24));
				
				if(diffInDays == 1)
				{
					
					s = "Yesterday";
					
				}
				
				else
				{
					
					s = Integer.toString(diffInDays) + " days ago";
					
				}
				
			}
			
		}
		
		return s;
		
	}

}
