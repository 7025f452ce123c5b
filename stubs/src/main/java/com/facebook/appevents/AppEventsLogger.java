package com.facebook.appevents;

import android.app.Application;

/**
 * Stand-in for the Facebook SDK's app-events logger (an outside analytics service): the app only reports that it
 * was opened, and here that report goes nowhere.
 */
public final class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
    }
}
