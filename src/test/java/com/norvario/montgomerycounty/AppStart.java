/*
 * Steps through a launch in the order a device would, printing each screen it reaches instead of
 * asserting. Feeds are pointed at the server after the splash screen sets them up and before its
 * services run. The menu's own services run after the menu starts, and each wait polls until text
 * loaded off the main thread appears.
 */
package com.norvario.montgomerycounty;

import static com.norvario.montgomerycounty.AppHost.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, run by README's start command (not part of the test run): under Robolectric,
 * with the stand-in server serving stubs/documents, it launches SplashActivity, does the host's
 * part (the started services, the 2 s, agreeing to the disclaimer) and prints what the menu shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void launch() throws Exception {
        reset();
        System.out.println("Stand-in server: " + server().base());
        SplashActivity splash = start(SplashActivity.class, new Intent());
        pointFeeds();
        runStartedServices();
        // Moving the app clock two seconds lets the splash screen's delayed launch of the next
        // screen fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = nextStarted(splash);
        System.out.println("Splash opened " + next.getComponent().getShortClassName());

        // The disclaimer shows only on some launches, so the menu's intent comes either from the
        // splash screen or from the agree button.
        if (next.getComponent().getClassName().equals(DisclaimerActivity.class.getName())) {
            final DisclaimerActivity disclaimer = start(DisclaimerActivity.class, next);
            final TextView text = (TextView) disclaimer.findViewById(R.id.disclaimerText);
            waitFor(() -> text.length() > 0);
            System.out.println("Disclaimer: " + text.getText().toString().trim());
            disclaimer.findViewById(R.id.agree).performClick();
            next = nextStarted(disclaimer);
        }

        MenuActivity menu = start(MenuActivity.class, next);
        runStartedServices();
        final TextView banner = (TextView) menu.findViewById(R.id.bannertext);
        // The banner reads "Facebook" until its loaded text replaces it, so the wait polls for
        // that change.
        waitFor(() -> !banner.getText().toString().equals("Facebook"));
        System.out.println("Menu banner: " + banner.getText());
        printButtons(menu.findViewById(R.id.about).getRootView());
        System.out.println("Push alerts received: " + MenuActivity.pushPushes);
        System.out.println("Tweets received: " + MenuActivity.twitterDescriptions);
    }

    /**
     * Walks the view tree depth first from the window root and prints each button's label in
     * layout order.
     */
    private static void printButtons(View view) {
        if (view instanceof Button) {
            System.out.println("Menu button: " + ((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
