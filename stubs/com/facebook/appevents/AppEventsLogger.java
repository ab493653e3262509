// Stand-in for the Facebook SDK's AppEventsLogger: no analytics are sent here.
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {
    private AppEventsLogger() {
    }

    /**
     * Logs nothing here, unlike the SDK's app-activation event.
     */
    public static void activateApp(Context context) {
    }
}
