/*
 * Shows one tweet passed in through intent extras: the HTML description is rendered and made
 * linkable, a warning is revealed when the connectivity check fails, and three buttons open
 * Twitter web intent URLs built from the tweetId field. The click listeners read tweetId only when
 * tapped, so they rely on onCreate having stored it first. parsePhoto pulls an image address out
 * of an HTML description and writes it into imageURL, which otherwise holds the drawURL extra.
 */
package com.norvario.montgomerycounty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import java.net.URLDecoder;

public class TwitterDetailView extends Activity {
	View linLayout;
	Drawable drawable;
	String imageURL;
	String tweetId;
	String pictureURL;

	Display d;

	@Override
	public void onCreate(Bundle sis) {
		super.onCreate(sis);
		setContentView(R.layout.twitterdetailview);

		Bundle bundle = this.getIntent().getExtras();
		String description = bundle.getString("description");
		imageURL = bundle.getString("drawURL");
		tweetId = bundle.getString("tweetId");

		TextView descriptionText = (TextView) findViewById(R.id.descriptiontext);
		// Html.fromHtml turns the markup into styled text before Linkify runs, so links are found
		// in the visible text rather than inside raw tags.
		descriptionText.setText(Html.fromHtml(description));

		//now turn the links into clickable links
		Linkify.addLinks(descriptionText, Linkify.ALL);

		CheckConnectivity check = new CheckConnectivity();
		boolean conn = check.checkNow(this);
		// The warning is only ever shown here, never hidden.
		if (!conn) {
			findViewById(R.id.internetwarning).setVisibility(View.VISIBLE);
		}		
		
		View reply = findViewById(R.id.reply);
		reply.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// String concatenation turns a missing tweetId into the literal text "null" in the
				// URL.
				String retweeturl = "https://twitter.com/intent/tweet?in_reply_to=" + tweetId;
				Intent retweetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(retweeturl));

				startActivity(retweetIntent);
			}
		});

		View retweet = findViewById(R.id.retweet);
		retweet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String retweeturl = "https://twitter.com/intent/retweet?tweet_id=" + tweetId;
				Intent retweetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(retweeturl));

				startActivity(retweetIntent);
			}
		});
		
		View favorite = findViewById(R.id.favorite);
		favorite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String favoriteurl = "https://twitter.com/intent/favorite?tweet_id=" + tweetId;
				Intent favoriteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(favoriteurl));

				startActivity(favoriteIntent);
			}
		});
	}

	private void parsePhoto(String description) {
		String tempDesc = description;
		String drawURL = "";
		
		if (tempDesc.contains("src")) {
			// The +5 skips the characters of src=" so the remaining text starts at the address
			// itself.
			tempDesc = tempDesc.substring(tempDesc.indexOf("src") + 5);
			
			if (tempDesc.contains(".jpg")) {
				drawURL = tempDesc.substring(0, tempDesc.indexOf("jpg") + 3);
			}
			else if (tempDesc.contains(".JPG")) {
				drawURL = tempDesc.substring(0, tempDesc.indexOf("JPG") + 3);
			}
			else if (tempDesc.contains(".jpeg")) {
				drawURL = tempDesc.substring(0, tempDesc.indexOf("jpeg") + 4);
			}
			else if (tempDesc.contains(".JPEG")) {
				drawURL = tempDesc.substring(0, tempDesc.indexOf("JPEG") + 4);
			}
			else if (tempDesc.contains(".png")) {
				drawURL = tempDesc.substring(0, tempDesc.indexOf("png") + 3);
			}
			else if (tempDesc.contains(".PNG")) {
				drawURL = tempDesc.substring(0, tempDesc.indexOf("PNG") + 3);
			}

			if (drawURL != "") {
				// After URL-decoding, a nested src or url parameter is unwrapped by dropping
				// everything up to four characters past its name, and spaces are re-encoded as
				// %20.
				drawURL = URLDecoder.decode(drawURL);
				if (drawURL.contains("src")) {
					drawURL = drawURL.substring(drawURL.indexOf("src") + 4);
				}
				if (drawURL.contains("url")) {
					drawURL = drawURL.substring(drawURL.indexOf("url") + 4);
				}
				if (drawURL.contains(" ")) {
					drawURL = drawURL.replaceAll(" ", "%20");
				}
				
				//want N size, so check if we got another one
				if (drawURL.contains("_s.jpg")) {
					drawURL = drawURL.replace("_s.jpg", "_n.jpg");
				}
				else if (drawURL.contains("_t.jpg")) {
					drawURL = drawURL.replace("_t.jpg", "_n.jpg");
				}
				drawURL = drawURL.replace("_a.jpg", "_n.jpg");
				imageURL = drawURL;
			}
		}	
	}
}
