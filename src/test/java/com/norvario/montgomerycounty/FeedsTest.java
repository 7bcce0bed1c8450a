/*
 * Tests the RSS-based screens on feed slots 11 and 13 with documents from the StubServer. It
 * covers parsing, the amber alerts list and its paged detail, pull to refresh, load failures,
 * offline caches, the RSS list with its swipe detail, and the JSON detail's thumbnails. setUp
 * leaves every slot null, and each test fills the slots it needs with updateList.
 */
package com.norvario.montgomerycounty;

import static com.norvario.montgomerycounty.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

    @Before
    public void setUp() throws Exception {
        reset();
        initializeFeeds();
    }

    private static Fragment shown(FeedDetailView detail) {
        // The detail screen shows each entry as a fragment in fragment_container, so the title is
        // read from whichever fragment is there now.
        return detail.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String shownTitle(FeedDetailView detail) {
        return ((TextView) shown(detail).getView().findViewById(R.id.titleText)).getText().toString();
    }

    @Test
    public void rssParserReadsEachItem() {
        // The parser reads slot 11's address directly, without the download service or the slot
        // list.
        List<Message> items = new AndroidSaxFeedParser(DownloadedLists.feeds.get(11)).parse();
        assertEquals(4, items.size());
        assertEquals("AMBER Alert: Jane Doe (NY)", items.get(0).getTitle());
        assertEquals(server().base() + "/alerts/jane-doe.html", items.get(0).getLink().toString());
        assertEquals("Mon, 14 Dec 2026", items.get(0).getDate().substring(0, 16));
        // The parsed description keeps the raw img tag with the server's image address; the list
        // screen is what takes the tag out.
        assertTrue(items.get(1).getDescription().startsWith("<img src=\"" + server().base() + "/images/john-roe.png\" />"));
    }

    @Test
    public void amberAlertsListEveryEntryAndTheDetailPagesAndViewsFull() {
        MenuActivity menu = start(MenuActivity.class, new Intent());
        menu.findViewById(R.id.amber).performClick();
        final FeedActivity amber = start(FeedActivity.class, nextStarted(menu));
        assertEquals("Amber Alerts", amber.getSupportActionBar().getTitle());
        waitFor(() -> amber.getListView().getVisibility() == View.VISIBLE);
        // Five rows means the header plus the four parsed alerts.
        assertEquals(5, amber.getListView().getCount());
        FeedItem withImage = FeedActivity.posts.get(1);
        // The image address is lifted out of the description's img tag, and the shown description
        // is the text that remains.
        assertEquals(server().base() + "/images/john-roe.png", withImage.getImageURL());
        assertEquals("Missing: 2 days. Missing since Sunday from Fonda, NY.", withImage.getDescription());
        assertEquals("AMBER Alert: Mary Poe (NY)", FeedActivity.allItems.get(2).getTitle());

        ListView list = amber.getListView();
        // Row 2 is the alert at index 1 because row 0 is the header.
        list.performItemClick(null, 2, 2);
        Intent open = nextStarted(amber);
        assertEquals(1, open.getIntExtra("index", -1));
        FeedDetailView detail = start(FeedDetailView.class, open);
        assertEquals("AMBER Alert: John Roe (NY)", shownTitle(detail));
        // A left fling moves to index 2 inside the same detail screen; two right flings then
        // return to index 0.
        fling(detail, -250);
        idle();
        assertEquals("AMBER Alert: Mary Poe (NY)", shownTitle(detail));
        fling(detail, 250);
        fling(detail, 250);
        idle();
        assertEquals("AMBER Alert: Jane Doe (NY)", shownTitle(detail));

        // View Full replaces the entry's fragment with a WebviewFrag for its page.
        shown(detail).getView().findViewById(R.id.viewFull).performClick();
        idle();
        assertTrue(shown(detail) instanceof WebviewFrag);
    }

    @Test
    public void amberAlertsPullToRefreshDownloadsTheListAgain() throws Exception {
        final FeedActivity amber = start(FeedActivity.class, extras("index", 11, "title", "Amber Alerts"));
        waitFor(() -> amber.getListView().getCount() == 5);
        setOnline(false);
        // Offline, the pull only resets the header and downloads nothing.
        pull(amber.getListView(), 400);
        assertEquals("Pull to refresh", header(amber.getListView()));
        setOnline(true);
        // Re-pointing slot 11 at another document proves that the second pull downloads again,
        // because the count changes from five to four.
        DownloadedLists.feeds.set(11, server().local("https://www.facebook.com/feeds/page.php"));
        pull(amber.getListView(), 400);
        waitFor(() -> amber.getListView().getCount() == 4);
        assertEquals("Winter storm warning", FeedActivity.posts.get(0).getTitle());
    }

    @Test
    public void amberAlertsThatCannotBeDownloadedShowUnableToLoad() {
        // With the slot list emptied there is no slot 11 at all, so the screen swaps the list for
        // ErrorFrag. finishTasks lets the remaining tasks end before the visibility checks.
        DownloadedLists.downloadedLists.clear();
        final FeedActivity amber = start(FeedActivity.class, extras("index", 11, "title", "Amber Alerts"));
        waitFor(() -> amber.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ErrorFrag);
        finishTasks();
        assertEquals(View.VISIBLE, amber.findViewById(R.id.fragment_container).getVisibility());
        assertEquals(View.GONE, amber.getListView().getVisibility());
        assertEquals("Unable to Load Content", ((TextView) amber.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void amberDetailShowsEntriesWithoutTitleOrParagraphAndComesBackWhenRecreated() {
        // Both entries come straight from allItems rather than a feed: one has no title, and the
        // other has a body that is a bare div without a paragraph.
        FeedItem bare = new FeedItem();
        bare.setDate("Mon, 14 Dec 2026");
        FeedItem body = new FeedItem();
        body.setTitle("Body only");
        body.setDescription("<div class=\"field field-name-body field-type-text-with-summary field-label-hidden\">No paragraph</div>");
        FeedActivity.allItems = new ArrayList<FeedItem>();
        FeedActivity.allItems.add(bare);
        FeedActivity.allItems.add(body);

        FeedDetailView detail = start(FeedDetailView.class, extras("index", 0));
        assertEquals("", shownTitle(detail));
        // The recreated detail shows the entry its intent names again.
        detail = Robolectric.buildActivity(FeedDetailView.class, extras("index", 1)).setup().recreate().get();
        assertEquals("Body only", shownTitle(detail));
        assertEquals("No paragraph", ((TextView) shown(detail).getView().findViewById(R.id.description)).getText().toString().trim());
    }

    @Test
    public void aShortPullDoesNotDownload() throws Exception {
        final FeedActivity amber = start(FeedActivity.class, extras("index", 11, "title", "Amber Alerts"));
        waitFor(() -> amber.getListView().getCount() == 5);
        DownloadedLists.feeds.set(11, server().local("https://www.facebook.com/feeds/page.php"));
        // A 20 px pull stays under the refresh distance, so after a second of app time the old
        // five rows are still there even though the slot was re-pointed.
        pull(amber.getListView(), 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(5, amber.getListView().getCount());
    }

    @Test
    public void messageTakesOnlyTheRssDateFormAndAddresses() {
        Message message = new Message();
        // setDate accepts the RSS form of weekday, day, month, year, time and offset, and rejects
        // the ISO form; an empty link is rejected too.
        message.setDate("Tue, 15 Dec 2026 16:00:00 +0000");
        assertEquals("Tue, 15 Dec", message.getDate().substring(0, 11));
        try {
            message.setDate("2026-12-15T16:00:00Z");
            fail();
        } catch (RuntimeException expected) {
        }
        try {
            message.setLink("");
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void aFeedThatFailsLeavesItsSlotEmpty() throws Exception {
        // A path the server lacks makes updateList return null and leaves slot 11 as the null that
        // initializeFeeds put there.
        DownloadedLists.feeds.set(11, server().base() + "/missing");
        assertNull(DownloadedLists.updateList(11, app()));
        assertNull(DownloadedLists.downloadedLists.get(11));
    }

    @Test
    public void amberAlertsOfflineShowTheCachedList() {
        // Downloaded while online, the slot then fills the list offline without a refresh.
        DownloadedLists.updateList(11, app());
        setOnline(false);
        FeedActivity amber = start(FeedActivity.class, extras("index", 11, "title", "Amber Alerts"));
        assertEquals(View.VISIBLE, amber.getListView().getVisibility());
        assertEquals(5, amber.getListView().getCount());
    }

    @Test
    public void rssListOpensThePostWhoseDetailPagesThroughThePosts() {
        DownloadedLists.updateList(13, app());
        final RSSActivity rss = start(RSSActivity.class, extras("index", 13));
        waitFor(() -> rss.getListView().getAdapter() != null && rss.getListView().getCount() == 4);
        BlogItem sandbags = RSSActivity.posts.get(2);
        // Day and month are split from the post's date, and the row shows them joined by a space.
        assertEquals("13", sandbags.getDay());
        assertEquals("Dec", sandbags.getMonth());
        assertEquals(server().base() + "/images/sandbags.png", sandbags.getImageURL());
        View row = rss.getListView().getAdapter().getView(3, null, rss.getListView());
        assertEquals("13 Dec", ((TextView) row.findViewById(R.id.date)).getText().toString());

        // Row 3 is posts index 2, because the header takes row 0.
        rss.getListView().performItemClick(null, 3, 3);
        Intent open = nextStarted(rss);
        assertEquals("Sandbags", open.getStringExtra("title"));
        final SwipeDetailView detail = start(SwipeDetailView.class, open);
        final ImageView image = (ImageView) detail.findViewById(R.id.image);
        waitFor(() -> image.getDrawable() != null);
        // Swiping left from the last of the three posts wraps to the first, the same post that row
        // 1 opens in rssScreenBackInFront.
        fling(detail, -250);
        assertEquals("Winter storm warning", nextStarted(detail).getStringExtra("title"));
    }

    @Test
    public void rssFirstLoadListsEveryPostThoughOneHasNoImageToUpload() {
        // One post in this document has no image, and it is still listed.
        DownloadedLists.feeds.set(13, server().base() + "/feeds/noimage");
        DownloadedLists.updateList(13, app());
        final RSSActivity rss = start(RSSActivity.class, extras("index", 13));
        waitFor(() -> rss.getListView().getAdapter() != null);
        assertEquals(4, rss.getListView().getCount());
        assertEquals("Plows out", RSSActivity.posts.get(2).getTitle());
    }

    @Test
    public void rssPullToRefreshWarnsOfflineThenDownloadsAgainOnline() throws Exception {
        DownloadedLists.updateList(13, app());
        final RSSActivity rss = start(RSSActivity.class, extras("index", 13));
        waitFor(() -> rss.getListView().getAdapter() != null);
        pullOfflineThenOnline(rss, 13);
    }

    @Test
    public void rssWithoutItsListSaysSo() {
        // Slot 13 was never downloaded here, so the screen shows an Error toast yet still sets an
        // adapter.
        final RSSActivity rss = start(RSSActivity.class, extras("index", 13));
        waitFor(() -> rss.getListView().getAdapter() != null);
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rssScreenBackInFrontOpensItsOwnPosts() {
        DownloadedLists.updateList(13, app());
        DownloadedLists.updateList(11, app());
        // RSSActivity's posts list is static, so opening the second screen on slot 11 replaces it.
        // Resuming the first screen must bring back its slot 13 posts, so row 1 opens that slot's
        // first post.
        ActivityController<RSSActivity> first = Robolectric.buildActivity(RSSActivity.class, extras("index", 13)).setup();
        waitFor(() -> first.get().getListView().getAdapter() != null);
        first.pause().stop();
        ActivityController<RSSActivity> second = Robolectric.buildActivity(RSSActivity.class, extras("index", 11)).setup();
        waitFor(() -> second.get().getListView().getAdapter() != null);
        second.pause().stop();
        first.start().resume();

        first.get().getListView().performItemClick(null, 1, 1);
        assertEquals("Winter storm warning", nextStarted(first.get()).getStringExtra("title"));
    }

    @Test
    public void rssOfflineShowsTheCachedListAndTheWarning() {
        DownloadedLists.updateList(13, app());
        setOnline(false);
        final RSSActivity rss = start(RSSActivity.class, extras("index", 13));
        waitFor(() -> rss.getListView().getAdapter() != null);
        assertEquals(4, rss.getListView().getCount());
        assertEquals(View.VISIBLE, rss.findViewById(R.id.internetwarning).getVisibility());
    }

    @Test
    public void jsonDetailShowsThumbnailsAndASwipeOverTheTextPages() {
        DownloadedLists.updateList(13, app());
        // The RSS screen on slot 13 is loaded first, and the swipe below opens its post at index
        // 1.
        final RSSActivity rss = start(RSSActivity.class, extras("index", 13));
        waitFor(() -> rss.getListView().getAdapter() != null);
        ArrayList<String> images = new ArrayList<String>();
        images.add(server().base() + "/images/flooding.png");
        images.add(server().base() + "/images/sandbags.png");
        Intent intent = extras("title", "Flood watch", "index", 0, "description", "Rivers are rising.", "date", "Mon, 14 Dec 2026");
        intent.putStringArrayListExtra("images", images);
        JSONSwipeDetailView detail = start(JSONSwipeDetailView.class, intent);

        LinearLayout thumbnails = (LinearLayout) detail.findViewById(R.id.image_container);
        // There is one thumbnail per image address, and tapping one opens its address as drawUrl.
        assertEquals(2, thumbnails.getChildCount());
        thumbnails.getChildAt(1).performClick();
        assertEquals(images.get(1), nextStarted(detail).getStringExtra("drawUrl"));

        View scroll = detail.findViewById(R.id.scroll);
        long now = SystemClock.uptimeMillis();
        // The swipe goes through dispatchTouchEvent on the scroll view and moves 250 px left,
        // which opens index 1.
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 275, 300, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 150, 300, 0));
        Intent next = nextStarted(detail);
        assertEquals("Shelter open", next.getStringExtra("title"));
        assertEquals(1, next.getIntExtra("index", -1));

        JSONSwipeDetailView bare = start(JSONSwipeDetailView.class, extras("title", "Flood watch", "index", 0, "description", "Rivers are rising.", "date", "Mon, 14 Dec 2026"));
        // Without an images extra no thumbnails load, and the header keeps the headerxl
        // background. finishTasks lets any pending task end before the check.
        finishTasks();
        assertEquals(R.drawable.headerxl, shadowOf(bare.findViewById(R.id.horizontal_scroll).getBackground()).getCreatedFromResId());
    }
}
