package com.norvario.montgomerycounty;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * Hosts a WebviewFrag for the "url" extra, or an ErrorFrag when there is no connection.
 */
public class WebviewActivity extends ActionBarActivity {
	
	boolean wideView = false;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container);
		
		Bundle extras = getIntent().getExtras();
		wideView = extras.getBoolean("wideView");
		if(!extras.containsKey("wideView")){
			wideView = true; //Default
		}
		// The key's presence alone hides the action bar, whatever its value.
		if(extras.containsKey("actionBar")){
			getSupportActionBar().hide();
		}
		else{
			getSupportActionBar().setTitle(extras.getString("title"));
		}
		
		// Connectivity is checked only once, when the screen is created; a recreated screen gets
		// its fragment back from the saved state.
		if(savedInstanceState != null){
			return;
		}
		if(CheckConnectivity.check(getApplicationContext())){
			getSupportFragmentManager().beginTransaction()
			.add(R.id.fragment_container, new WebviewFrag(wideView, extras.getString("url"))).commit();
		}
		else{
			getSupportFragmentManager().beginTransaction()
			.add(R.id.fragment_container, new ErrorFrag(ErrorFrag.NO_INTERNET)).commit();
		}
	}

}
