// Stand-in for the Pollfish SDK's PollfishUserNotEligibleListener listener.
package com.pollfish.interfaces;

public interface PollfishUserNotEligibleListener {
    void onUserNotEligible();
}
