/*
 * Shows the offer wall as a list fed by OffersAdapter, after checking that the shared client
 * already has an api key and user id. onStart clears the list and registers a ClientListener. The
 * client's callbacks then switch the screen between a message and the list and append newly
 * received offers. Binding a row near the end of the list asks the client for the next page.
 * Tapping an offer or a menu entry opens a URL built from the Constants templates in another app.
 * onStop removes the listener again.
 */
package com.torbetia.sdk;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

/**
 * Package private implementation of the offer wall activity
 */
class TorbeTiaActivityImpl extends AppCompatActivity {

    private OffersAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mMessageContainer;
    // held here: the adapter and the client keep their listeners only weakly
    private OnOfferClickListener mOfferListener;
    private ClientListener mClientListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Throws IllegalStateException when the key or user id is null or blank, so updateValues
        // must run before this activity starts.
        KiwiOWClientInner client = KiwiOWClientInner.getInstance();
        // check init values
        if (client.getApiKey() == null || client.getApiKey().trim().length() == 0 ||
                client.getUserId() == null || client.getUserId().trim().length() == 0) {
            throw new IllegalStateException(String.format("Must init api key and user id (api key: %s, user: %s)", client.getApiKey(), client.getUserId()));
        }

        setContentView(R.layout.kiwi_wall);

        // default toolbar implementation
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is optional. Without it, no action bar is set up and no icons are tinted.
        if (null != toolbar) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.kiwi_wall_title);
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                // The up arrow shown here is handled as back in onOptionsItemSelected.
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            toolbar.setTitleTextColor(Color.WHITE);

            // Any exception while tinting, such as from a button without a drawable, is swallowed
            // and only leaves the icons untinted.
            try {
                // tint the toolbar icons white
                for (int i = 0, size = toolbar.getChildCount(); i < size; i++) {

                    View child = toolbar.getChildAt(i);
                    if (child instanceof ImageButton) {
                        ImageButton button = (ImageButton) child;
                        Drawable drawable = button.getDrawable();
                        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    }
                }

                if (toolbar.getOverflowIcon() != null) {
                    toolbar.getOverflowIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                }
            } catch (Throwable t) {
                // ignore
            }
        }

        // Recycler view, recycler view needs a layout manager
        mRecyclerView = (RecyclerView) findViewById(R.id.container);
        // RecyclerView lays out nothing until it has a layout manager.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new PaddingDecoration(getResources(), 10, 20));

        // fill adapter
        mAdapter = new OffersAdapter(mOfferListener = new OnOfferClickListener() {
            @Override
            public void loadNextPage() {
                // loadNext does nothing without a next page URL, and requestAds ignores calls
                // while a page is loading, so repeated binds near the end start at most one
                // request at a time.
                KiwiOWClientInner client = KiwiOWClientInner.getInstance();
                client.loadNext();
            }

            @Override
            public void onOfferClicked(OfferAd offer) {
                // The offer's link is a path put into LINK_URL by openUrlExternally.
                String link = offer.getLink();
                openUrlExternally(link);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mMessageContainer = (TextView) findViewById(R.id.kiwi_wall_error_message);
        // The list stays hidden behind the loading text until the first client callback.
        setMessage(R.string.kiwi_message_loading);
    }

    /**
     * Posted to the UI thread because OkHttp delivers the client's callbacks on a background
     * thread.
     */
    private void setMessage(final int message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.setVisibility(View.GONE);
                mMessageContainer.setVisibility(View.VISIBLE);
                mMessageContainer.setText(message);
            }
        });
    }

    private void hideMessage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.setVisibility(View.VISIBLE);
                mMessageContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // When the client already holds offers, setListener passes all of them again as new items,
        // so without this clear a stop and start would show every offer twice.
        mAdapter.clear();

        KiwiOWClientInner client = KiwiOWClientInner.getInstance();
        // Depending on stored state, setListener either starts fetching a page or reports the
        // stored offers at once.
        client.setListener(mClientListener = new ClientListener() {
            @Override
            public void onItemsAdded(List<OfferAd> allAds, final List<OfferAd> newAds, final String currency, int error) {
                // A null list means no page has arrived yet after a failure. An empty list means
                // the server answered with no offers. A later failure, with offers already shown,
                // passes null newAds and leaves the list unchanged.
                if (null == allAds) {
                    setMessage(R.string.kiwi_message_network);
                } else if (0 == allAds.size()) {
                    setMessage(R.string.kiwi_message_empty);
                } else {

                    if (null != newAds) {
                        hideMessage();
                        // The action string is set before the rows are added, so new rows bind
                        // with the current currency text.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.updateActionString(currency);
                                mAdapter.addAll(newAds);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Callbacks that arrive while the activity is stopped are dropped. onStart sets the
        // listener again and receives the stored offers.
        KiwiOWClientInner client = KiwiOWClientInner.getInstance();
        // Stops callbacks while stopped, until onStart sets the listener again; the client holds
        // the listener only weakly anyway.
        client.setListener(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating adds items, so clearing first keeps a repeated call from duplicating the menu.
        menu.clear(); // make sure to clear the menu
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.kiwi_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean handled = true;

        if (android.R.id.home == id) {
            // navigates out on the standard arrow press
            onBackPressed();
            // all options
        } else if (R.id.kiwi_wall_tc == id) {
            // The terms path still holds the key and user placeholders, which openUrlExternally
            // fills in.
            openUrlExternally(Constants.TERMS_URL);
        } else if (R.id.kiwi_wall_privacy == id) {
            openUrlExternally(Constants.PRIVACY_URL);
        } else if (R.id.kiwi_wall_support == id) {
            openUrlExternally(Constants.SUPPORT_URL);
        } else { // defer callback
            // Any other id goes to the default handling.
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Each call fills one placeholder. Example: TERMS_URL with key K and user U gives the base URL
     * followed by /wall-terms-and-conditions/K/U.
     */
    private void openUrlExternally(String subLink) {

        String url = Utils.replaceString(Constants.LINK_URL, Constants.LINKS_PLACEHOLDER, subLink);
        url = Utils.replaceString(url, Constants.API_KEY_PLACEHOLDER, KiwiOWClientInner.getInstance().getApiKey());
        url = Utils.replaceString(url, Constants.USER_ID_PLACEHOLDER, KiwiOWClientInner.getInstance().getUserId());

        // ACTION_VIEW hands the URL to whichever app handles it, usually a browser.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }
}
