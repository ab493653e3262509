package com.torbetia.sdk;

import org.json.JSONObject;

/**
 * Ad data model
 */
class OfferAd {
    private final long mId;
    private final String mName;
    private final String mInstructions;

    private final String mLogo;
    private final String mLink;

    private final String mAmount;
    private final String mCategory;

    private boolean mClicked;

    OfferAd(JSONObject jsonObject) {
        // A missing id gives -1. Equality uses only the id, so all ads without an id compare
        // equal.
        mId = jsonObject.optLong("id", -1);
        mName = Utils.getString(jsonObject, "name", null);
        mInstructions = Utils.getString(jsonObject, "instructions", null);
        mLogo = Utils.getString(jsonObject, "logo", null);
        mLink = Utils.getString(jsonObject, "link", null);
        // Stored as the double's text, so 5 becomes "5.0" and a missing amount becomes "0.0".
        mAmount = String.valueOf(jsonObject.optDouble("amount", 0));
        mCategory = Utils.getString(jsonObject, "category", null);
        // Starts from the server flag and can later be set locally by setClicked.
        mClicked = jsonObject.optBoolean("clicked", false);
    }

    /**
     * @return title of this offer
     */
    String getTitle() {
        return mName;
    }

    /**
     * @return instructions to complete the ad - care in case title has the same instruction
     */
    String getDescription() {
        return mInstructions;
    }

    /**
     * @return category of the offer
     */
    String getCategory() {
        return mCategory;
    }

    /**
     * @return image link
     */
    String getLogo() {
        return mLogo;
    }

    /**
     * @return link to the advertised product installation
     */
    String getLink() {
        return mLink;
    }

    /**
     * @return the coin amount of this offer, used to fill {@link Constants#AMOUNT_PLACEHOLDER}
     */
    String getAmount() {
        return mAmount;
    }

    /**
     * @return boolean whether this offer ad was already clicked or not.
     */
    boolean wasClicked() {
        return mClicked;
    }

    /**
     * Mark the offer ad as already clicked
     */
    void setClicked() {
        mClicked = true;
    }

    @Override
    public boolean equals(Object o) {
        // Ads with the same id are equal. Any other argument falls through to Object.equals, which
        // returns false for it.
        if (null != o && o instanceof OfferAd) {
            OfferAd ad = (OfferAd) o;
            return ad.mId == this.mId;
        }

        return super.equals(o);
    }
}
