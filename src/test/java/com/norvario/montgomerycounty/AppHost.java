/*
 * Gives the tests one shared StubServer and the host's side of running the app without a device.
 * The set-up methods clear the app's static state and rewrite its addresses to point at the
 * server. The service and looper helpers play the system's part: they run queued IntentServices on
 * the test thread and step the main looper and the AsyncTask serial executor. The remaining
 * helpers simulate the network, launches and touches. Tests call reset first, then initializeFeeds
 * or download, before any screen starts.
 */
package com.norvario.montgomerycounty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvario.stubs.StubServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part for tests and the start: the stand-in server with the app's addresses pointed at
 * it, the services the app starts, the main looper, the network and the user's touches.
 */
final class AppHost {

    /**
     * Created on first use and kept for the rest of the run, so every test and every reset share
     * one server and one base address.
     */
    private static StubServer server;

    private AppHost() {
    }

    static StubServer server() {
        try {
            if (server == null) {
                server = new StubServer(new File(System.getProperty("stubs.documents", "stubs/documents")));
            }
            return server;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Clears what the app keeps in static fields and points every address it names at the stand-in. */
    static void reset() throws IOException {
        // feeds is cleared in place, while the other lists are replaced by new ones, so a
        // reference taken to an old list is left unchanged.
        DownloadedLists.feeds.clear();
        DownloadedLists.downloadedLists = new ArrayList<List<Message>>();
        SplashActivity.onFirstRun = true;
        MenuActivity.pushPushes = new ArrayList<String>();
        MenuActivity.twitterDescriptions = new ArrayList<String>();
        DisclaimerActivity.DISCLAIMER_URL = server().local(DisclaimerActivity.DISCLAIMER_URL);
        APIParser.FACEBOOK_PHOTOS_URL = server().local(APIParser.FACEBOOK_PHOTOS_URL);
        LocalIntentService.HISTORY_URL = server().local(LocalIntentService.HISTORY_URL);
        TwitterIntentService.TWEETS_URL = server().local(TwitterIntentService.TWEETS_URL);
    }

    /** Points the feeds that SplashActivity set up at the stand-in. */
    static void pointFeeds() throws IOException {
        for (int i = 0; i < DownloadedLists.feeds.size(); i++) {
            // Only entries holding "://" are treated as addresses; any other entry is left as it
            // is.
            if (DownloadedLists.feeds.get(i).contains("://")) {
                DownloadedLists.feeds.set(i, server().local(DownloadedLists.feeds.get(i)));
            }
        }
    }

    /** SplashActivity's set-up of the feeds, on the stand-in, without downloading them. */
    static void initializeFeeds() throws IOException {
        DownloadedLists.initializeFeeds();
        pointFeeds();
        // One null per slot lets the screens and updateList get and set a slot by feed index. A
        // slot stays null when its download never ran or failed.
        for (int i = 0; i < DownloadedLists.DOWNLOADED_LISTS_SIZE; i++) {
            DownloadedLists.downloadedLists.add(null);
        }
    }

    /** SplashActivity's set-up and DownloadIntentService's download of every feed. */
    static void download() throws IOException {
        initializeFeeds();
        // onHandleIntent is called directly, so every feed is fetched on the test thread before
        // download returns.
        DownloadIntentService service = Robolectric.buildService(DownloadIntentService.class).create().get();
        service.onHandleIntent(new Intent());
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs each service that the app has started, as the host would, then idles the main looper. */
    static void runStartedServices() {
        Intent intent;
        // The queue is polled until it is empty, so a service started while another runs is also
        // handled. A started service of any other class is taken off the queue and dropped.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (name.equals(DownloadIntentService.class.getName())) {
                Robolectric.buildService(DownloadIntentService.class, intent).create().get().onHandleIntent(intent);
            } else if (name.equals(LocalIntentService.class.getName())) {
                Robolectric.buildService(LocalIntentService.class, intent).create().get().onHandleIntent(intent);
            } else if (name.equals(TwitterIntentService.class.getName())) {
                Robolectric.buildService(TwitterIntentService.class, intent).create().get().onHandleIntent(intent);
            }
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds; the app's AsyncTasks work on threads of their own. */
    static void waitFor(BooleanSupplier done) {
        // The wait fails after twenty seconds of wall time. Each pass moves the app clock 50 ms
        // and sleeps 20 ms to give the worker threads time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // The app's clock goes on too, for what is posted with a delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Holds the app's AsyncTasks, which run one after another, until the gate is counted down. */
    static CountDownLatch holdTasks() {
        final CountDownLatch gate = new CountDownLatch(1);
        // The serial executor runs one task at a time, so this blocking task keeps every task
        // queued after it waiting. If a test never counts down, later tasks stall and finishTasks
        // times out.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        return gate;
    }

    /** Waits until the AsyncTasks started so far have run, then idles the main looper. */
    static void finishTasks() {
        final AtomicBoolean done = new AtomicBoolean();
        // On the serial executor this marker runs only after every task queued before it, so done
        // turning true means those tasks have finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor(done::get);
        idle();
    }

    /** The text of a pull-to-refresh list's header: "Pull to refresh" once it is reset. */
    static String header(ListView list) {
        // Position 0 is the header row, and its view is assumed to be a TextView.
        return ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
    }

    /**
     * Pulls the screen's list offline: the warning shows and the header resets. Then pulls it
     * online with feed index pointed at the Amber Alert RSS, and waits for its four entries.
     */
    static void pullOfflineThenOnline(final ActionBarList screen, int index) throws IOException {
        setOnline(false);
        pull(screen.getListView(), 400);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.internetwarning).getVisibility());
        assertEquals("Pull to refresh", header(screen.getListView()));

        setOnline(true);
        DownloadedLists.feeds.set(index, server().local("http://www.missingkids.com/missingkids/servlet/XmlServlet"));
        pull(screen.getListView(), 400);
        // Five rows means the four entries of the Amber Alert document plus the header.
        waitFor(() -> screen.getListView().getCount() == 5);
    }

    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network means online; no active network means offline.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible before the looper is
        // idled.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /**
     * Arguments alternate key and value. An Integer goes in as an int extra and anything else is
     * cast to String, so extras("index", 11, "title", "Amber Alerts") gives one int extra and one
     * string extra. An odd argument count, or a value of another type, throws.
     */
    static Intent extras(Object... keysAndValues) {
        Intent intent = new Intent();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            String key = (String) keysAndValues[i];
            if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else {
                intent.putExtra(key, (String) value);
            }
        }
        return intent;
    }

    /**
     * Takes the next started intent off the activity's queue, or returns null when none is left,
     * so each started screen is checked once.
     */
    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A horizontal fling of dx pixels over the activity (negative: the finger moves left). */
    static void fling(Activity activity, float dx) {
        long now = SystemClock.uptimeMillis();
        // The gesture starts at x 400 when moving left and at x 100 when moving right, so it stays
        // on screen. For example, dx -250 passes x 400, 275 and 150 over 20 ms.
        float x = dx < 0 ? 400 : 100;
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 300, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x + dx / 2, 300, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x + dx, 300, 0));
    }

    /** Pulls a list down by dy pixels from its top and lets go. */
    static void pull(View list, float dy) {
        long now = SystemClock.uptimeMillis();
        // The pull starts 10 px from the top, so dy 400 ends at y 410; FeedsTest's 20 px pull is
        // too short to refresh.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 50, 10 + dy, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 50, 10 + dy, 0));
    }
}
