package com.norvario.montgomerycounty;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannedString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

// this fragment shows the detailed view of the news item with image, title, details, date, and full article button
public class FeedDetailFrag extends Fragment {
	private String description;
	private String title;
	private String date;
	private String url;
	private String imgUrl;
	private FeedDetailView activity;
	// The system recreates the fragment through this constructor; the fields come back from the
	// arguments.
	public FeedDetailFrag(){
	}
	/**
	 * These fields are set by this constructor and kept in the arguments. A null title or
	 * description shows as empty.
	 */
	public FeedDetailFrag(String description, String title, String date, String url, String imgUrl){
		super();
		this.description=description;
		this.title=title;
		this.date=date;
		this.url=url;
		this.imgUrl=imgUrl;
		Bundle arguments = new Bundle();
		arguments.putString("description", description);
		arguments.putString("title", title);
		arguments.putString("date", date);
		arguments.putString("url", url);
		arguments.putString("imgUrl", imgUrl);
		setArguments(arguments);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.feed_detail_frag, container, false);
		description = getArguments().getString("description", "");
		title = getArguments().getString("title", "");
		date = getArguments().getString("date");
		url = getArguments().getString("url");
		imgUrl = getArguments().getString("imgUrl");
		// The host activity must be a FeedDetailView; the cast throws otherwise.
		activity = (FeedDetailView) getActivity();
		TextView dateText = (TextView) rootView.findViewById(R.id.dateText);
		TextView titleText = (TextView) rootView.findViewById(R.id.titleText);
		TextView descriptionText = (TextView) rootView.findViewById(R.id.description);
		ImageView image= (ImageView)rootView.findViewById(R.id.image);
		// A title of exactly "image" shows fixed text instead.
		if(title.equals("image")) titleText.setText(SpannedString.valueOf("See Image Below"));
		else titleText.setText(SpannedString.valueOf(Html.fromHtml(title)));
		// set the details text
		if(description.equals(""))descriptionText.setVisibility(View.INVISIBLE);
		// if there is html code in the description then start at the first paragraph
		else if(description.contains("s=\"field field-name-body field-type-text-with-summary field-label-hidden\">") && description.contains("<p>")){
			// Descriptions with that body-field markup are shown from the first "<p>" onward,
			// dropping everything before it; without a "<p>" they are shown whole.
			descriptionText.setText(Html.fromHtml(description.substring(description.indexOf("<p>"))));
		}
		else descriptionText.setText(Html.fromHtml(description));
		dateText.setText(date);
		// The full-article button appears only with a non-empty url. Tapping it swaps in a web
		// view through FeedDetailView.webFrag.
		if(url!=null&&!url.equals(""))rootView.findViewById(R.id.viewFull).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View unused) {activity.webFrag(url);			
			}});
		else rootView.findViewById(R.id.viewFull).setVisibility(View.GONE);

		// display image
		try{	
			Picasso.with(getActivity().getApplicationContext()).load(imgUrl).into(image);		} 
		catch (Exception e){
			e.printStackTrace();
			image.setVisibility(View.GONE);
		} 
		return rootView ;
	}

}
