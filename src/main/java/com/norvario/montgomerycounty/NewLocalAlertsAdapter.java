/*
 * Supplies list rows for NewLocalItem entries held in an in-memory list: addItem appends an item
 * and tells the list view to refresh, and getView builds each row from the item's channel, title,
 * description, date and image. Text fields go through Html.fromHtml and show empty when missing.
 * The image comes from a stored bitmap or a Picasso download, or the image view is hidden,
 * depending on what the item holds and whether the device is online.
 */
package com.norvario.montgomerycounty;

import android.content.Context;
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
import java.util.List;

/*
 * Adapter for the NewLocalAlertsActivity, showing NewLocalItem entries.
 */
public class NewLocalAlertsAdapter extends BaseAdapter {
	private Context context;
	private List<NewLocalItem> items = new ArrayList<NewLocalItem>();

	private LayoutInflater mInflater;

	public NewLocalAlertsAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void addItem(final NewLocalItem item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public NewLocalItem getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, so the holder is only
		// attached as the tag and is not read back here.
		ViewHolder holder = new ViewHolder();
		NewLocalItem item = items.get(position);

		View view = mInflater.inflate(R.layout.newpushrsscellsingle, null);
		holder.channel = (TextView) view.findViewById(R.id.rss_channel);
		holder.title = (TextView) view.findViewById(R.id.rss_title);         
		holder.text = (TextView) view.findViewById(R.id.rss_text);
		holder.date = (TextView) view.findViewById(R.id.rss_date);
		holder.image = (ImageView) view.findViewById(R.id.image);
		holder.cell = (LinearLayout) view.findViewById(R.id.llcell);

		view.setTag(holder);


		if (item.getChannel() == null) {
			holder.channel.setText("");
		} else {
			holder.channel.setText(Html.fromHtml(item.getChannel()));
		}
		if (item.getTitle() == null) {
			holder.title.setText("");
		} else {
			holder.title.setText(Html.fromHtml(item.getTitle()));
		}
		if (item.getDescription() == null) {
			holder.text.setText("");
		} else {
			holder.text.setText(Html.fromHtml(item.getDescription()));
		}
		if (item.getDate() == null) {
			holder.date.setText("");            
		} else if(item.getDate().length() > 25){
			holder.date.setText(item.getDate().substring(0, 25));
		} else {
			holder.date.setText(item.getDate());
		}
		// A stored bitmap always wins; online without one, Picasso loads the URL, and offline
		// without one the image view is hidden.
		if (item.getImageURL() != null) {
			if(CheckConnectivity.check(context)){
				if(item.getBitmap() != null){
					holder.image.setImageBitmap(item.getBitmap());
				}
				else{
					Picasso.with(context).load(item.getImageURL()).into(holder.image);
				}
			}
			else{
				if(item.getBitmap() != null){
					holder.image.setImageBitmap(item.getBitmap());
				}
				else{
					holder.image.setVisibility(View.GONE);
				}
			}
		} else{
			holder.image.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Holds the subviews looked up for one row so they can travel with the view as its tag.
	 */
	static class ViewHolder {
		TextView channel;
		TextView title;
		TextView text;
		TextView date;
		ImageView image;
		LinearLayout cell;
		TextView title2;
		TextView text2;
		TextView date2;
		ImageView image2;
	}


}
