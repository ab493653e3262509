// Stand-in for the Pollfish SDK's PollFish: no survey exists unless a run hands one in (handInSurvey,
// openSurvey and completeSurvey act for the survey network and the user). Listeners are the activity
// given to customInit, through whichever Pollfish listener interfaces it implements; calls are synchronous.
package com.pollfish.main;

import android.app.Activity;

import com.pollfish.constants.Position;
import com.pollfish.interfaces.PollfishClosedListener;
import com.pollfish.interfaces.PollfishOpenedListener;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.pollfish.interfaces.PollfishSurveyNotAvailableListener;
import com.pollfish.interfaces.PollfishSurveyReceivedListener;

public class PollFish {
    private static Activity activity;
    private static Integer surveyPrice;
    private static boolean reported;

    /**
     * apiKey, position and padding are ignored in this stub, unlike Pollfish, which uses the key
     * to fetch surveys and the position and padding to place its indicator.
     */
    public static void customInit(Activity activ, String apiKey, Position position, int padding) {
        activity = activ;
        if (surveyPrice != null && !reported) {
            reported = true;
            if (activity instanceof PollfishSurveyReceivedListener) {
                ((PollfishSurveyReceivedListener) activity).onPollfishSurveyReceived(false, surveyPrice);
            }
        }
    }

    public static void show() {
        if (surveyPrice == null && activity instanceof PollfishSurveyNotAvailableListener) {
            ((PollfishSurveyNotAvailableListener) activity).onPollfishSurveyNotAvailable();
        }
    }

    public static void handInSurvey(int price) {
        surveyPrice = price;
        reported = false;
    }

    public static void openSurvey() {
        if (activity instanceof PollfishOpenedListener) {
            ((PollfishOpenedListener) activity).onPollfishOpened();
        }
    }

    public static void completeSurvey() {
        if (surveyPrice == null) {
            throw new IllegalStateException("no survey was handed in");
        }
        int price = surveyPrice;
        surveyPrice = null;
        if (activity instanceof PollfishSurveyCompletedListener) {
            ((PollfishSurveyCompletedListener) activity).onPollfishSurveyCompleted(false, price);
        }
        if (activity instanceof PollfishClosedListener) {
            ((PollfishClosedListener) activity).onPollfishClosed();
        }
    }
}
