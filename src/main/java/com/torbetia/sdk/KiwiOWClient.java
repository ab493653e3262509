package com.torbetia.sdk;

import android.app.Activity;

/**
 * Public facing offer wall API client class. Its purpose is to map the
 * logic from the outside to the inside and not be "bloated" with everything in one go.
 */
public class KiwiOWClient {

    /**
     * Show the offer wall (for this SDK).
     * Each time this method is called it refreshes the contents of the ads list.
     *
     * @param activity context to use to show the offer wall
     * @param apiKey   api key given by the offer wall network
     * @param userId   user id identifier to be used for the return callback from the offer wall network (sub id)
     */
    public static void showOfferWall(Activity activity, String apiKey, String userId) {
        // The singleton keeps these values, so the activity started next reads the same key and
        // user id. Throws IllegalStateException if either is null or blank.
        KiwiOWClientInner client = KiwiOWClientInner.getInstance().updateValues(apiKey, userId);
        client.showOfferWall(activity);
    }

    /**
     * @return version of the SDK
     */
    public static String getVersion() {
        return KiwiOWClientInner.getVersion();
    }
}
