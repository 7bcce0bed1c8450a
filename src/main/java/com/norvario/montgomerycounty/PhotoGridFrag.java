/*
 * Shows the host PhotoActivity's photo items in a grid and opens PhotoDetailView for a tapped
 * cell, passing the position with the activity's full URL and description lists.
 */
package com.norvario.montgomerycounty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

public class PhotoGridFrag extends Fragment {

	PhotoActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.photo_grid_frag,container, false);
		
		// The cast requires this fragment to be hosted by PhotoActivity.
		activity = (PhotoActivity) getActivity();
		
		GridView gridView = (GridView) rootView.findViewById(R.id.grid);
		gridView.setAdapter(new PhotoAdapter(rootView.getContext(), activity.getPosts()));
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent detailIntent = new Intent();
				detailIntent.setClass(getActivity(), PhotoDetailView.class);
				// The position serves as the index into both lists, which PhotoActivity fills in
				// the same order.
				detailIntent.putExtra("index", position);
				detailIntent.putExtra("description", activity.getDescriptions());
				detailIntent.putExtra("urlarray", activity.getUrls());
	            startActivity(detailIntent);

			}
		});
		return rootView;
	}

}
