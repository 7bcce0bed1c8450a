/*
 * Shows one image, loaded by Picasso from the "drawUrl" extra, with a close button that ends the
 * activity.
 */
package com.norvario.montgomerycounty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class SinglePhotoViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.singlephotoview);
		
		Bundle extras = getIntent().getExtras();
		String drawUrl = extras.getString("drawUrl");
		
		ImageView image = (ImageView) findViewById(R.id.image);
		// Picasso loads the image asynchronously, so onCreate returns before it appears.
		Picasso.with(getApplicationContext()).load(drawUrl).into(image);
		
		ImageView close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	


}
