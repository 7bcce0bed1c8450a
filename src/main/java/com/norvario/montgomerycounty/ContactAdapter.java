/*
 * Feeds a ListView with ContactItem rows of two kinds: contact rows with title, job title,
 * address, phone, mobile and email, and section headers that show only a title. Items are appended
 * with addItem, and addSeparatorItem then marks the most recent item's position as a header in
 * mSeparatorsSet. getItemViewType reads that set, and getView inflates the matching layout and
 * fills it, hiding empty fields and rendering titles as HTML.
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

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class ContactAdapter extends BaseAdapter{
	private List<ContactItem> items = new ArrayList<ContactItem>();

	// Holds the positions of header rows, not the items themselves; because it is a set, marking
	// the same position twice has no further effect.
	private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
	private LayoutInflater mInflater;

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	// ListView requires view types from 0 to getViewTypeCount() - 1, so the count is the highest
	// type plus one, here 2.
	private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

	public ContactAdapter(Context context) {
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {		
		return items.size();
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	public void addItem(final ContactItem item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public void addSeparatorItem(final ContactItem item) {
		// Stores only a position, so the header item must already have been passed to addItem.
		// After three addItem calls this records position 2; on an empty adapter it records -1,
		// which matches no row.
		mSeparatorsSet.add(items.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public ContactItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return mSeparatorsSet.contains(Integer.valueOf(position)) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ContactItem contactItem = items.get(position);
		// A new view and holder are made on every call instead of reusing convertView, so
		// visibility changes made for one row never carry over to another.
		ViewHolder holder = new ViewHolder();

		switch (type) {
		case TYPE_ITEM:
			convertView = mInflater.inflate(R.layout.contact_item, null);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.jobTitle = (TextView)convertView.findViewById(R.id.jobtitle);
			holder.addressText = (TextView)convertView.findViewById(R.id.address);
			holder.phoneText = (TextView)convertView.findViewById(R.id.phone);
			holder.mobileText=(TextView)convertView.findViewById(R.id.mobile);
			holder.emailText=(TextView)convertView.findViewById(R.id.email);
			break;
		case TYPE_SEPARATOR:
			convertView = mInflater.inflate(R.layout.sectionheader, null);
			holder.sectionheader = (TextView)convertView.findViewById(R.id.sectionText);
			break;
		}

		convertView.setTag(holder);

		switch (type) {
		case TYPE_ITEM:
			if (contactItem.getTitle() != null) {
				// Titles go through Html.fromHtml, so markup in them is rendered; the other fields
				// are shown as plain text with a label prefix.
				holder.title.setText(Html.fromHtml(contactItem.getTitle()));
			}

			// A null or empty field hides its view with GONE, so the row leaves no blank space for
			// it.
			if (contactItem.getJobTitle() != null) {
				if (!contactItem.getJobTitle().equals(""))
					holder.jobTitle.setText(contactItem.getJobTitle());
				else
					holder.jobTitle.setVisibility(View.GONE);
			} else {
				holder.jobTitle.setVisibility(View.GONE);
			}	
			
			if (contactItem.getAddress() != null) {
				if (!contactItem.getAddress().equals(""))
					holder.addressText.setText("Address: " + contactItem.getAddress());
				else
					holder.addressText.setVisibility(View.GONE);
			} else {
				holder.addressText.setVisibility(View.GONE);
			}
			

			if (contactItem.getPhone() != null) {
				if (!contactItem.getPhone().equals(""))
					holder.phoneText.setText("Phone: " + contactItem.getPhone());
				else
					holder.phoneText.setVisibility(View.GONE);
			} else {
				holder.phoneText.setVisibility(View.GONE);
			}

			if (contactItem.getMobile() != null) {
				if (!contactItem.getMobile().equals(""))
					holder.mobileText.setText("Mobile: " + contactItem.getMobile());
				else
					holder.mobileText.setVisibility(View.GONE);
			} else {
				holder.mobileText.setVisibility(View.GONE);
			}

			if(contactItem.getEmail() != null){
				if (!contactItem.getEmail().equals(""))
					holder.emailText.setText("Email: " + contactItem.getEmail());
				else
					holder.emailText.setVisibility(View.GONE);
			} else {
				holder.emailText.setVisibility(View.GONE);
			}
			break;

		case TYPE_SEPARATOR:
			if (contactItem.getTitle() != null){
				holder.sectionheader.setText(Html.fromHtml(contactItem.getTitle()));
			}

		break;
		}			
		return convertView;
	}	
	
	// Holds the views found in the inflated layout; only the fields for the row's type are set,
	// and the rest stay null.
	static class ViewHolder {
		TextView title;
		TextView sectionheader;
		TextView jobTitle;
		TextView addressText;
		TextView emailText;
		TextView phoneText;
		TextView mobileText;
		ImageView header;
	}
}
