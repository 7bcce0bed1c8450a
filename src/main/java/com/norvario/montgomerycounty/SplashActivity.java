package com.norvario.montgomerycounty;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

/**
 * Entry screen. It prepares the feed lists, registers for GCM and starts DownloadIntentService
 * when online, then shows a splash dialog and after 2 seconds opens DisclaimerActivity, or
 * MenuActivity once the disclaimer's file exists.
 */
public class SplashActivity extends Activity{
	
	DownloadReceiver downloadReceiver;
	protected Dialog mSplashDialog;

	public static boolean isDownloaded = false;
	public static boolean onFirstRun = true;
	public static boolean onFirstLocalRun = true;
	public static boolean onFirstFacebookPhotoRun = true;
	
	/* BroadcastReceiver to receive data sent from the Download Intent Service*/ 
	public static class DownloadReceiver extends BroadcastReceiver { 
	    /**
	     * The download filter matches only this action, so broadcasts must use this exact string
	     * to reach the receiver.
	     */
	    public static final String PROCESS_RESPONSE = "com.norvario.montgomerycounty.DownloadIntentService.PROCESS_RESPONSE"; 	

	    @Override 
	    public void onReceive(Context context, Intent intent) { } } 
	
	
	
    @Override
    public void onCreate(Bundle icicle) {
        
    	super.onCreate(icicle);
        setContentView(R.layout.splash);
        
        //Check that the device and manifest support GCM
        GCMRegistrar.checkDevice(this); 
        GCMRegistrar.checkManifest(this); 
        //Initialize the feeds in DownloadedLists
        DownloadedLists.initializeFeeds();
        // Inserts one null slot for each index 0..DOWNLOADED_LISTS_SIZE-1. List.add(int, E)
        // inserts rather than replaces, so any existing entries move up.
        for (int i = 0; i < DownloadedLists.DOWNLOADED_LISTS_SIZE; i++) {
        	DownloadedLists.downloadedLists.add(i, null);
        }
      //IntentFilter to receive broadcasted data from DownloadIntentService 
        final IntentFilter downloadFilter = new IntentFilter(DownloadReceiver.PROCESS_RESPONSE);
        downloadFilter.addCategory(Intent.CATEGORY_DEFAULT);
   //New DownloadReceiver to receive the data broadcasted from DownloadIntentService 
        downloadReceiver = new DownloadReceiver(); 
     //Register the receiver with the IntentFilter   
        registerReceiver(downloadReceiver, downloadFilter); 
     //Check if there is network connectivity   
        if (CheckConnectivity.check(getApplicationContext())){
        //check if already registered for GCM services
        	if(GCMRegistrar.getRegistrationId(this).equals("")){ 
        		// An empty registration ID means this device has no GCM registration yet.
        		// Otherwise the stored ID is kept and nothing is requested.
        		GCMRegistrar.register(this,"YOUR_GCM_SENDER_ID"); 
        
        	} else {
 		
        		Log.v("GCMappfeatures", "Already registered");
        	}
        //If so, start DownloadIntentService	
        Intent msgIntent = new Intent(this, DownloadIntentService.class); 
        // The download starts only when connectivity was found. The splash is shown in both
        // branches, so the next screen is reached either way.
        startService(msgIntent); 
	
        //Show splash screen
        showSplashScreen();
        }
        else {
        //No network connectivity, pop up window showing error
		Popup.connectivityMessage(getApplicationContext(), "Check Network Connection.");
		//Show splash screen
        showSplashScreen();
        
	}
    }
    
    
    
   
    
   
    /**
     * Nulls the dialog after dismissing so a repeat call skips the dismiss. DisclaimerActivity is
     * started until the user has agreed (its FILENAME exists), MenuActivity after that; this
     * activity is not finished here.
     */
    protected void removeSplashScreen() {
    	//Remove splash screen and start the disclaimer or MenuActivity
        if (mSplashDialog != null) {
            mSplashDialog.dismiss();
            mSplashDialog = null;
        }
        Intent intent = new Intent();
		intent.setClass(getApplicationContext(), getFileStreamPath(DisclaimerActivity.FILENAME).exists() ? MenuActivity.class : DisclaimerActivity.class);
		startActivity(intent);
    }
    
 
    /**
     * The dialog cannot be cancelled, so Back does not skip it. It is shown only while the
     * activity is not finishing, but the delayed removal is posted regardless.
     */
    protected void showSplashScreen() {
    	//Create a dialog containing the splash screen
        mSplashDialog = new Dialog(this, R.style.SplashScreen);
        mSplashDialog.setContentView(R.layout.splash);
        mSplashDialog.setCancelable(false);
        if (!isFinishing()) {
        	//Show the dialog
            mSplashDialog.show();
        }
        //After 2 seconds, remove the splash screen
        final Handler handler = new Handler();
        // The Handler was created on the thread running onCreate, so the callback runs there 2000
        // ms later and starts the next screen.
        handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				removeSplashScreen();
			}
		}, 2000);
    }
    
    
    /**
     * Pairs with the registerReceiver call in onCreate.
     */
    @Override 
    public void onDestroy(){ 
	
        	//make sure to unregister our BroadcastReceiver 
        	unregisterReceiver(downloadReceiver);
        	super.onDestroy(); 
    }
    
    
    //Reinitializes the feeds and restarts the download service
    public static void reload(Context appContext){
    	// Repeats onCreate's setup on the given context without a splash screen. The receiver
    	// registered here is owned by appContext, not by an activity.
    	DownloadedLists.initializeFeeds();
        for (int i = 0; i < DownloadedLists.DOWNLOADED_LISTS_SIZE; i++) {
        	DownloadedLists.downloadedLists.add(i, null);
        }
      //IntentFilter to receive broadcasted data from DownloadIntentService 
        final IntentFilter downloadFilter = new IntentFilter(DownloadReceiver.PROCESS_RESPONSE);
        downloadFilter.addCategory(Intent.CATEGORY_DEFAULT);
   //New DownloadReceiver to receive the data broadcasted from DownloadIntentService 
        final DownloadReceiver downloadReceiver = new DownloadReceiver(); 
     //Register the receiver with the IntentFilter   
        appContext.registerReceiver(downloadReceiver, downloadFilter); 
     //Check if there is network connectivity   
        if (CheckConnectivity.check(appContext)){
        //check if already registered for GCM services
        	if(GCMRegistrar.getRegistrationId(appContext).equals("")){ 
        		GCMRegistrar.register(appContext,"YOUR_GCM_SENDER_ID"); 
        
        	} else {
 		
        		Log.v("GCMappfeatures", "Already registered");
        	}
        //If so, start DownloadIntentService	
        Intent msgIntent = new Intent(appContext, DownloadIntentService.class); 
        appContext.startService(msgIntent); 
        	
        }else {
        //No network connectivity, pop up window showing error
			Popup.connectivityMessage(appContext, "Check Network Connection.");
	}
    }
	
}
