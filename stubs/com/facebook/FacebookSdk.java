// Stand-in for the Facebook SDK's FacebookSdk: initialisation does nothing here.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /**
     * Empty here; the SDK initialises itself.
     */
    public static void sdkInitialize(Context context) {
    }
}
