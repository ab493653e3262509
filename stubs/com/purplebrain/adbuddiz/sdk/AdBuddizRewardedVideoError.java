// Stand-in for the AdBuddiz SDK's AdBuddizRewardedVideoError: why a rewarded video failed.
package com.purplebrain.adbuddiz.sdk;

public enum AdBuddizRewardedVideoError {
    NO_NETWORK_AVAILABLE, NO_MORE_AVAILABLE_ADS, UNSUPPORTED_ANDROID_VERSION
}
