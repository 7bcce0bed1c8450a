/*
 * Screen that takes its action bar title from the "title" extra. On first creation it adds a
 * PageViewFrag for the "index" extra when online, or a no-internet ErrorFrag when offline.
 * changeFrag swaps in the load error with commitAllowingStateLoss, so it still works after the
 * activity's state has been saved.
 */
package com.norvario.montgomerycounty;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class JSONPageView extends ActionBarActivity{
	String imageUrl, pictureURL, url;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container);
		Bundle extras=getIntent().getExtras();
		getSupportActionBar().setTitle(extras.getString("title"));
		// A recreated screen gets its fragment back from the saved state.
		if(savedInstanceState != null)
			return;
		try{
			if(CheckConnectivity.check(getApplicationContext()))
				getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new PageViewFrag(extras.getInt("index"))).commit();
			else
				getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new ErrorFrag(ErrorFrag.NO_INTERNET)).commit();
		}
		catch(Exception e){
			e.printStackTrace();getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ErrorFrag(ErrorFrag.UNABLE_TO_LOAD)).commit();
		}
	}
	void changeFrag(){
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ErrorFrag(ErrorFrag.UNABLE_TO_LOAD)).commitAllowingStateLoss();
	}
}
