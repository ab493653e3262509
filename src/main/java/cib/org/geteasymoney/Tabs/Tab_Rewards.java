/*
 * Shows the reward list. When the view is created, it asynchronously requests rewards.json from
 * MainActivity.URL_HOST, parses the "rewards" array into data_rewards rows and hands them to an
 * Adapter_rewards on the list. The list starts empty and fills when the response arrives. A failed
 * request leaves it empty.
 */
package cib.org.geteasymoney.Tabs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cib.org.geteasymoney.Adapters.Adapter_rewards;
import cib.org.geteasymoney.R;
import cib.org.geteasymoney.activities.MainActivity;
import cib.org.geteasymoney.data.data_rewards;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rewards tab. Rows come from rewards.json; taps are handled by Adapter_rewards.
 */
public class Tab_Rewards extends Fragment {
    /**
     * Points of the reward last tapped, set by Adapter_rewards and read by Gifts_Activity.
     */
    public static int paid_sum = 0;
    View view;
    Activity activity;
    ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view, activity and list are kept in fields because the response callback reads
        // activity and list after onCreateView has returned.
        view = inflater.inflate(R.layout.tab_rewards, container, false);
        activity = getActivity();
        list = (ListView) view.findViewById(R.id.list_rewards);
        // The fetch is started from onCreateView, so every rebuild of the view requests the
        // rewards again.
        get_rewards();
        return view;
    }

    private void get_rewards() {
        AsyncHttpClient clientt = new AsyncHttpClient();
        // The app name from resources is sent as the User-Agent of the request.
        clientt.addHeader("User-Agent", activity.getResources().getString(R.string.app_name));
        clientt.get(MainActivity.URL_HOST + "rewards.json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ArrayList<data_rewards> data_rew = new ArrayList<>();
                try {
                    // The body is decoded with the platform default charset. A top-level object
                    // without a "rewards" array throws JSONException before any row is read.
                    JSONArray channels = new JSONObject(new String(responseBody)).getJSONArray("rewards");
                    for (int i = 0; i < channels.length(); i++) {
                        JSONObject data = channels.getJSONObject(i);
                        // All three fields are read with getString, so an entry missing any of
                        // them throws and ends the loop.
                        data_rew.add(new data_rewards(data.getString("title"), data.getString("points"),
                                data.getString("dolar")));
                    }
                } catch (JSONException e) {
                    // On a parse error the rows already added are kept and still shown below. For
                    // example, if the third entry lacks "dolar", the first two appear.
                    Log.d("rewards", "" + e);
                }
                // Runs after a parse error too, and replaces any earlier adapter. An empty list
                // gives an empty ListView.
                list.setAdapter(new Adapter_rewards(activity, data_rew));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
}
