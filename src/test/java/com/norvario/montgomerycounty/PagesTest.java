/*
 * Robolectric tests for the content screens reached from the menu: JSON-backed pages, the hazard
 * list, the checklist, contacts, web views and outside links. Each test starts from a state
 * rebuilt by reset and initializeFeeds. It then drives an activity through the AppHost helpers:
 * start builds an activity from an intent, nextStarted takes the intent that activity launched so
 * the next screen can be started from it, and waitFor holds the test until background loading has
 * changed the views. Offline cases call setOnline before the activity starts, because the screens
 * check connectivity while they are created.
 */
package com.norvario.montgomerycounty;

import static com.norvario.montgomerycounty.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * reset runs before initializeFeeds so every test gets fresh feed slots, not ones an earlier
     * test changed with feeds.set or downloadedLists.set.
     */
    @Before
    public void setUp() throws Exception {
        reset();
        initializeFeeds();
    }

    /**
     * Returns the fragment the activity placed in R.id.fragment_container, which is how the tests
     * tell the content fragment apart from ErrorFrag or ContactListFrag.
     */
    private static Fragment shown(android.support.v7.app.ActionBarActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void aboutUsShowsTitleLinkedTextAndThumbnailsThatOpenThePhoto() {
        MenuActivity menu = start(MenuActivity.class, new Intent());
        menu.findViewById(R.id.about).performClick();
        final JSONPageView page = start(JSONPageView.class, nextStarted(menu));
        // The page fills in the background, so waiting for both thumbnails makes sure the title
        // and text checks below run against loaded content.
        waitFor(() -> ((LinearLayout) page.findViewById(R.id.image_container)).getChildCount() == 2);

        assertEquals("About Us", page.getSupportActionBar().getTitle());
        assertEquals("About Us", ((TextView) page.findViewById(R.id.titleText)).getText().toString());
        TextView text = (TextView) page.findViewById(R.id.descriptionText);
        assertTrue(text.getText().toString().contains("plans for, responds to"));
        // getUrls is non-empty only if the description was rendered with live links rather than as
        // plain text.
        assertTrue(text.getUrls().length > 0);

        LinearLayout thumbnails = (LinearLayout) page.findViewById(R.id.image_container);
        // The second thumbnail (child 1) must start the photo screen with the absolute image
        // address under "drawUrl", and that screen's close button must then finish it.
        thumbnails.getChildAt(1).performClick();
        Intent photo = nextStarted(page);
        assertEquals(server().base() + "/images/shelter.png", photo.getStringExtra("drawUrl"));
        SinglePhotoViewActivity view = start(SinglePhotoViewActivity.class, photo);
        view.findViewById(R.id.close).performClick();
        assertTrue(view.isFinishing());
    }

    @Test
    public void pageOfflineShowsNoInternet() {
        // Connectivity is switched off before start because the page chooses between content and
        // ErrorFrag when it is created, so no wait is needed.
        setOnline(false);
        JSONPageView page = start(JSONPageView.class, extras("title", "About Us", "index", 0));
        assertTrue(shown(page) instanceof ErrorFrag);
        assertEquals("No Internet Connection", ((TextView) page.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void aPageThatFailsOrHoldsNothingShowsUnableToLoad() {
        // Two failure paths share one message: slot 4 points at an address the server does not
        // serve, and slot 5 holds a list that exists but is empty.
        DownloadedLists.feeds.set(4, server().base() + "/missing");
        DownloadedLists.downloadedLists.set(5, new ArrayList<Message>());
        for (int index : new int[] {4, 5}) {
            final JSONPageView page = start(JSONPageView.class, extras("title", "Hazard", "index", index));
            waitFor(() -> shown(page) instanceof ErrorFrag);
            // idle lets the error fragment's view be laid out, so R.id.text exists before it is
            // read.
            idle();
            assertEquals("Unable to Load Content", ((TextView) page.findViewById(R.id.text)).getText().toString());
        }
    }

    @Test
    public void aPageClosedBeforeItsTaskEndsFillsNothing() {
        // Slot 3 is filled first so the page has data, and holdTasks keeps its background task
        // from finishing until the activity has been paused, stopped and destroyed.
        DownloadedLists.updateList(3, app());
        CountDownLatch gate = holdTasks();
        Robolectric.buildActivity(JSONPageView.class, extras("title", "Thunderstorms", "index", 3)).setup().pause().stop().destroy();
        gate.countDown();
        // No assertion follows: the test passes only if the released task finishes without
        // throwing against the destroyed activity.
        finishTasks();
    }

    @Test
    public void bePreparedOpensEachHazardPage() {
        BePrepared list = start(BePrepared.class, new Intent());
        ListView hazards = list.getListView();
        assertEquals(10, hazards.getAdapter().getCount());
        // Position 9 is the last of the ten rows, yet it carries feed index 14. List positions and
        // feed slots therefore differ, and the adapter must hand over the slot, not the row.
        shadowOf(hazards).performItemClick(9);
        Intent intent = nextStarted(list);
        assertEquals(JSONPageView.class.getName(), intent.getComponent().getClassName());
        assertEquals(14, intent.getIntExtra("index", -1));

        final JSONPageView page = start(JSONPageView.class, intent);
        final TextView title = (TextView) page.findViewById(R.id.titleText);
        waitFor(() -> title.getText().toString().equals("Tornadoes"));
        assertEquals("Tornadoes", page.getSupportActionBar().getTitle());
        assertEquals(1, ((LinearLayout) page.findViewById(R.id.image_container)).getChildCount());
    }

    @Test
    public void aPageWithoutImagesShowsTheHeader() {
        final JSONPageView page = start(JSONPageView.class, extras("title", "Thunderstorms", "index", 3));
        final TextView title = (TextView) page.findViewById(R.id.titleText);
        waitFor(() -> title.getText().toString().equals("Thunderstorms"));
        // With no images, the scroller shows the headerxl drawable as its background instead of
        // thumbnails.
        assertEquals(R.drawable.headerxl, shadowOf(page.findViewById(R.id.horizontal_scroll).getBackground()).getCreatedFromResId());
    }

    @Test
    public void checklistKeepsItsTicksAcrossLaunches() {
        Checklist first = start(Checklist.class, new Intent());
        assertTrue(first.getListView().getCount() > 10);
        // The tick from the first launch must survive into a new Checklist instance. Clicking it
        // again must clear it for the third launch as well, so each change is stored straight
        // away, not only on exit.
        shadowOf(first.getListView()).performItemClick(2);
        assertTrue(first.getListView().isItemChecked(2));

        Checklist again = start(Checklist.class, new Intent());
        assertTrue(again.getListView().isItemChecked(2));
        // Row 1 stays unticked, so restoring the ticks does not tick the rows next to them.
        assertFalse(again.getListView().isItemChecked(1));
        shadowOf(again.getListView()).performItemClick(2);
        assertFalse(start(Checklist.class, new Intent()).getListView().isItemChecked(2));
    }

    @Test
    public void contactsListTheServedContactsAndThePopupOffersOnlyWhatTheyHold() {
        final ContactActivity contacts = start(ContactActivity.class, extras("index", 12));
        // The list view exists only once ContactListFrag is shown, hence the null check before
        // counting rows.
        waitFor(() -> contacts.findViewById(R.id.list) != null && ((ListView) contacts.findViewById(R.id.list)).getCount() > 0);
        ListView list = (ListView) contacts.findViewById(R.id.list);
        assertEquals("Emergency Management Office", contacts.getPosts().get(0).getTitle());

        shadowOf(list).performItemClick(0);
        // The popup shows only the rows for fields the first contact holds; address and mobile are
        // both present here.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.rladdress).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.rlmobile).getVisibility());

        // Each action closes or replaces the popup, so the row is clicked again before every
        // action to get a fresh dialog from getLatestDialog.
        popup.findViewById(R.id.rlcall).performClick();
        Intent call = nextStarted(contacts);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:518-853-8160", call.getDataString());

        shadowOf(list).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.rladdress).performClick();
        // The address is put into a maps query with its spaces turned into plus signs and its hash
        // sign percent-encoded.
        assertEquals("https://maps.google.com/maps?q=20+Park+Street,+Suite+%232+Fonda,+NY+12068", nextStarted(contacts).getDataString());

        shadowOf(list).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.rlemail).performClick();
        Intent chooser = nextStarted(contacts);
        // Email goes through a chooser; the actual send intent sits in EXTRA_INTENT, and its first
        // recipient is the contact's email.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("emo@co.montgomery.ny.us", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void contactsLeftWhileDownloadingShowTheListOnReturn() {
        CountDownLatch gate = holdTasks();
        // setup brings the activity to resumed while the gate still blocks the download, so the
        // list arrives only after the state has been saved.
        ActivityController<ContactActivity> controller = Robolectric.buildActivity(ContactActivity.class, extras("index", 12)).setup();
        final ContactActivity contacts = controller.get();
        // A fragment transaction cannot be committed after saveInstanceState. The screen must
        // therefore wait to show the list until it is started and resumed again, which the final
        // assertion checks.
        controller.pause().saveInstanceState(new Bundle()).stop();
        gate.countDown();
        waitFor(() -> !contacts.getPosts().isEmpty());
        controller.start().resume();
        idle();
        assertTrue(shown(contacts) instanceof ContactListFrag);
    }

    @Test
    public void contactsOfflineReadTheCachedFile() throws Exception {
        // The list is downloaded first, which also writes its cache file, and is then dropped from
        // memory, so the offline screen can get its contacts only from the file.
        DownloadedLists.updateList(12, app());
        DownloadedLists.downloadedLists.set(12, null);
        setOnline(false);
        final ContactActivity contacts = start(ContactActivity.class, extras("index", 12));
        waitFor(() -> contacts.findViewById(R.id.list) != null);
        assertEquals("Emergency Management Office", contacts.getPosts().get(0).getTitle());
    }

    @Test
    public void webPagesLoadTheirAddressWithTitleOrWithoutActionBar() {
        MenuActivity menu = start(MenuActivity.class, new Intent());
        menu.findViewById(R.id.redcross).performClick();
        WebviewActivity redCross = start(WebviewActivity.class, nextStarted(menu));
        assertEquals("Red Cross", redCross.getSupportActionBar().getTitle());
        WebView web = (WebView) redCross.findViewById(R.id.webview);
        assertEquals("http://www.redcross.org/ny/albany/about-us", shadowOf(web).getLastLoadedUrl());
        // The loaded web page needs JavaScript enabled.
        assertTrue(web.getSettings().getJavaScriptEnabled());

        menu.findViewById(R.id.facebook).performClick();
        WebviewActivity facebook = start(WebviewActivity.class, nextStarted(menu));
        // The Facebook button opens the same WebviewActivity, but with the action bar hidden.
        assertFalse(facebook.getSupportActionBar().isShowing());

        setOnline(false);
        menu.findViewById(R.id.espanol).performClick();
        // Offline, the web screen shows ErrorFrag instead of loading its address.
        assertTrue(shown(start(WebviewActivity.class, nextStarted(menu))) instanceof ErrorFrag);
    }

    @Test
    public void aRecreatedPageShowsItsPageOrErrorOnce() {
        // recreate rebuilds the activity after setup. Exactly one fragment must remain, so the
        // screen must not add a second one on top of the restored one.
        JSONPageView about = Robolectric.buildActivity(JSONPageView.class, extras("title", "About Us", "index", 0)).setup().recreate().get();
        assertTrue(shown(about) instanceof PageViewFrag);
        assertEquals(1, about.getSupportFragmentManager().getFragments().size());

        Intent intent = extras("title", "Red Cross", "url", "http://www.redcross.org/");
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, intent).setup().recreate().get();
        assertEquals(1, page.getSupportFragmentManager().getFragments().size());
        assertEquals("http://www.redcross.org/", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // The offline recreate must also keep a single fragment, and that fragment must be the
        // no-internet error.
        setOnline(false);
        WebviewActivity offline = Robolectric.buildActivity(WebviewActivity.class, intent).setup().recreate().get();
        assertEquals(1, offline.getSupportFragmentManager().getFragments().size());
        assertEquals("No Internet Connection", ((TextView) offline.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void outsideLinksAndShareReachTheHost() {
        MenuActivity menu = start(MenuActivity.class, new Intent());
        // Each pair holds a menu button id and the address its ACTION_VIEW intent must carry.
        Object[][] links = {{R.id.registration, "http://www.hyper-reach.com/montgomerysignup.html"},
                {R.id.nydot, "http://511ny.mobi/"}, {R.id.nyalert, "http://users.nyalert.gov/"},
                {R.id.ocv, "http://www.app-vendor.example/"}};
        for (Object[] link : links) {
            menu.findViewById((Integer) link[0]).performClick();
            Intent intent = nextStarted(menu);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link[1], intent.getDataString());
        }
        menu.findViewById(R.id.share).performClick();
        Intent share = nextStarted(menu);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Sharing sends a text intent whose body mentions the app.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Montgomery County EMO app"));
    }
}
