// Stand-in for the AdBuddiz SDK's AdBuddiz: a rewarded video that is always fetched and watched to the end
// (nothing is shown here). Events are posted to the main looper.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class AdBuddiz {
    private AdBuddiz() {
    }

    /**
     * The key is ignored in this stub, while AdBuddiz uses it to identify the publisher when
     * fetching ads.
     */
    public static void setPublisherKey(String publisherKey) {
    }

    public static final class RewardedVideo {
        private static AdBuddizRewardedVideoDelegate delegate;

        private RewardedVideo() {
        }

        public static void setDelegate(AdBuddizRewardedVideoDelegate d) {
            delegate = d;
        }

        public static void fetch(Activity activity) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.didFetch();
                    }
                }
            });
        }

        public static void show(Activity activity) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.didComplete();
                    }
                }
            });
        }
    }
}
