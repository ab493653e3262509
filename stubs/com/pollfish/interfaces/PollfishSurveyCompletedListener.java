// Stand-in for the Pollfish SDK's PollfishSurveyCompletedListener listener.
package com.pollfish.interfaces;

public interface PollfishSurveyCompletedListener {
    void onPollfishSurveyCompleted(boolean playfulSurveys, int surveyPrice);
}
