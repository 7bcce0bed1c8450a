/*
 * Weather menu screen that opens forecast, radar, alerts and a NOAA audio stream. On creation it
 * releases the player held by the previous instance, records itself in the static activity field
 * and begins preparing a MediaPlayer for the stream. Each cell starts another screen, passing on
 * the index received in its own extras, except the NOAA cell, which passes the stream URL and a
 * first-open flag. getMP exposes the prepared player.
 */
package com.norvario.montgomerycounty;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public class WeatherSelectActivity extends Activity {
	
	/**
	 * Holds the most recently created instance; read at creation to reach the previous instance's
	 * player.
	 */
	public static WeatherSelectActivity activity;
	String noaaUrl = "http://audioplayer.wunderground.com/ColonieWeather/Colonie.mp3";
	public MediaPlayer mp;
	/**
	 * True only until the first NOAA tap on this instance.
	 */
	public boolean firstOpened = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectweather);
		// The player of the screen this one replaces is released: nothing reaches it any more.
		if (activity != null && activity.mp != null)
			activity.mp.release();
		// Set only after the release above, so the release hits the previous instance's player and
		// not this one's.
		activity = this;
		prepareNOAA(noaaUrl);
		
		Bundle extras = getIntent().getExtras();
		final int index = extras.getInt("index");
		
		if(!CheckConnectivity.check(getApplicationContext())){
			View internetwarning = findViewById(R.id.internetwarning);
			internetwarning.setVisibility(View.VISIBLE);
		}
		
		findViewById(R.id.forecastcell).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	Intent intent = new Intent();
            	intent.setClass(getApplicationContext(), WeatherActivity.class);
            	            	
            	intent.putExtra("title", "Forecast");
            	intent.putExtra("index", index);
            	startActivity(intent);
            }
        });
		
		findViewById(R.id.radarcell).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	Intent intent = new Intent();
            	intent.setClass(getApplicationContext(), WeatherRadarActivity.class);
            	            	
            	intent.putExtra("title", "Radar");
            	intent.putExtra("index", index);
            	// Matches the extras WeatherRadarActivity reads: wide viewport on and the radar
            	// spinner shown.
            	intent.putExtra("wideView", true);
            	intent.putExtra("spinner", true);
            	startActivity(intent);
            }
        });
		
		findViewById(R.id.alertscell).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	Intent intent = new Intent();
            	intent.setClass(getApplicationContext(), NewRSSActivity.class);
            	
				intent.putExtra("title", "Weather Alerts");
            	intent.putExtra("index", index);
            	intent.putExtra("abar", "Weather Alerts");
            	intent.putExtra("isWeatherAlerts", true);
            	
            	startActivity(intent);
            }
        });
		
		findViewById(R.id.noaacell).setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), Mp3fromURL.class);
				intent.putExtra("url", noaaUrl);
				// The current value is sent before it is cleared, so the first tap sends true and
				// every later tap sends false.
				intent.putExtra("first", firstOpened);
				firstOpened = false;
				startActivity(intent);
			}
		});
	}
	
	public MediaPlayer getMP(){
		return mp;
	}
	
	public void prepareNOAA(String url){
		try{
			mp = new MediaPlayer();
			mp.setDataSource(url);
			// prepareAsync returns at once and preparation continues in the background; only
			// exceptions thrown here, for example by setDataSource, lead to the toast.
			mp.prepareAsync();
		}
		catch(Exception e) {
			Toast.makeText(this, "Error loading NOAA stream", Toast.LENGTH_LONG).show();
		}
	}
	
}
