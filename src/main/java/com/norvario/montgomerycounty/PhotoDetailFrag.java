/*
 * Reads its position from its arguments and asks the hosting PhotoDetailView for that photo's
 * address and caption, so it only works inside that activity. The save control passes the same
 * address back to the host's saveImage.
 */
package com.norvario.montgomerycounty;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * One photo of the hosting PhotoDetailView, with its caption and a control that saves it.
 */
@SuppressLint("ValidFragment")
public class PhotoDetailFrag extends Fragment {

	private int index;

	// The system recreates the fragment through this constructor; the index comes back from the arguments.
	public PhotoDetailFrag() {
	}

	public PhotoDetailFrag(int index) {
		// The index is also stored in the arguments, which survive the fragment being recreated;
		// this field does not.
		this.index = index;
		Bundle arguments = new Bundle();
		arguments.putInt("index", index);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.photo_detail_frag, container, false);
		// Read from the arguments even when the field is already set, so fresh and recreated
		// fragments take the same path. A fragment built with the empty constructor and given no
		// arguments fails here.
		index = getArguments().getInt("index");
		// The cast fails when the fragment is added to any activity other than PhotoDetailView.
		final PhotoDetailView host = (PhotoDetailView) getActivity();

		Picasso.with(host.getApplicationContext()).load(host.getUrl(index)).into((ImageView) rootView.findViewById(R.id.photo));
		((TextView) rootView.findViewById(R.id.description)).setText(host.getDescription(index));
		rootView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				host.saveImage(host.getUrl(index));
			}
		});
		return rootView;
	}
}
