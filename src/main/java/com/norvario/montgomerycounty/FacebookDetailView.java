/*
 * Shows one post in full from the extras it is started with: date, description, drawUrl and url.
 * It trims the date, cuts the thumbnail tag out of the description, renders the rest as HTML with
 * links made clickable, and loads the image with Picasso when online. One button shares the post
 * link as plain text and another opens it for viewing, and tapping the image opens
 * SinglePhotoViewActivity with the image URL.
 */
package com.norvario.montgomerycounty;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

//Detail view activity to display specific post description and image in an mobile friendly setting
public class FacebookDetailView extends ActionBarActivity {
	
	Drawable icon;
	Drawable drawable;
	
	ImageView userIconView;
	ImageView pic;
	
	public void onCreate(Bundle sis) {
		
		super.onCreate(sis);
		setContentView(R.layout.facebookdetailview);
		
		// get bundle
		Bundle extras = getIntent().getExtras();
		final String date = extras.getString("date");
		String description = extras.getString("description");		
		final String imageUrl = extras.getString("drawUrl");
		final String url = extras.getString("url");
		
		TextView dateView = (TextView) findViewById(R.id.fbdetaildate);
		// Keeps the first 16 characters of the date; a shorter date throws.
		dateView.setText(Html.fromHtml(date.substring(0,16)));
		
		if(description.contains("<img class"))
		{
			if(description.contains("alt=\"\" />"))
			{
				// Cuts from the first '<img class' through the end of 'alt="" />', which is 9
				// characters long; replace then removes every copy of that exact text.
				String remove = description.substring(description.indexOf("<img class"), description.indexOf("alt=\"\" />") + 9);
				description = description.replace(remove, "");
			}
			else if(description.contains("alt=\"\" style=\"height:90px;\" />"))
			{
				// The same cut for the styled tag, whose closing text 'alt="" style="height:90px;"
				// />' is 30 characters long.
				String remove = description.substring(description.indexOf("<img class"), description.indexOf("alt=\"\" style=\"height:90px;\" />") + 30);
				description = description.replace(remove, "");
			}
		}
		
		TextView descriptionView = (TextView) findViewById(R.id.fbdetailtext);
		descriptionView.setText(Html.fromHtml(description));
		// Runs after setText so that URLs, email addresses, phone numbers and map addresses in the
		// rendered text become tappable links.
		Linkify.addLinks(descriptionView, Linkify.ALL);

		pic = (ImageView) findViewById(R.id.fbdetailimage);
		
		// The listener is set even when no image is loaded, so a tap still opens the photo view
		// with whatever drawUrl was passed.
		pic.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent photoviewIntent = new Intent();
				photoviewIntent.setClass(getApplicationContext(), SinglePhotoViewActivity.class);
				photoviewIntent.putExtra("drawUrl", imageUrl);
				startActivity(photoviewIntent);
			}
			
		});
		
		CheckConnectivity check = new CheckConnectivity();
		boolean conn = check.checkNow(getApplicationContext());
		
		if(conn && imageUrl != null && !imageUrl.equals(""))
		{
			// Loads only when online and the URL is not empty; a failed load shows the nopicture
			// drawable instead.
			Picasso.with(getApplicationContext()).load(imageUrl).error(R.drawable.nopicture).into(pic);
		}
		
		//Binds the share button to an intent
		View share = findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Sends the post url as plain text through a chooser, so the user picks which app
				// shares it.
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL");
				shareIntent.putExtra(Intent.EXTRA_TEXT, url);
				startActivity(Intent.createChooser(shareIntent, "Share URL"));
			}
			
		});
		
		//Binds the view button to an intent
		View viewPost = findViewById(R.id.view);
		viewPost.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent viewpostIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(viewpostIntent);
			}
			
		});

	}
	
}
