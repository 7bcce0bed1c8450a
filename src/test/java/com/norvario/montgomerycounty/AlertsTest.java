/*
 * Drives the alerts and tweets screens from the menu, using documents the StubServer serves, and
 * checks the rows, the detail screens, the swipes and the intents they start. Each test begins
 * with static state reset, every feed slot null, the menu started and its started services run, so
 * the push and tweet lists are already filled.
 */
package com.norvario.montgomerycounty;

import static com.norvario.montgomerycounty.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    private MenuActivity menu;

    @Before
    public void setUp() throws Exception {
        reset();
        initializeFeeds();
        menu = start(MenuActivity.class, new Intent());
        runStartedServices();
    }

    /**
     * Checks the menu's push data first: three pushes, channel names kept by index, and the
     * first-run flag that reset set to true is now false.
     */
    @Test
    public void pushAlertsListOpenTheAlertThatSwipesAndShares() {
        assertEquals(3, MenuActivity.pushPushes.size());
        assertEquals("Traffic", MenuActivity.pushChannels.get(1));
        assertFalse(SplashActivity.onFirstRun);

        menu.findViewById(R.id.alerts).performClick();
        NewLocalAlertsActivity alerts = start(NewLocalAlertsActivity.class, nextStarted(menu));
        assertEquals("Alerts", alerts.getSupportActionBar().getTitle());
        ListView list = alerts.getListView();
        // There are four rows for three pushes because the first row is not an alert, so row 2 is
        // the alert at index 1.
        assertEquals(4, list.getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Road Closure", ((TextView) row.findViewById(R.id.rss_title)).getText().toString());
        assertEquals("Traffic", ((TextView) row.findViewById(R.id.rss_channel)).getText().toString());

        list.performItemClick(null, 2, 2);
        Intent open = nextStarted(alerts);
        assertEquals(1, open.getIntExtra("index", -1));
        NewLocalSwipeDetailView detail = start(NewLocalSwipeDetailView.class, open);
        assertEquals("Traffic", ((TextView) detail.findViewById(R.id.channelText)).getText().toString());
        assertEquals("Alerts", detail.getSupportActionBar().getTitle());

        shadowOf(detail).clickMenuItem(R.id.action_share);
        Intent share = nextStarted(detail);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Push Notification: Road Closure\n\nDetails: Route 30A is closed at the Schoharie Creek bridge.",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // A leftward fling starts the next alert. Flinging right from index 0 wraps to index 2,
        // the last of the three.
        fling(detail, -250);
        assertEquals("Shelter Open", nextStarted(detail).getStringExtra("title"));
        NewLocalSwipeDetailView first = start(NewLocalSwipeDetailView.class, extras("title", "Winter Storm Warning",
                "description", "", "date", "", "channel", "Weather", "url", "", "index", 0));
        fling(first, 250);
        assertEquals(2, nextStarted(first).getIntExtra("index", -1));
    }

    @Test
    public void pushAlertDetailShowsAnAlertWithoutTitleOrParagraph() {
        // Offline and with no title or url extras, the detail still opens: the title shows empty
        // and the description keeps only the div's text.
        setOnline(false);
        NewLocalSwipeDetailView detail = start(NewLocalSwipeDetailView.class, extras("date", "", "channel", "Weather", "index", 0,
                "description", "<div class=\"field field-name-body field-type-text-with-summary field-label-hidden\">Stay home</div>"));
        assertEquals("", ((TextView) detail.findViewById(R.id.titleText)).getText().toString());
        assertEquals("Stay home", ((TextView) detail.findViewById(R.id.descriptionText)).getText().toString().trim());
    }

    @Test
    public void pushAlertsOfflineShowTheWarning() {
        // Offline, the list still holds its four rows, and the no-connection warning shows.
        setOnline(false);
        NewLocalAlertsActivity alerts = start(NewLocalAlertsActivity.class, extras("title", "Alerts"));
        assertEquals(View.VISIBLE, alerts.findViewById(R.id.internetwarning).getVisibility());
        assertEquals(4, alerts.getListView().getCount());
    }

    @Test
    public void tweetsListOpenTheTweetWithReplyRetweetAndFavorite() {
        menu.findViewById(R.id.twitter).performClick();
        TwitterActivity tweets = start(TwitterActivity.class, nextStarted(menu));
        ListView list = tweets.getListView();
        // There are two rows for two tweets and no header row, so position 1 opens the second
        // tweet.
        assertEquals(2, list.getCount());
        assertTrue(list.getAdapter().getItem(1).toString().startsWith("Route 30A is closed"));

        list.performItemClick(null, 1, 1);
        Intent open = nextStarted(tweets);
        // The id stays a string from end to end. As a double its last digit would be lost, because
        // the number is larger than 2^53.
        assertEquals("1100000000000000002", open.getStringExtra("tweetId"));
        TwitterDetailView detail = start(TwitterDetailView.class, open);
        assertEquals("Route 30A is closed at the Schoharie Creek bridge.",
                ((TextView) detail.findViewById(R.id.descriptiontext)).getText().toString());
        // Reply, retweet and favorite each start a view intent whose address carries the same
        // tweet id.
        detail.findViewById(R.id.reply).performClick();
        assertEquals("https://twitter.com/intent/tweet?in_reply_to=1100000000000000002", nextStarted(detail).getDataString());
        detail.findViewById(R.id.retweet).performClick();
        assertEquals("https://twitter.com/intent/retweet?tweet_id=1100000000000000002", nextStarted(detail).getDataString());
        detail.findViewById(R.id.favorite).performClick();
        assertEquals("https://twitter.com/intent/favorite?tweet_id=1100000000000000002", nextStarted(detail).getDataString());
    }
}
