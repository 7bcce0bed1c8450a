/*
 * Robolectric tests for launch: the splash screen downloading every feed, the disclaimer that must
 * be agreed to once, the menu's buttons and banner, and how a failed save or an empty feed is
 * handled. reset rebuilds the state before each test. Tests that need feed addresses call
 * initializeFeeds, pointFeeds or download themselves. Where the splash goes next depends on
 * whether the disclaimer file exists.
 */
package com.norvario.montgomerycounty;

import static com.norvario.montgomerycounty.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.time.Duration;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void startDownloadsEveryFeedAndOpensTheDisclaimerUntilAgreed() throws Exception {
        SplashActivity splash = start(SplashActivity.class, new Intent());
        // Feed addresses are pointed at the test server after the splash has started but before
        // the started services run the downloads.
        pointFeeds();
        assertNotEquals("", GCMRegistrar.getRegistrationId(splash));
        runStartedServices();
        assertTrue(SplashActivity.isDownloaded);
        // All sixteen slots must be filled. Each list is also saved as a file named by the package
        // name plus its slot number, so slot 3 becomes the package name followed by 3.
        assertEquals(16, DownloadedLists.downloadedLists.size());
        for (int i = 0; i < 16; i++) {
            assertNotNull("slot " + i, DownloadedLists.downloadedLists.get(i));
            assertTrue("file " + i, new File(app().getFilesDir(), app().getPackageName() + i).isFile());
        }
        // The splash moves on only after a delay, so the main looper is advanced two seconds
        // before checking which screen it opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(DisclaimerActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        // An empty disclaimer file is enough to count as agreed; with it present, the next splash
        // goes to MenuActivity.
        app().openFileOutput(DisclaimerActivity.FILENAME, 0).close();
        SplashActivity again = start(SplashActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MenuActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void disclaimerShowsThePageAndAgreeRecordsItAndOpensTheMenu() {
        final DisclaimerActivity disclaimer = start(DisclaimerActivity.class, new Intent());
        final TextView text = (TextView) disclaimer.findViewById(R.id.disclaimerText);
        waitFor(() -> text.getText().toString().contains("In an emergency, call 911."));
        // The downloaded disclaimer must replace the placeholder text, and the offline warning
        // stays hidden while online.
        assertFalse(text.getText().toString().contains("Disclaimer page"));
        assertEquals(View.GONE, disclaimer.findViewById(R.id.internetwarning).getVisibility());

        disclaimer.findViewById(R.id.agree).performClick();
        assertTrue(disclaimer.getFileStreamPath(DisclaimerActivity.FILENAME).exists());
        assertEquals(MenuActivity.class.getName(), nextStarted(disclaimer).getComponent().getClassName());
    }

    @Test
    public void aListThatCannotBeSavedKeepsEveryLaterFeedInItsSlot() throws Exception {
        initializeFeeds();
        // A directory at slot 3's file path makes saving that list fail. Slot 3 must still hold
        // its own list and slot 4 its own, so a failed save neither skips nor shifts later slots.
        assertTrue(new File(app().getFilesDir(), app().getPackageName() + 3).mkdirs());
        DownloadedLists.downloadLists(app());
        assertEquals(16, DownloadedLists.downloadedLists.size());
        assertEquals("Thunderstorms", DownloadedLists.downloadedLists.get(3).get(0).getTitle());
        assertEquals("Hurricane", DownloadedLists.downloadedLists.get(4).get(0).getTitle());
    }

    @Test
    public void disclaimerOfflineWarnsAndAgreeStillOpensTheMenu() {
        setOnline(false);
        DisclaimerActivity disclaimer = start(DisclaimerActivity.class, new Intent());
        assertEquals(View.VISIBLE, disclaimer.findViewById(R.id.internetwarning).getVisibility());
        // Agreeing while offline still records the file and opens the menu; only the warning
        // differs.
        disclaimer.findViewById(R.id.agree).performClick();
        assertTrue(disclaimer.getFileStreamPath(DisclaimerActivity.FILENAME).exists());
        assertEquals(MenuActivity.class.getName(), nextStarted(disclaimer).getComponent().getClassName());
    }

    @Test
    public void menuShowsTheLatestFacebookPostAndEachButtonOpensItsScreen() throws Exception {
        download();
        MenuActivity menu = start(MenuActivity.class, new Intent());
        final TextView banner = (TextView) menu.findViewById(R.id.bannertext);
        // Once loaded, the banner shows the start of the newest post in the Facebook feed.
        waitFor(() -> banner.getText().toString().startsWith("Winter Storm Warning in effect"));

        // Each pair holds a menu button id and the activity class its click must start; several
        // buttons share WebviewActivity.
        Object[][] buttons = {
                {R.id.about, JSONPageView.class}, {R.id.weather, WeatherSelectActivity.class},
                {R.id.amber, FeedActivity.class}, {R.id.beprepared, BePrepared.class},
                {R.id.checklist, Checklist.class}, {R.id.redcross, WebviewActivity.class},
                {R.id.contact, ContactActivity.class}, {R.id.alerts, NewLocalAlertsActivity.class},
                {R.id.espanol, WebviewActivity.class}, {R.id.facebook, WebviewActivity.class},
                {R.id.facebookbanner, WebviewActivity.class}, {R.id.twitter, TwitterActivity.class},
                {R.id.photos, PhotoActivity.class}};
        for (Object[] button : buttons) {
            menu.findViewById((Integer) button[0]).performClick();
            assertEquals(((Class<?>) button[1]).getName(), nextStarted(menu).getComponent().getClassName());
        }
    }

    @Test
    public void bannerOfAFeedWithNoPostsSaysItCannotLoad() throws Exception {
        initializeFeeds();
        DownloadedLists.feeds.set(13, server().base() + "/feeds/empty");
        TextView banner = new TextView(app());
        // run starts the download, and finishTasks lets it complete so the empty-feed message is
        // written before the check.
        new FacebookBanner(13, app(), banner).run();
        finishTasks();
        assertEquals("Unable to load feed", banner.getText().toString());
    }

    @Test
    public void bannerOfflineSaysSo() {
        setOnline(false);
        TextView banner = new TextView(app());
        // Offline, the message is set inside run itself, with no task left to finish.
        new FacebookBanner(13, app(), banner).run();
        assertEquals("Unable to connect to the internet", banner.getText().toString());
    }
}
