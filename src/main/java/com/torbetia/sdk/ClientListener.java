package com.torbetia.sdk;

import java.util.List;

/**
 * Interface used to notify of new dataset items available
 */
interface ClientListener {

    /**
     * Error codes
     */
    int ERROR_NONE = 0;
    /**
     * Used when the request failed or the response was not HTTP 200.
     */
    int ERROR_NETWORK = 1;
    /**
     * Used when a 200 response gave no new items, including when its JSON could not be parsed.
     */
    int EMPTY_CONTENT = 2;

    /**
     * Notify that one or more items have been added
     *
     * @param allItems   dataset
     * @param newItems   new items added to the dataset
     * @param actionText how to format a single item, e.g. "{$AMOUNT} coins"
     * @param error      ERROR_NONE, ERROR_NETWORK or EMPTY_CONTENT
     */
    void onItemsAdded(List<OfferAd> allItems, List<OfferAd> newItems, String actionText, int error);
}
