// Stand-in for the Unity Ads SDK's UnityAds: a video that is always ready and watched to the end
// (nothing is shown here). Events are posted to the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    private static final String PLACEMENT = "rewardedVideo";
    private static IUnityAdsListener listener;

    private UnityAds() {
    }

    /**
     * gameId is ignored in this stub, whereas Unity Ads uses it to fetch the game's ads.
     */
    public static void initialize(Activity activity, String gameId, final IUnityAdsListener l) {
        listener = l;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onUnityAdsReady(PLACEMENT);
            }
        });
    }

    public static void show(Activity activity) {
        final IUnityAdsListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onUnityAdsStart(PLACEMENT);
                l.onUnityAdsFinish(PLACEMENT, FinishState.COMPLETED);
            }
        });
    }
}
