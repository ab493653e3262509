/*
 * Base for question screens. Each keeps its index and a heading format. On attach it casts the
 * host context to QuestionListener, so attaching to a host that doesn't implement it throws
 * ClassCastException.
 */
package com.privinex.sdk.ui.a;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the question screens. The hosting activity implements the listener.
 */
public abstract class QuestionFragment extends Fragment {

    public interface QuestionListener {
        void continueToNext(int index);

        void goToPrevious(int index);
    }

    int index;
    String questionFormat = "Question %d";
    QuestionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (QuestionListener) context;
    }
}
