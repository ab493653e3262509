package com.torbetia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Internal offer wall API client class. Used by Offer Wall API client class
 * to initiate offer wall and listen for data set changes. This will also handle all
 * server network communications.
 */
class KiwiOWClientInner {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static KiwiOWClientInner sInstance = null;

    /**
     * Weak, so a listener left set does not keep the activity alive. get() may return null at any
     * time.
     */
    private WeakReference<ClientListener> mListener;

    // double-checked locking singleton
    static KiwiOWClientInner getInstance() {
        // The second check inside the lock stops two threads from both creating an instance.
        if (null == sInstance) {
            synchronized (KiwiOWClient.class) {
                if (null == sInstance) {
                    sInstance = new KiwiOWClientInner();
                }
            }
        }
        return sInstance;
    }

    private String mApiKey = null;
    private String mUser = null;
    private OkHttpClient mNetworkClient = new OkHttpClient();

    private String mCurrency;
    private List<OfferAd> mOffers;

    /**
     * Page to fetch next. It becomes null once a response has no next_page_url, which stops
     * loadNext.
     */
    private String mNextUrl;
    /**
     * True while a request is in flight, so repeated calls from scrolling do not start parallel
     * page loads.
     */
    private boolean mCurrentlyLoading;
    /**
     * The page request in flight; answers to any other call are dropped.
     */
    private Call mCall;
    private KiwiOWClientInner() {
    }

    /**
     * Wrapper for setting up API key and user id
     *
     * @param apiKey api key given by the offer wall network
     * @param userId user id identifier to be used for the return callback from the offer wall network (sub id)
     * @return this object
     */
    KiwiOWClientInner updateValues(String apiKey, String userId) {
        // Not validated here; showOfferWall rejects null or blank values.
        mApiKey = apiKey;
        mUser = userId;

        Log.i(Constants.TAG, String.format("setting values: user id - %s", mUser));

        return this;
    }

    /**
     * @return the api key given by the offer wall network
     */
    String getApiKey() {
        return mApiKey;
    }

    /**
     * @return return user ID used for the return callback from the offer wall network (sub id)
     */
    String getUserId() {
        return mUser;
    }

    /**
     * Initiate the offer wall activity.
     *
     * @param activity context to use to show the offer wall
     */
    void showOfferWall(Activity activity) {
        // The trim means whitespace-only values count as missing too.
        if (mApiKey == null || mApiKey.trim().length() == 0 ||
                mUser == null || mUser.trim().length() == 0) {
            throw new IllegalStateException(String.format("Must init api key and user id (api key: %s, user: %s)", mApiKey, mUser));
        }

        // reset all state (something changed)
        mCurrency = null;
        // Clearing the state restarts paging from the first page and drops offers from an earlier
        // wall, also those of a request still in flight.
        mOffers = null;
        mCurrentlyLoading = false;
        mCall = null;
        mNextUrl = Constants.FETCH_URL;

        Intent intent = new Intent(activity, TorbeTiaActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Set a weak listener which will be notified of inserted elements
     *
     * @param listener listener to notify of changes
     */
    void setListener(ClientListener listener) {
        // A null listener is wrapped too, so later callbacks see get() return null and notify no
        // one.
        mListener = new WeakReference<>(listener);

        if (listener != null) {
            // there is not data yet, try to fetch some (an empty last page is reported as empty)
            if (null == mOffers || (0 == mOffers.size() && null != mNextUrl)) {
                // Skips a second request when one is still running. Its response goes to this
                // listener, because mListener is read when the response arrives.
                if (!mCurrentlyLoading) {
                    requestAds(mNextUrl);
                }
            } else { // we got some data just notify of that
                int error = ClientListener.ERROR_NONE;

                if (mOffers == null) {
                   error = ClientListener.ERROR_NETWORK;
                } else if (mOffers.size() == 0) {
                   error = ClientListener.EMPTY_CONTENT;
                }

                // Cached offers are passed as both all and new items, so a freshly cleared adapter
                // refills from them.
                listener.onItemsAdded(mOffers, mOffers, mCurrency, error);
            }
        }
    }

    /**
     * Load next collection of items on the list
     */
    void loadNext() {
        if (mNextUrl != null) {
            requestAds(mNextUrl);
        }
    }

    /**
     * Request data items from the network client
     *
     * @param url address of the page to fetch
     */
    private void requestAds(String url) {
        // Only one request runs at a time; a call made while loading is dropped, not queued.
        if (!mCurrentlyLoading) {
            mCurrentlyLoading = true;
            try {
                // post body
                JSONObject postBody = new JSONObject();
                postBody.put("hash", getApiKey()); // put api key
                postBody.put("sub_id", getUserId()); // put user id
                postBody.put("platform", 1); // android
                postBody.put("version", getVersion());

                RequestBody body = RequestBody.create(JSON, postBody.toString());
                // The call is enqueued, and OkHttp runs requestHandler on a background thread, not
                // the UI thread.
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();

                // request
                mCall = mNetworkClient.newCall(request);
                mCall.enqueue(requestHandler);
            } catch (JSONException e) {
                e.printStackTrace();
                // Reset so a later request can start after the body failed to build.
                mCurrentlyLoading = false;
            }
        }
    }

    /**
     * Request response object
     */
    private Callback requestHandler = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            if (call == mCall) {
                onRequestFailed(e);
            }
        }


        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // a body that breaks off mid-stream fails the request like a network error
            try {
                if (call == mCall) {
                    onRequestResponse(response);
                }
            } catch (IOException e) {
                onRequestFailed(e);
            } finally {
                response.close();
            }
        }
    };


    /**
     * Request failed
     *
     * @param e exception that caused the failure
     */
    private void onRequestFailed(IOException e) {
        // The flag is cleared before notifying, so a retry started from the listener is not
        // ignored.
        mCurrentlyLoading = false;
        // notify the ui that we have a failure and show a message.
        Log.e(Constants.TAG, "onFailure: failure while fetching offers - ", e);

        if (mListener != null) {
            ClientListener listener = mListener.get();
            if (listener != null) {
                // mOffers is still null if no page ever succeeded, which the activity shows as a
                // network message. New items are always null here.
                listener.onItemsAdded(mOffers, null, mCurrency, ClientListener.ERROR_NETWORK);
            }
        }
    }

    /**
     * Request succeeded
     *
     * @param response server response
     * @throws IOException
     */
    private void onRequestResponse(Response response) throws IOException {

        List<OfferAd> taggedOffers = null;
        // Stays ERROR_NETWORK for any non-200 code. It becomes EMPTY_CONTENT once a 200 arrives,
        // and ERROR_NONE only if at least one offer was parsed.
        int requestError = ClientListener.ERROR_NETWORK;

        if (HttpURLConnection.HTTP_OK == response.code()) {

            // Created on the first 200 response, so allItems goes from null to empty even when no
            // offers arrive.
            if (mOffers == null) {
                mOffers = new LinkedList<>();
            }

            requestError = ClientListener.EMPTY_CONTENT;

            ResponseBody responseBody = response.body();
            String json = responseBody.string();
            responseBody.close();

            JSONObject jObject;
            try {
                jObject = new JSONObject(json);
                // what currency to use to show the offer wall
                String currencyFormat = Utils.getString(jObject, "currency", null);
                if (null != currencyFormat) {
                    // If a page has no currency, mCurrency keeps its earlier value.
                    mCurrency = Utils.replaceString(Constants.AMOUNT_STRING, Constants.COIN_PLACEHOLDER, currencyFormat);
                }

                // collection of offers
                JSONObject offers = jObject.getJSONObject("offers");
                if (offers != null) {
                    // next url
                    mNextUrl = Utils.getString(offers, "next_page_url", null);

                    // array of results
                    JSONArray offersArray = offers.getJSONArray("data");
                    if (offersArray != null) {
                        taggedOffers = new LinkedList<>();
                        for (int i = 0; i < offersArray.length(); i++) {
                            JSONObject offer = offersArray.getJSONObject(i);

                            OfferAd ad = new OfferAd(offer);
                            taggedOffers.add(ad);
                            // Each ad goes into both lists. On a JSON error partway through the
                            // array, the ads parsed so far stay and are still reported.
                            mOffers.add(ad); // add new items to the total collection
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }

        if (taggedOffers != null) {
            Log.i(Constants.TAG, "onResponse: number of offers received - " + taggedOffers.size());
        } else {
            Log.i(Constants.TAG, "onResponse: no offers");
        }

        if (mListener != null) {

            ClientListener listener = mListener.get();

            if (listener != null) {
                if (null != taggedOffers && taggedOffers.size() > 0) {
                    requestError = ClientListener.ERROR_NONE;
                } // else keep the previous error since there are no new items
                // notify the listeners that  new items have been added
                listener.onItemsAdded(mOffers, taggedOffers, mCurrency, requestError);
            }
        }

        // Cleared only after notifying, so a request started on this thread from inside
        // onItemsAdded is ignored.
        mCurrentlyLoading = false;
    }

    /**
     * @return current version of the SDK
     */
    static String getVersion() {
        return "1.0.3";
    }
}
