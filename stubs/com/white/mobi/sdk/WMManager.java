// Stand-in for an ad network SDK's WMManager lifecycle hooks: they do nothing here.
package com.white.mobi.sdk;

import android.app.Activity;

public class WMManager {
    public static void onResume(Activity activity) {
    }

    public static void onPause() {
    }
}
