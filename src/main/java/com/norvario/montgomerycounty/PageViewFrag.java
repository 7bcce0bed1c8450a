package com.norvario.montgomerycounty;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes its index through a constructor, which keeps it in the arguments for a recreated
 * fragment. Shows the first Message of list "index".
 */
@SuppressLint("ValidFragment")
public class PageViewFrag extends Fragment {
	private View rootView;
	private ArrayList<String> images;
	private int index;

	public PageViewFrag() {
	}

	@SuppressLint("ValidFragment")
	public PageViewFrag(int index) {
		this.index = index;
		Bundle arguments = new Bundle();
		arguments.putInt("index", index);
		setArguments(arguments);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.pageview_frag, container, false);
		index = getArguments().getInt("index");
		
		// The host activity must be a JSONPageView. It is also the target of changeFrag on
		// failure.
		pageView = (JSONPageView)getActivity();
		
		
		// This only catches failures in starting the task. Errors inside the task are handled in
		// doInBackground.
		try
		{
			DownloadTask dt = new DownloadTask();
			dt.execute();
			
		}catch(Exception e){
			pageView.changeFrag();
		}

		return rootView;
	}
	
	JSONPageView pageView;
	LinearLayout imageContainer;
	
	
	class DownloadTask extends AsyncTask<Void, Void, Void>
	{
		
		List<Message> list;
		
		@Override
		protected void onPreExecute() {
			
			imageContainer = (LinearLayout) rootView.findViewById(R.id.image_container);

		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Loops until list "index" is available, triggering a download on each pass. A download
			// that brings no list, or an exception, leaves the loop with list null.
			boolean listNull = true;
			
			//Loop until desired list is found
			while (listNull) {
			
				try{
					//If full lists found get desired list
					if (DownloadedLists.downloadedLists != null && DownloadedLists.downloadedLists.get(index) != null) {
						
						//Get desired list, set bool to false
						list = DownloadedLists.downloadedLists.get(index);
						listNull = false;
						
						//if full lists not found download's full lists
					} else if (DownloadedLists.downloadedLists == null) {
						// Fetches all lists when none exist. The next pass checks again for the
						// wanted index.
						DownloadedLists.downloadLists(getActivity().getApplicationContext());
						
						//if list at index not found download it
					} else if (DownloadedLists.updateList(index, getActivity().getApplicationContext()) == null) {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
			
			return null;
		}
		
		/**
		 * Shows the first message; with no list or an empty one, changeFrag shows the error. A
		 * fragment that was detached meanwhile fills nothing.
		 */
		@Override
		protected void onPostExecute(Void result) {
			if (!isAdded())
				return;
			if (list == null || list.isEmpty()) {
				pageView.changeFrag();
				return;
			}
			//Get first message
			Message message = list.get(0);
			
			//Get Views for Title and Description
			TextView titleText = (TextView)rootView.findViewById(R.id.titleText);
			TextView descriptionText = (TextView)rootView.findViewById(R.id.descriptionText);
			
			//Set Title and Description
			titleText.setText(message.getTitle());
			descriptionText.setText(message.getDescription());
			
			//Make Description a clickable link
			descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
			
			//Make web addresses, e-mails, phone numbers and map addresses clickable
			Linkify.addLinks(descriptionText, Linkify.ALL);
			

			//Get images from message
			images = (ArrayList<String>) message.getImages();
			
			//Add ImageViews to horizontalScroll
			try {
	            // A null image list throws here and is caught below. The header fallback after the
	            // catch then still runs.
	            for (int i = 0; i < images.size(); i++) {
	            	//Set Position for onclick
	            	final int tempPosition = i;
	            	
	            	//Create new ImageView
	                ImageView image = new ImageView(getActivity().getApplicationContext());
	                
	                //Set Size of ImageView
	                int thumbSize = (int) getResources().getDimension(R.dimen.image_thumnail_height);
	                // Thumbnails are square, thumbSize on each side, with small left and right
	                // margins.
	                int margin = (int) getResources().getDimension(R.dimen.spacing_small);
	                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
	                layoutParams.setMargins(margin, 0, margin, 0);
	                layoutParams.gravity = Gravity.CENTER_VERTICAL;
	                
	                image.setLayoutParams(layoutParams);
	                
		                
		            	
	                //Set drawable to ImageView
	                Picasso.with(getActivity().getApplicationContext()).load(images.get(i)).into(image);
	                
	                
	                //Add onClick to view image on full screen
	                image.setOnClickListener(new OnClickListener(){
	                	public void onClick(View arg0) {
	                		Intent photoviewIntent = new Intent();
	                		photoviewIntent.setClass(getActivity().getApplicationContext(),	SinglePhotoViewActivity.class);
	                		photoviewIntent.putExtra("drawUrl", images.get(tempPosition));
	                		startActivity(photoviewIntent);
	                	}
	                });
	               
	                //Add to WidgetContainer
	                imageContainer.addView(image);
	            }
				
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
			
			// With no images, a header drawable fills the scroll area instead. The larger variant
			// is used when xdpi exceeds 600.
			if(images == null || images.size() == 0){
				
				Drawable tempImage;
				
				if(getResources().getDisplayMetrics().xdpi > 600)
				{
					tempImage = getResources().getDrawable(R.drawable.headerxl600);
				} else {
					tempImage = getResources().getDrawable(R.drawable.headerxl);
				}
			
			
				HorizontalScrollView horizontalScroll = (HorizontalScrollView) rootView.findViewById(R.id.horizontal_scroll);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				horizontalScroll.setLayoutParams(layoutParams);
				
				horizontalScroll.setBackgroundDrawable(tempImage);
			}

		}
		
	}

}
