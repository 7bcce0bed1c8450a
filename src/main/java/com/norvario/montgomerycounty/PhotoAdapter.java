/*
 * Adapts the given list, held by reference, to image cells of full width and image_thumnail_height
 * height. Each cell's picture is loaded with Picasso.
 */
package com.norvario.montgomerycounty;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The cells of the photo grid, each showing its photo.
 */
public class PhotoAdapter extends BaseAdapter {

	private Context context;
	private List<PhotoItem> photos;

	public PhotoAdapter(Context context, List<PhotoItem> photos) {
		this.context = context;
		this.photos = photos;
	}

	public int getCount() {
		return photos.size();
	}

	public PhotoItem getItem(int position) {
		return photos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is a recycled cell that this adapter made earlier, so it is an ImageView
		// with its size and scale already set; only new cells need configuring.
		ImageView cell = (ImageView) convertView;
		if (cell == null) {
			cell = new ImageView(context);
			cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(int) context.getResources().getDimension(R.dimen.image_thumnail_height)));
		}
		// The caption becomes the content description that accessibility services read aloud.
		cell.setContentDescription(photos.get(position).getDescription());
		// Picasso cancels the earlier request for a recycled cell when it is given a new one, so a
		// late image does not land in the wrong cell.
		Picasso.with(context).load(photos.get(position).getImageUrl()).into(cell);
		return cell;
	}
}
