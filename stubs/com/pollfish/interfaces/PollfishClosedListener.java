// Stand-in for the Pollfish SDK's PollfishClosedListener listener.
package com.pollfish.interfaces;

public interface PollfishClosedListener {
    void onPollfishClosed();
}
