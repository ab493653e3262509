// Stand-in for the Pollfish SDK's PollfishSurveyReceivedListener listener.
package com.pollfish.interfaces;

public interface PollfishSurveyReceivedListener {
    void onPollfishSurveyReceived(boolean playfulSurvey, int surveyPrice);
}
