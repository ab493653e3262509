/*
 * Shows the user's history records of type "rewards" in a list, loaded 15 rows at a time with more
 * pages fetched when the user reaches the end of the list. onCreateView starts the first request
 * and wires pull-to-refresh, which resets offset to 0. get_users_data requests the current offset,
 * and its callbacks add the parsed rows to the static data_hist list. The first page also totals
 * the rows' points, rebuilds the adapter and, when success is 15, installs the scroll listener
 * that requests the next page. Unlike the other two tabs, the spinner and loading flag for later
 * pages are set in onStart rather than onProgress.
 */
package cib.org.geteasymoney.Tabs_history;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import cib.org.geteasymoney.Adapters.Adapter_history;
import cib.org.geteasymoney.R;
import cib.org.geteasymoney.activities.MainActivity;
import cib.org.geteasymoney.data.data_history;
import cib.org.geteasymoney.dialogs.CustomProgressDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab_rewards extends Fragment {
    View view;
    Activity activity;
    public static Handler handler;
    /**
     * Static, so its rows are shared by every instance of this class; a first page clears it and
     * later pages add to it.
     */
    public static ArrayList<data_history> data_hist = new ArrayList<>();
    SwipeRefreshLayout mSwipeRefreshLayout;
    ListView list;
    Adapter_history my_adapter;
    CustomProgressDialog dialog;
    /**
     * Row offset of the page being requested; pull-to-refresh sets it to 0 and each scroll load
     * adds 15.
     */
    int offset = 0;
    /**
     * success value from the latest parsed response; the scroll listener is installed and fires
     * only while this is 15.
     */
    int succes = 0;
    /**
     * True from the start of a later page's request until it succeeds or fails, so only one later
     * page loads at a time.
     */
    boolean loading = false;
    /**
     * onRetry count, kept across requests and reset to 0 on reaching 2.
     */
    int rentry = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tab_history_rewards, container, false);
        activity = getActivity();
        // The static handler is reassigned for each new view, so Tab_rewards.handler always
        // reaches the latest instance, and each message's what is passed to process.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                process(msg.what);
            }
        };
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.action_barr_bar_up,
                R.color.pending,
                R.color.set_click,
                R.color.edit_text_color);
        dialog = new CustomProgressDialog(activity);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                offset = 0;
                loading = false;
                get_users_data();
            }
        });
        // onStart skips the spinner when offset is 0, so the first load turns it on here.
        mSwipeRefreshLayout.setRefreshing(true);
        get_users_data();

        return view;
    }

    void process(int i) {}

    private void get_users_data() {
        // A fresh client is built for every request, sending the app_name string resource as its
        // User-Agent header.
        final AsyncHttpClient clientt = new AsyncHttpClient();
        clientt.addHeader("User-Agent", activity.getResources().getString(R.string.app_name));
        // Requests type=rewards; for offset 15 the query ends in "&type=rewards&offset=15".
        clientt.get(MainActivity.URL_HOST + "get_user_history.php?id=" + MainActivity.user_device_id.trim() + "&type=rewards&offset=" + Integer.toString(offset), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // Done in onStart, so the spinner and the loading flag are set once per request,
                // before any response data. Later pages block further scroll loads.
                if (offset != 0) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    loading = true;
                }
            }

            @Override
            public void onProgress(long b, long t) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A first page replaces the list, only now that its rows have come.
                if (offset == 0)
                    data_hist.clear();
                try {
                    // The bytes are decoded with the default charset and must form a JSON object
                    // with a "success" string holding an integer and a "data_user" array.
                    JSONObject json = new JSONObject(new String(responseBody));
                    succes = Integer.parseInt(json.getString("success"));
                    JSONArray channels = json.getJSONArray("data_user");
                    for (int i = 0; i < channels.length(); i++) {
                        JSONObject data = channels.getJSONObject(i);
                        data_hist.add(new data_history(data.getString("url"), data.getString("name"),
                                data.getString("data_time"), data.getString("credit"), data.getString("state")));
                    }
                } catch (JSONException e) {
                    // A JSON error is only logged. Rows read before it remain, and succes is not
                    // updated if the error came before it was read.
                    Log.d("user_data", "" + e);
                }
                // The list view and adapter are rebuilt on every first-page load, including after
                // pull-to-refresh.
                if (offset == 0) {
                    // Adds every row's getPoints() as an int over the whole list, which here holds
                    // only the first page. parseInt throws on a non-integer value, and this loop
                    // is outside the try.
                    int cred = 0;
                    for(int i = 0; i < data_hist.size(); i++)
                    {
                        cred += Integer.parseInt(data_hist.get(i).getPoints());
                    }
                    list = (ListView) view.findViewById(R.id.list_view_tab_rewards);
                    my_adapter = new Adapter_history(activity, data_hist);
                    list.setAdapter(my_adapter);

                    // The ListView found above is the same each time, so an earlier listener may
                    // remain; its own succes test keeps it from loading when succes is not 15.
                    if (succes == 15)
                        register_on_scroll();

                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // The rows have already been added; a succes of 0 only skips notifying the
                    // adapter.
                    if (succes != 0)
                        my_adapter.notifyDataSetChanged();
                    loading = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Clearing loading lets a later scroll to the end issue another request, for the
                // same page if a later page failed.
                loading = false;
                // Example: if offset 45 fails, offset returns to 30, and the next scroll to the
                // end retries 45. A failed first page leaves offset at 0 and data_hist unchanged.
                if (offset > 0)
                    offset = offset - 15;
            }

            @Override
            public void onRetry(int retryNo) {
                // The third onRetry call cancels requests for the activity, clears the count and
                // stops the spinner; the two before it only add to the count.
                if (rentry == 2) {
                    rentry = 0;
                    clientt.cancelRequests(activity, false);
                    mSwipeRefreshLayout.setRefreshing(false);
                } else
                    rentry++;
            }
        });
    }

    public void register_on_scroll() {
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int first, int visible, int total_items) {
                // Example: 15 rows, first 9 and 6 visible gives 9 + 6 = 15, so the end is reached.
                // With 0 rows the test fails.
                if ((first + visible == total_items) && !(total_items == 0)
                        && succes == 15 && !loading) {
                    // Pages step by 15 here: 0, 15, 30. loading is set at once, so the scroll
                    // events that follow start no second request.
                    loading = true;
                    offset = offset + 15;
                    get_users_data();
                }
            }
        });
    }
}
