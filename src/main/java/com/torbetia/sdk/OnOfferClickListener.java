package com.torbetia.sdk;

/**
 * Listener for view events
 */
interface OnOfferClickListener {
    /**
     * Called by the adapter while it binds rows near the end of the list.
     */
    void loadNextPage();
    void onOfferClicked(OfferAd offer);
}
