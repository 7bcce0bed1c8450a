/*
 * Plays and pauses an audio stream on a media player that WeatherSelectActivity provides, so
 * playback state lives outside this screen. In onCreate a prepared listener is set on the shared
 * player so playback starts as soon as it is ready. The play/pause button then toggles between
 * playAudio and pauseAudio, which keep the paused and playing flags and the button icon in step.
 */
package com.norvario.montgomerycounty;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class Mp3fromURL extends Activity implements View.OnClickListener{

	int currentAPI;
	/**
	 * Read when the instance is constructed, before onCreate, so WeatherSelectActivity.activity
	 * must already be set by then.
	 */
	private MediaPlayer mediaPlayer = WeatherSelectActivity.activity.getMP();
	static String path;
	boolean firstOpened;
	Button playPause;
	boolean paused = true;
	boolean initialRun = true;
	boolean playing = false;
	boolean closed = false;
	int position = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mp3fromurl);
		currentAPI = Build.VERSION.SDK_INT;

		Bundle extras = getIntent().getExtras();
		path = extras.getString("url");
		firstOpened = extras.getBoolean("first");

		findViewById(R.id.playPause).setOnClickListener(this);
		playPause = (Button) findViewById(R.id.playPause);

		// If the shared player is already running, the button shows pause and the flags mark it as
		// playing, so the first tap pauses it.
		if(mediaPlayer.isPlaying()){
			playPause.setBackgroundResource(R.drawable.ic_action_pause);
			paused = false;
			playing = true;
		}

		if(firstOpened){
			Toast.makeText(this, "Loading stream may take longer seconds on some devices.", 2).show();
		}

		// Starts playback automatically once the shared player finishes preparing.
		WeatherSelectActivity.activity.getMP().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				playAudio();
			}
		});

	}

	// The shared player outlives this screen, so its listener lets go of it here.
	@Override
	protected void onDestroy() {
		mediaPlayer.setOnPreparedListener(null);
		super.onDestroy();
	}

	public void onClick(View view){
		switch(view.getId()){
		case R.id.playPause:
			// Play only happens while paused and not closed; otherwise a tap pauses, but only if
			// the playing flag is set.
			if(paused && !closed){
				playAudio();
			}
			else if(playing){
				pauseAudio();
			}
			break;

		default:
			break;
		}
	}

	private void playAudio(){
		if(mediaPlayer != null){

			if(initialRun){
				closed = true;
				playing = false;
				initialRun = false;
			}
			mediaPlayer.start();
			playPause.setBackgroundResource(R.drawable.ic_action_pause);
			paused = false;
			playing = true;
			closed = false;
		}
	}

	private void pauseAudio(){
		if(mediaPlayer != null){
			if(mediaPlayer.isPlaying()){
				// The position is saved only when the player is actually running, but the flags
				// and the icon switch to paused in every case.
				position = mediaPlayer.getCurrentPosition();
				mediaPlayer.pause();
			}
		}
		paused = true;
		playing = false;
		playPause.setBackgroundResource(R.drawable.ic_action_play);
	}


}
