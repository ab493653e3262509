/*
 * Shows the offer list and routes taps on it. onCreateView fetches offers.json, drops the one-time
 * rows whose MainActivity flags are set, and fills the list with an Adapter_offerts. A tap takes
 * the row's data_offers and dispatches on its exact title to server verification, the invitation
 * dialog, other activities or offer SDKs. The static handler lets other code ask for a reload by
 * sending message 1. It always belongs to the most recently created view, so only that view's list
 * is reloaded.
 */
package cib.org.geteasymoney.Tabs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cib.org.geteasymoney.Adapters.Adapter_offerts;
import cib.org.geteasymoney.FAQ;
import cib.org.geteasymoney.R;
import cib.org.geteasymoney.ServerUtils.verify_offers_on_server;
import cib.org.geteasymoney.activities.MainActivity;
import cib.org.geteasymoney.data.data_offers;
import cib.org.geteasymoney.dialogs.CustomProgressDialog;
import cib.org.geteasymoney.offers.AppOffertsActivity;
import cib.org.geteasymoney.offers.InvitationCode;
import cib.org.geteasymoney.offers.cpalead;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pollfish.main.PollFish;
import com.torbetia.sdk.KiwiOWClient;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offers tab. Rows come from offers.json; a row whose instructions are "group" is a header.
 * Rate App, Daily Loyalty Bonus and Facebook Share are left out once their MainActivity flag is 1.
 */
public class Tab_offers extends Fragment {
    View view;
    Activity activity;
    /**
     * Replaced on every onCreateView. Message 1 reloads the list.
     */
    public static Handler handler;
    ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tab_offers, container, false);
        activity = getActivity();
        // The handler is built in onCreateView on the main thread, so handleMessage runs there and
        // get_offers may touch the list. It is replaced each time a view is created.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every other message code is ignored.
                if (msg.what == 1)
                    get_offers();
            }
        };
        list = (ListView) view.findViewById(R.id.list_offers);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The cast relies on Adapter_offerts returning the data_offers object of that
                // position from getItemAtPosition.
                open_offer((data_offers) parent.getItemAtPosition(position));
            }
        });
        // Each newly created view requests the list again, and the handler can repeat this later.
        get_offers();
        return view;
    }

    private void get_offers() {
        AsyncHttpClient clientt = new AsyncHttpClient();
        clientt.addHeader("User-Agent", activity.getResources().getString(R.string.app_name));
        clientt.get(MainActivity.URL_HOST + "offers.json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ArrayList<data_offers> data_off = new ArrayList<>();
                try {
                    // The rows sit under the "offers" key of the top-level object. Without that
                    // key nothing is added and the list is shown empty.
                    JSONArray channels = new JSONObject(new String(responseBody)).getJSONArray("offers");
                    for (int i = 0; i < channels.length(); i++) {
                        JSONObject data = channels.getJSONObject(i);
                        String name = data.getString("name");
                        // A row is skipped only when its name matches one of the three one-time
                        // offers and that offer's flag is 1. For example, with daily_bonus 1 and
                        // rate_app 0, "Daily Loyalty Bonus" is dropped while "Rate App" stays.
                        if ((name.equals("Rate App") && MainActivity.rate_app == 1)
                                || (name.equals("Daily Loyalty Bonus") && MainActivity.daily_bonus == 1)
                                || (name.equals("Facebook Share") && MainActivity.facebook_share == 1))
                            continue;
                        // All five fields must be present. A missing one throws, which stops the
                        // loop but keeps the rows added so far.
                        data_off.add(new data_offers(name, data.getString("instructions"),
                                data.getString("icon"), data.getString("points"), data.getString("new")));
                    }
                } catch (JSONException e) {
                    Log.d("offers", "" + e);
                }
                // Runs on every successful response, even after a parse error, so a partial or
                // empty list can be shown.
                list.setAdapter(new Adapter_offerts(activity, data_off));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Dispatch matches the exact title text from offers.json. A title that matches no case does
     * nothing, so renaming an offer on the server makes its tap inert.
     */
    private void open_offer(data_offers off) {
        // Headers do nothing.
        if (off.getDescr().equals("group"))
            return;
        String title = off.getTitle();
        switch (title) {
            case "Rate App":
            case "Daily Loyalty Bonus":
            case "Facebook Share":
            case "Unity Ads":
            case "AdBuddiz":
                // These five offers are paid through verify_offers_on_server, which gets the row's
                // title, icon and points.
                new verify_offers_on_server().verify_offer(activity, title, off.getIcon(), off.getPoints());
                break;
            case "Invitation Code":
                new InvitationCode().message_dialog(activity, title, off.getPoints(), off.getIcon());
                break;
            case "G.E.M Offers":
                startActivity(new Intent(activity, AppOffertsActivity.class));
                break;
            case "CPALead":
                new cpalead().cpalead_show(activity);
                break;
            case "Pollfish Survey":
                // The survey flag and progress dialog are set before PollFish.show and are stored
                // in MainActivity's static fields, not in this fragment.
                MainActivity.polfis_state = true;
                MainActivity.dialog_pollfish = new CustomProgressDialog(activity);
                MainActivity.dialog_pollfish.showProgressDialogStyle();
                PollFish.show();
                break;
            case "Offer Wall":
                KiwiOWClient.showOfferWall(activity, "YOUR_OFFERWALL_API_KEY", MainActivity.user_device_id);
                break;
            case "FAQ":
                startActivity(new Intent(activity, FAQ.class));
                break;
        }
    }
}
