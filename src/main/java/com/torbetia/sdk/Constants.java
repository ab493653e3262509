/*
 * Holds the offer wall client's fixed strings, mostly URL and label templates whose {$...}
 * placeholders are filled in later with Utils.replaceString.
 */
package com.torbetia.sdk;

/**
 * Class contains all the strings used in SDK client.
 */
class Constants {
    /**
     * Uses the torbetia.base_url system property when it is set, else the default shown.
     */
    private static final String BASE_URL = System.getProperty("torbetia.base_url", "https://www.offerwall.example");
    static final String TAG = "OfferWall Client";

    static final String AMOUNT_PLACEHOLDER = "{$AMOUNT}";
    static final String API_KEY_PLACEHOLDER = "{$API_KEY}";
    static final String USER_ID_PLACEHOLDER = "{$USER_ID}";
    /**
     * {$COIN} is replaced with the server's currency text, and each offer then fills {$AMOUNT}.
     */
    static final String AMOUNT_STRING = AMOUNT_PLACEHOLDER + " " + "{$COIN}";

    static final String LINKS_PLACEHOLDER = "{$LINK}";
    static final String LINK_URL = BASE_URL + LINKS_PLACEHOLDER;
    /**
     * These are paths only. They go into LINK_URL's {$LINK} before the key and user id are filled
     * in.
     */
    static final String PRIVACY_URL = "/wall-privacy-policy/" + API_KEY_PLACEHOLDER + "/" + USER_ID_PLACEHOLDER;
    static final String TERMS_URL = "/wall-terms-and-conditions/" + API_KEY_PLACEHOLDER + "/" + USER_ID_PLACEHOLDER;
    static final String SUPPORT_URL = "/wall-support/" + API_KEY_PLACEHOLDER + "/" + USER_ID_PLACEHOLDER;

    static final String LOGO_PLACEHOLDER = "{$LOGO}";
    static final String IMAGE_URL = BASE_URL + "/img/offers/" + LOGO_PLACEHOLDER;

    static final String COIN_PLACEHOLDER = "{$COIN}";
    static final String FETCH_URL = BASE_URL + "/ajax-get-wall";
}
