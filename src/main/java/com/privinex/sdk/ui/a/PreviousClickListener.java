/*
 * Forwards a Previous tap to the owning fragment's listener as goToPrevious, passing that
 * fragment's index.
 */
package com.privinex.sdk.ui.a;

import android.view.View;

class PreviousClickListener implements View.OnClickListener {

    final DobFragment owner;
    PreviousClickListener(DobFragment fragment) {

        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.listener.goToPrevious(owner.index);
    }
}
