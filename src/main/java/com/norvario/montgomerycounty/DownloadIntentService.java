/*
 * On each intent it refreshes every feed slot in DownloadedLists in index order on the service's
 * worker thread. It then sets SplashActivity.isDownloaded and broadcasts the PROCESS_RESPONSE
 * action in the default category for the splash screen's receiver.
 */
package com.norvario.montgomerycounty;

import android.app.IntentService;
import android.content.Intent;

public class DownloadIntentService extends IntentService {

    public DownloadIntentService() {
        super("DownloadIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        setDownloadedLists();
        SplashActivity.isDownloaded = true; //Let app know it is done downloading
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(SplashActivity.DownloadReceiver.PROCESS_RESPONSE);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(broadcastIntent);
    }

    private void setDownloadedLists(){
        // DOWNLOADED_LISTS_SIZE is only set by initializeFeeds, so that must run first; otherwise
        // it is zero and nothing is refreshed.
        for(int i = 0; i < DownloadedLists.DOWNLOADED_LISTS_SIZE; i++){
            DownloadedLists.updateList(i, getApplicationContext());
        }
    }
}
