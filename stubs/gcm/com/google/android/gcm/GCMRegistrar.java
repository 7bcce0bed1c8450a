// Stand-in for the GCM client library (com.google.android.gcm), which no registry serves.
package com.google.android.gcm;

import android.content.Context;

/**
 * Stand-in for the GCM client library, which no registry serves. It holds the four members that
 * SplashActivity calls and talks to no push service: register records an id for the sender, and
 * getRegistrationId returns it from then on ("" before).
 */
public final class GCMRegistrar {

    private static String registrationId = "";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return registrationId;
    }

    public static void register(Context context, String... senderIds) {
        // The id is set at once here, while the real library receives it asynchronously.
        registrationId = "stand-in-" + context.getPackageName() + "-" + String.join(",", senderIds);
    }
}
