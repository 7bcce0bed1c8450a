/*
 * Robolectric tests for the weather section, reached from WeatherSelectActivity with feed slot 1.
 * They cover parsing the weather feed into typed Message rows, the forecast and day detail, radar,
 * alert lists and detail swipes, a plain image feed, and the radio player. setUp downloads the
 * feeds, registers the radio stream with the shadow media player, and opens the weather menu that
 * most tests click from. Parsed rows keep several values in semicolon-joined strings, which the
 * screens split back into separate fields.
 */
package com.norvario.montgomerycounty;

import static com.norvario.montgomerycounty.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    /**
     * The weather menu opened in setUp; open and the player tests read it.
     */
    private WeatherSelectActivity select;

    @Before
    public void setUp() throws Exception {
        reset();
        download();
        // The stream is declared with a 60000 ms duration and a 500 ms preparation delay, so
        // playback starts only once the looper has run past half a second.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://audioplayer.wunderground.com/ColonieWeather/Colonie.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 500));
        select = start(WeatherSelectActivity.class, extras("index", 1));
    }

    /**
     * Clicks a menu cell and starts the activity from the intent that click launched.
     */
    private <T extends android.app.Activity> T open(int cell, Class<T> type) {
        select.findViewById(cell).performClick();
        return start(type, nextStarted(select));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void feedParserMapsTheForecastAlertsAndRadar() {
        List<Message> weather = new JSONFeedParser(new JSONFeed(DownloadedLists.feeds.get(1), "weather")).parse();
        // Rows come in a fixed order: one current row, seven days, two alerts and three radar
        // maps. The first alert is therefore at 1 + 7 = 8 and the last radar map at 12.
        assertEquals(1 + 7 + 2 + 3, weather.size());
        Message current = weather.get(0);
        assertEquals("FORECAST_CURRENT", current.getEnclosure());
        assertEquals("snow", current.getTitle());
        // The current row's description holds temperature, low and high in that order; the
        // forecast screen later shows 24.7, 12.5 and 28.1 in those fields.
        assertEquals("24.7;12.5;28.1", current.getDescription());
        // Content holds wind speed, then pressure, separated by a semicolon.
        assertEquals("9.4;1012.9", current.getContent());
        assertEquals("0.0018;0.0121;1797382800", current.getJobTitle());
        assertEquals("1797337500;1797369720", current.getDateString());
        Message day2 = weather.get(2);
        assertEquals("FORECAST_DAY", day2.getEnclosure());
        assertEquals("partly-cloudy-day", day2.getTitle());
        assertEquals("14.5;30.1", day2.getDescription());
        assertEquals("1797483600;1797510300;1797542520", day2.getDateString());
        // A day with nothing to report still carries three zero fields rather than an empty
        // string.
        assertEquals("0;0;0", weather.get(1).getJobTitle());
        assertEquals("ALERTS", weather.get(8).getEnclosure());
        assertEquals("Winter Storm Warning for Montgomery, NY", weather.get(8).getTitle());
        assertEquals(server().base() + "/alerts/winter-storm.html", weather.get(8).getLink().toString());
        assertEquals("RADAR", weather.get(12).getEnclosure());
        assertEquals(server().base() + "/radar/national.html", weather.get(12).getLink().toString());
    }

    @Test
    public void forecastShowsCurrentConditionsAndSevenDaysAndADayOpensItsDetail() {
        final WeatherActivity forecast = open(R.id.forecastcell, WeatherActivity.class);
        // The seventh day's line is the last one filled, so once it is non-empty the whole
        // forecast is shown.
        waitFor(() -> text(forecast, R.id.highlow7).length() > 0);
        assertEquals("24.7", text(forecast, R.id.temperatureText));
        assertEquals("28.1", text(forecast, R.id.hiText));
        assertEquals("12.5", text(forecast, R.id.loText));
        // Pressure is not copied as it stands: 1012.9 from the content is shown as 29.91 inHG,
        // while wind speed 9.4 is shown unchanged with mph added.
        assertEquals("29.91 inHG", text(forecast, R.id.pressureText));
        assertEquals("9.4 mph", text(forecast, R.id.windspeedText));
        assertEquals("Hi: 29.1 / Lo: 13.5", text(forecast, R.id.highlow1));
        assertEquals("Wed 16 Dec 2026", text(forecast, R.id.date1));
        assertNotNull(((android.widget.ImageView) forecast.findViewById(R.id.day1image)).getDrawable());

        // Day rows hold low, then high, so day 2's description 14.5;30.1 gives the hi extra 30.1
        // that is passed to the detail screen.
        forecast.findViewById(R.id.day2cell).performClick();
        Intent day = nextStarted(forecast);
        assertEquals("30.1", day.getStringExtra("hi"));
        WeatherDetailActivity detail = start(WeatherDetailActivity.class, day);
        assertEquals("30.1", text(detail, R.id.hiText));
        assertEquals("Thu 17 Dec 2026", text(detail, R.id.date));
    }

    @Test
    public void forecastOfflineShowsTheCachedCopyWithTheWarning() {
        // Offline, the forecast falls back to the cached slot-1 file and shows the internet
        // warning alongside it.
        setOnline(false);
        final WeatherActivity forecast = open(R.id.forecastcell, WeatherActivity.class);
        waitFor(() -> text(forecast, R.id.temperatureText).equals("24.7"));
        assertEquals(View.VISIBLE, forecast.findViewById(R.id.internetwarning).getVisibility());
    }

    @Test
    public void forecastWithoutPressureStillFillsTheSevenDays() throws Exception {
        // The current row's content is blanked and the list written back over the cache file, so
        // offline loading reads a row with no wind speed or pressure.
        List<Message> cached = DownloadedLists.downloadedLists.get(1);
        for (Message message : cached) {
            if ("FORECAST_CURRENT".equals(message.getEnclosure())) {
                message.setContent("");
            }
        }
        try (ObjectOutputStream out = new ObjectOutputStream(app().openFileOutput(app().getPackageName() + 1, 0))) {
            out.writeObject(cached);
        }
        setOnline(false);
        final WeatherActivity forecast = open(R.id.forecastcell, WeatherActivity.class);
        waitFor(() -> text(forecast, R.id.temperatureText).equals("24.7"));
        // Missing content leaves the pressure empty but must not stop the seven days from being
        // filled.
        assertEquals("", text(forecast, R.id.pressureText));
        assertEquals("Hi: 29.1 / Lo: 13.5", text(forecast, R.id.highlow1));
    }

    @Test
    public void forecastTapWithoutAllDaysDownloadsAgain() {
        // With the cache deleted and no connection, nothing can load and only the warning appears.
        app().deleteFile(app().getPackageName() + 1);
        setOnline(false);
        final WeatherActivity forecast = open(R.id.forecastcell, WeatherActivity.class);
        waitFor(() -> forecast.findViewById(R.id.internetwarning).getVisibility() == View.VISIBLE);
        setOnline(true);
        forecast.findViewById(R.id.day1cell).performClick();
        // Tapping a day before the days are loaded starts no detail screen; with the connection
        // back, it downloads again and fills the days.
        assertNull(nextStarted(forecast));
        waitFor(() -> text(forecast, R.id.highlow1).equals("Hi: 29.1 / Lo: 13.5"));
    }

    @Test
    public void radarLoadsTheFirstMapAndThePickedOne() {
        final WeatherRadarActivity radar = open(R.id.radarcell, WeatherRadarActivity.class);
        final Spinner spinner = (Spinner) radar.findViewById(R.id.spinner);
        // The spinner lists the three radar rows, and the first map loads without any selection.
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 3);
        WebView web = (WebView) radar.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals("Albany Radar", spinner.getAdapter().getItem(0));
        assertEquals(server().base() + "/radar/albany.html", shadowOf(web).getLastLoadedUrl());
        // Choosing position 2 loads the third map's address; idle lets the selection listener run.
        spinner.setSelection(2);
        idle();
        assertEquals(server().base() + "/radar/national.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void alertsListOpenDetailSwipeAndViewFull() {
        final NewRSSActivity alerts = open(R.id.alertscell, NewRSSActivity.class);
        // posts must hold the two alerts, and the adapter must be set before rows can be built.
        waitFor(() -> NewRSSActivity.posts.size() == 2 && alerts.getListView().getAdapter() != null);
        ListAdapter adapter = alerts.getListView().getAdapter();
        // Row position 2 shows the second alert, whose index is 1, so the adapter puts one extra
        // row before the alerts.
        View row = adapter.getView(2, null, alerts.getListView());
        assertEquals("Wind Chill Advisory for Montgomery, NY", ((TextView) row.findViewById(R.id.rss_title)).getText().toString());
        row.findViewById(R.id.llcell).performClick();
        Intent open = nextStarted(alerts);
        assertEquals(1, open.getIntExtra("index", -1));

        NewSwipeDetailView detail = start(NewSwipeDetailView.class, open);
        assertEquals("Weather Alerts", detail.getSupportActionBar().getTitle());
        // A fling with velocity -250 from alert 1 opens alert 0 in a new detail screen and
        // finishes this one.
        fling(detail, -250);
        Intent next = nextStarted(detail);
        assertEquals("Winter Storm Warning for Montgomery, NY", next.getStringExtra("title"));
        assertEquals(0, next.getIntExtra("index", -1));
        assertTrue(detail.isFinishing());

        detail = start(NewSwipeDetailView.class, open);
        // View Full opens the alert's own page in WebviewActivity through the url extra.
        detail.findViewById(R.id.viewFull).performClick();
        Intent full = nextStarted(detail);
        assertEquals(WebviewActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(server().base() + "/alerts/wind-chill.html", full.getStringExtra("url"));
    }

    @Test
    public void alertDetailShowsABodyWithoutAParagraphWhole() {
        // Offline, the detail screen has only the extras to work with. The body arrives in a div
        // with no paragraph element, and its text must still be shown without the markup.
        setOnline(false);
        NewSwipeDetailView detail = start(NewSwipeDetailView.class, extras("title", "Flood Watch", "index", 0, "date", "",
                "description", "<div class=\"field field-name-body field-type-text-with-summary field-label-hidden\">Rivers rising</div>"));
        assertEquals("Rivers rising", ((TextView) detail.findViewById(R.id.descriptionText)).getText().toString().trim());
    }

    @Test
    public void alertsWithoutAnyShowNoWeatherAlerts() throws Exception {
        DownloadedLists.feeds.set(1, server().base() + "/feed/ext/APP_ID/calm");
        // The calm feed has no alerts, so the list holds one placeholder row instead of being
        // empty.
        DownloadedLists.updateList(1, app());
        final NewRSSActivity alerts = open(R.id.alertscell, NewRSSActivity.class);
        waitFor(() -> alerts.getListView().getAdapter() != null);
        assertEquals(1, NewRSSActivity.posts.size());
        assertEquals("No Weather Alerts", NewRSSActivity.posts.get(0).getTitle());
    }

    @Test
    public void aNewWeatherMenuReleasesThePlayerOfTheOneItReplaces() {
        MediaPlayer old = select.getMP();
        start(WeatherSelectActivity.class, extras("index", 1));
        // Starting a second weather menu must release the first menu's player, leaving it in the
        // END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
    }

    @Test
    public void radioPlaysWhenPreparedAndTheButtonPausesAndPlays() {
        select.findViewById(R.id.noaacell).performClick();
        Mp3fromURL radio = start(Mp3fromURL.class, nextStarted(select));
        // One second is longer than the 500 ms preparation delay set in setUp, so the player is
        // prepared and playing. The radio screen controls the player held by the weather menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(select.getMP().isPlaying());
        View button = radio.findViewById(R.id.playPause);
        // The button's background shows pause while playing and play while paused, and switches
        // with each click.
        assertEquals(R.drawable.ic_action_pause, shadowOf(button.getBackground()).getCreatedFromResId());

        button.performClick();
        assertFalse(select.getMP().isPlaying());
        assertEquals(R.drawable.ic_action_play, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        assertTrue(select.getMP().isPlaying());
    }

    @Test
    public void plainFeedPairsAnImageEntryWithTheNextInOneRow() {
        final NewRSSActivity feed = start(NewRSSActivity.class, extras("index", 11, "title", "Amber Alerts"));
        // Four parsed items become three rows, because an entry with an image is paired with the
        // entry after it.
        waitFor(() -> feed.getListView().getAdapter() != null && NewRSSActivity.posts.size() == 3);
        ListView list = feed.getListView();
        // Row 2 holds items 1 and 2: the image entry on the left and the next entry on the right,
        // with rightSide visible.
        View paired = list.getAdapter().getView(2, null, list);
        assertEquals("AMBER Alert: John Roe (NY)", ((TextView) paired.findViewById(R.id.rss_title)).getText().toString());
        assertEquals("AMBER Alert: Mary Poe (NY)", ((TextView) paired.findViewById(R.id.title2)).getText().toString());
        assertEquals(View.VISIBLE, paired.findViewById(R.id.rightSide).getVisibility());
        // The image entry keeps its image address separately, and its description as plain text.
        assertEquals(server().base() + "/images/john-roe.png", NewRSSActivity.allItems.get(1).getImageURL());
        assertEquals("Missing: 2 days. Missing since Sunday from Fonda, NY.", NewRSSActivity.allItems.get(1).getDescription());

        paired.findViewById(R.id.rightSide).performClick();
        Intent right = nextStarted(feed);
        assertEquals("AMBER Alert: Mary Poe (NY)", right.getStringExtra("title"));
        // Each side opens its own item: the right side index 2, the left side index 1.
        assertEquals(2, right.getIntExtra("index", -1));
        paired.findViewById(R.id.leftSide).performClick();
        assertEquals(1, nextStarted(feed).getIntExtra("index", -1));
        assertEquals(4, NewRSSActivity.allItems.size());
    }
}
