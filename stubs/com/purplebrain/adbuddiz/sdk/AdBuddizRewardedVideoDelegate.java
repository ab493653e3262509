// Stand-in for the AdBuddiz SDK's AdBuddizRewardedVideoDelegate: rewarded-video events.
package com.purplebrain.adbuddiz.sdk;

public interface AdBuddizRewardedVideoDelegate {
    void didFetch();

    void didComplete();

    void didFail(AdBuddizRewardedVideoError error);

    void didNotComplete();
}
