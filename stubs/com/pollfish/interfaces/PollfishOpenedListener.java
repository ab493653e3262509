// Stand-in for the Pollfish SDK's PollfishOpenedListener listener.
package com.pollfish.interfaces;

public interface PollfishOpenedListener {
    void onPollfishOpened();
}
