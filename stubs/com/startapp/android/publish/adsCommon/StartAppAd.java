// Stand-in for the StartApp SDK's StartAppAd: no splash or ads are shown here.
package com.startapp.android.publish.adsCommon;

public class StartAppAd {
    public static void disableSplash() {
    }
}
