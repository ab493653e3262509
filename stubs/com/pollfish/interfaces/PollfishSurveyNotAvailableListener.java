// Stand-in for the Pollfish SDK's PollfishSurveyNotAvailableListener listener.
package com.pollfish.interfaces;

public interface PollfishSurveyNotAvailableListener {
    void onPollfishSurveyNotAvailable();
}
