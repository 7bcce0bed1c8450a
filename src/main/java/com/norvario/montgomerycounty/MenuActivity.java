/*
 * Main menu screen: it wires each menu button to another screen or a web page, and on a connected
 * first run it starts two background services whose broadcast results end up in the static lists
 * declared here. Two inner receivers, registered in onCreate and unregistered in onDestroy, copy
 * the string-list extras of those broadcasts into the static fields and clear
 * SplashActivity.onFirstRun, so a later onCreate skips starting the services again. onResume
 * refills any null entry of DownloadedLists.downloadedLists on a background thread. The lists are
 * public static, so they outlive any one instance of this activity.
 */
package com.norvario.montgomerycounty;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends Activity implements View.OnClickListener {

	/**
	 * Plain text handed to the system share sheet by the share button.
	 */
	private String share = "Check out the Montgomery County EMO app at:\n\nAndroid:   https://play.google.com/store/apps/details?id=com.norvario.montgomerycounty \n\nor \n\niOS:   https://itunes.apple.com/us/app/montgomery-county-ny-ema/id912879200?ls=1&mt=8";
	ArrayAdapter<String> adapter = null;
	/**
	 * Replaced wholesale, not appended to, each time TwitterReceiver gets a broadcast.
	 */
	public static ArrayList<String> twitterDates = new ArrayList<String>();
	public static ArrayList<String> twitterDescriptions = new ArrayList<String>();
	public static ArrayList<String> twitterTweetIds = new ArrayList<String>();
	/**
	 * Replaced wholesale by LocalReceiver, one list per extra in its broadcast.
	 */
	public static ArrayList<String> pushDates = new ArrayList<String>();
	public static ArrayList<String> pushDescriptions = new ArrayList<String>();
	public static ArrayList<String> pushChannels = new ArrayList<String>();
	public static ArrayList<String> pushPushes = new ArrayList<String>();
	public static boolean onFirstLocalRun = true;
	public static ArrayList<String> facebookPhotoTitles = new ArrayList<String>();
	public static ArrayList<String> facebookPhotoImageUrls = new ArrayList<String>();
	public static ArrayList<String> facebookPhotoDates = new ArrayList<String>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);

		// The receivers are registered before the services are started below, so result broadcasts
		// from those services have a listener; adding the default category lets broadcasts that
		// carry that category match the filter.
		IntentFilter filterLocal = new IntentFilter(LocalReceiver.PROCESS_RESPONSE);
		filterLocal.addCategory(Intent.CATEGORY_DEFAULT);
		localReceiver = new LocalReceiver();
		registerReceiver(localReceiver, filterLocal);

		IntentFilter filterTwitter = new IntentFilter(TwitterReceiver.PROCESS_RESPONSE);
		filterTwitter.addCategory(Intent.CATEGORY_DEFAULT);
		twitterReceiver = new TwitterReceiver();
		registerReceiver(twitterReceiver, filterTwitter);     

		// Button listeners are attached before any network check, so the menu works offline too.
		initializeViews();
		
		CheckConnectivity check = new CheckConnectivity();
		boolean conn = check.checkNow(getApplicationContext());
		// With no connection, neither the services nor the banner run, but every button still
		// opens its target.
		if(conn){
			// Either receiver clears this flag once a result arrives, so the services are started
			// again only while no broadcast has come back yet.
			if(SplashActivity.onFirstRun){

				Intent localIntent = new Intent(this, LocalIntentService.class);
				startService(localIntent);

				Intent twitterIntent = new Intent(this, TwitterIntentService.class);
				startService(twitterIntent);
			}

			FacebookBanner facebookBanner = new FacebookBanner(13, getApplicationContext(), (TextView) findViewById(R.id.bannertext));
			facebookBanner.run();

		}

	}

	public void onClick(View view) {
		// Starts blank; most cases set a target class and extras on it, while the external-link
		// cases replace it with an ACTION_VIEW intent for a URL, which opens in whatever app
		// handles that link.
		Intent intent = new Intent();
		switch(view.getId()){

		case R.id.share:
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, share);
			intent.setType("text/plain");
			break;

		case R.id.facebookbanner:
			// Same target and extras as the facebook case below, so the banner and the facebook
			// button behave identically.
			intent.setClass(getApplicationContext(), WebviewActivity.class);
			String fbURLbanner = "https://www.facebook.com/pages/Montgomery-County-NY-Emergency-Management/239038639472906";
			intent.putExtra("url", fbURLbanner);
			intent.putExtra("actionBar", false);
			break;

		case R.id.about:
			intent.setClass(this, JSONPageView.class);
			intent.putExtra("title", "About Us");
			intent.putExtra("index", 0);
			break;

		case R.id.weather:
			intent.setClass(this, WeatherSelectActivity.class);
			intent.putExtra("index", 1);
			break;
			
		case R.id.registration:
			intent = new Intent(Intent.ACTION_VIEW, 
			Uri.parse("http://www.hyper-reach.com/montgomerysignup.html"));	
			break;

		case R.id.amber:
			intent.setClass(this, FeedActivity.class);
			intent.putExtra("index", 11);
			intent.putExtra("title", "Amber Alerts");
			break;
			
		case R.id.nydot:
			intent = new Intent(Intent.ACTION_VIEW, 
			Uri.parse("http://511ny.mobi/"));
			break;
			
		case R.id.nyalert:
			intent = new Intent(Intent.ACTION_VIEW, 
			Uri.parse("http://users.nyalert.gov/"));
			break;

		case R.id.beprepared:
			intent.setClass(this, BePrepared.class);
			break;

		case R.id.checklist:
			intent.setClass(this, Checklist.class);
			break;
			
		case R.id.redcross:
			intent.setClass(this, WebviewActivity.class);
			intent.putExtra("url", "http://www.redcross.org/ny/albany/about-us");
			intent.putExtra("title", "Red Cross");
			break;
			
		case R.id.contact:
			intent.setClass(this, ContactActivity.class);
			intent.putExtra("index", 12);
			break;

		case R.id.alerts:
			intent.setClass(this, NewLocalAlertsActivity.class);
			intent.putExtra("title", "Alerts");
			break;
			
		case R.id.espanol:
			intent.setClass(this, WebviewActivity.class);
			intent.putExtra("url", "http://www.ready.gov/es");
			intent.putExtra("title", "Espanol");
			break;

		case R.id.ocv:
			intent = new Intent(Intent.ACTION_VIEW, 
			Uri.parse("http://www.app-vendor.example/"));
			break;
			
		case R.id.photos:
			intent.setClass(this, PhotoActivity.class);
			intent.putExtra("index", 15);
			intent.putExtra("type", "facebook");
			break;

		case R.id.twitter:
			intent.setClass(this, TwitterActivity.class);
			break;

		case R.id.facebook:
			intent.setClass(getApplicationContext(), WebviewActivity.class);
			String fbURL = "https://www.facebook.com/pages/Montgomery-County-NY-Emergency-Management/239038639472906";
			intent.putExtra("url", fbURL);
			intent.putExtra("actionBar", false);
			break;

		}

		// The single launch point for every case above.
		startActivity(intent);
	}


	@Override
	public void onResume(){
		super.onResume();
		// When offline, only a toast is shown and the downloaded lists are left as they are.
		if(!CheckConnectivity.check(getApplicationContext())){

			Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
		}
		else{
			// The refresh runs off the main thread so that downloads do not block the menu.
			new AsyncTask<String, Void, String>(){
				@Override
				protected String doInBackground(String... args){
					// i follows the position of each list, so updateList gets the index of the
					// empty slot; for example a null third entry calls updateList(2, ...).
					int i = 0;
					for(List<Message> list : DownloadedLists.downloadedLists){
						if(list == null){
							DownloadedLists.updateList(i, getApplicationContext());
						}
						i++;
					}
					return null;
				}
			}.execute();
		}
	}

	private void initializeViews(){

		findViewById(R.id.facebookbanner).setOnClickListener(this);

		findViewById(R.id.about).setOnClickListener(this);

		findViewById(R.id.weather).setOnClickListener(this);
		
		findViewById(R.id.registration).setOnClickListener(this);

		findViewById(R.id.amber).setOnClickListener(this);
		
		findViewById(R.id.nydot).setOnClickListener(this);
		
		findViewById(R.id.nyalert).setOnClickListener(this);

		findViewById(R.id.beprepared).setOnClickListener(this);

		findViewById(R.id.checklist).setOnClickListener(this);

		findViewById(R.id.redcross).setOnClickListener(this);

		findViewById(R.id.contact).setOnClickListener(this);

		findViewById(R.id.alerts).setOnClickListener(this);

		findViewById(R.id.espanol).setOnClickListener(this);

		findViewById(R.id.share).setOnClickListener(this);

		findViewById(R.id.facebook).setOnClickListener(this);

		findViewById(R.id.twitter).setOnClickListener(this);

		findViewById(R.id.photos).setOnClickListener(this);
		
		findViewById(R.id.ocv).setOnClickListener(this);

	}

	/*
	 * Receiver for the Twitter IntentService.  
	 */
	public class TwitterReceiver extends BroadcastReceiver{
		public static final String PROCESS_RESPONSE = "com.norvario.annapolis.TwitterIntentService.PROCESS_RESPONSE";


		@Override
		public void onReceive(Context context, Intent intent) {

			// Each receive replaces the static lists with the ones carried in this broadcast.
			twitterDates = intent.getStringArrayListExtra("datearray");
			twitterDescriptions = intent.getStringArrayListExtra("descriptionarray");
			twitterTweetIds = intent.getStringArrayListExtra("tweetidarray");

			// Clearing the flag stops onCreate from starting the services again.
			SplashActivity.onFirstRun = false;


		}
	}

	/*
	 * Receiver for the Local IntentService.  
	 */
	public class LocalReceiver extends BroadcastReceiver{
		public static final String PROCESS_RESPONSE = "com.norvario.annapolis.LocalIntentService.PROCESS_RESPONSE";


		@Override
		public void onReceive(Context context, Intent intent) {

			pushDates = intent.getStringArrayListExtra("datearray");
			pushDescriptions = intent.getStringArrayListExtra("descriptionarray");
			pushChannels = intent.getStringArrayListExtra("channelarray");
			pushPushes = intent.getStringArrayListExtra("pusharray");

			SplashActivity.onFirstRun = false;


		}
	}
	public LocalReceiver localReceiver;
	public TwitterReceiver twitterReceiver;

	@Override
	public void onDestroy(){
		// Undoes the two registrations made in onCreate.
		unregisterReceiver(localReceiver);
		unregisterReceiver(twitterReceiver);
		super.onDestroy();
	}

}
