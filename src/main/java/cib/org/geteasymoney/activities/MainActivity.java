/*
 * Runs the main screen of a rewards app. It identifies the device, registers it with the server
 * along with its push token and app version, then waits for a message on the static handler before
 * building the two-page offers/rewards pager. On every resume it shows push messages saved while
 * in the background, restarts the survey SDK, listens for local push broadcasts and asks the
 * server for pending app-install offers, crediting points for each one whose package is now
 * installed. Survey callbacks credit the survey price, and the action bar's money item animates a
 * balance held in static fields. Many static fields and the static handler carry state between
 * this activity and the dialogs and server helpers it passes itself to.
 */
package cib.org.geteasymoney.activities;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cib.org.geteasymoney.Adapters.Tab_Adapter;
import cib.org.geteasymoney.R;
import cib.org.geteasymoney.ServerUtils.get_user_money;
import cib.org.geteasymoney.ServerUtils.set_user_history;
import cib.org.geteasymoney.ServerUtils.set_user_money;
import cib.org.geteasymoney.ServerUtils.set_users_apps;
import cib.org.geteasymoney.data.data_app_offers;
import cib.org.geteasymoney.data.data_notifications;
import cib.org.geteasymoney.dialogs.CustomProgressDialog;
import cib.org.geteasymoney.dialogs.alert_dialog;
import cib.org.geteasymoney.dialogs.dialog_notification_list;
import cib.org.geteasymoney.dialogs.pollfish_on_recive_dialog;
import cib.org.geteasymoney.fragments.fragment_user_profille;
import cib.org.geteasymoney.gckesseging.util.NotificationUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pollfish.constants.Position;
import com.pollfish.interfaces.PollfishClosedListener;
import com.pollfish.interfaces.PollfishOpenedListener;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.pollfish.interfaces.PollfishSurveyNotAvailableListener;
import com.pollfish.interfaces.PollfishSurveyReceivedListener;
import com.pollfish.interfaces.PollfishUserNotEligibleListener;
import com.pollfish.main.PollFish;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.white.mobi.sdk.WMManager;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.ResponseHandler;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.BasicResponseHandler;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.hockeyapp.android.CrashManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements
        ActionBar.TabListener, View.OnClickListener,
        PollfishSurveyNotAvailableListener, PollfishOpenedListener,
        PollfishClosedListener, PollfishSurveyCompletedListener,
        PollfishUserNotEligibleListener, PollfishSurveyReceivedListener {
    /**
     * Holds the most recently created instance, which callbacks use as the context for dialogs and
     * server helpers; onCreate reassigns it.
     */
    public static Activity activity_main;
    public static CallbackManager callbackManager;
    public static CustomProgressDialog dialog_pollfish;
    /**
     * Static so that code outside the activity can post to it. It is created in onCreate only
     * after a device ID has been found.
     */
    public static Handler handler;
    public static PollFish pollfish_static;
    public static String user_money = "0";
    public static String dolar_payd = "0";
    public static String invit_code = "";
    public static String referals_user = "hfd";
    public static int app_version_local = 0;
    public static String suport_email = "support@mail.example";
    public static int app_version_server = 0;
    public static int interstitial_state = 1;
    public static int rate_app = 0;
    public static int daily_bonus = 0;
    public static int facebook_share = 0;
    public static String app_url = "";
    public static String useToken = "";
    public static String URL_HOST = "https://server.example/app/";
    public static String PRIVACY_POLICY = "https://server.example/site/privacy_policy.php";
    public static String user_name = "";
    public static String user_email = "";
    public static String user_referal_link = "";
    public static String user_image_text = "";
    public static Bitmap user_image_bitmap = null;
    /**
     * Built once from URL_HOST when the class loads, so reassigning URL_HOST later leaves these
     * two paths unchanged.
     */
    public static String rewards_image = URL_HOST + "icons/rewards.png";
    public static String pollfish_image = URL_HOST + "icons/pollfish.png";
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Notifications parsed by show_push_messages, shared statically with the dialog that lists
     * them.
     */
    public static ArrayList<data_notifications> data_notif = new ArrayList<>();
    /**
     * Read and cleared by onPollfishSurveyNotAvailable; when it is false that callback only logs.
     */
    public static boolean polfis_state = false;
    public static String pollfishAppKey = "YOUR_POLLFISH_API_KEY";
    /**
     * Holds the price of the last completed survey until the delayed credit reads it.
     */
    static int price = 0;
    public static boolean pollfish_dialog_state = false;
    /**
     * Start and end values for the balance count-up animation in the action bar.
     */
    public static int last_money = 0;
    public static int money_count = 0;
    String activ_title = "Get Easy Money";
    /**
     * Running total, kept as a string, of the points credited for installed offers.
     */
    String tempor_money = "0";
    /**
     * Offers from the latest pending-apps reply, indexed in step with the JSON array.
     */
    ArrayList<data_app_offers> list_apps_sql = new ArrayList<>();
    LinearLayout offerts, rewards;
    CustomProgressDialog dialog_loading;
    static RelativeLayout notifCount;
    static TextView money_action;
    static ImageView money_icon;

    /**
     * Stays null when onCreate returns early for lack of a device ID.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * "0" doubles as the missing value in the checks in onCreate.
     */
    public static String user_device_id = "0";

    private Tab_Adapter mAdapter;
    /**
     * Null until initialize_tabs runs.
     */
    public ViewPager viewPager;

    /**
     * Order matters here. The loading dialog shown first is dismissed only at the end of
     * initialize_tabs, and the device ID must be resolved before anything else because the
     * registration post and the offer queries send it to the server. If no ID can be obtained, the
     * method shows an alert and returns before the SDKs, the broadcast receiver and the handler
     * are created, so the receiver stays null and onResume skips registering it.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null) {
            getActionBar().setIcon(R.color.transparent);
            getActionBar().setTitle(
                    Html.fromHtml("<h2><span style=\"font-family:comic sans ms,cursive;\"><strong><em>"
                            + activ_title + "</em></strong></span></h2>"));
        }

        setContentView(R.layout.activity_main);
        activity_main = this;
        dialog_loading = new CustomProgressDialog(activity_main);
        dialog_loading.showProgressDialogStyle();
        dialog_pollfish = new CustomProgressDialog(activity_main);
        // Local version number sent as app_version in the registration post.
        app_version_local = 43;

        //get device id
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        // The hardware device ID is tried first, and only when the phone-state permission is
        // already granted. No permission request is made here, so without the permission the value
        // stays "0" and the secure Android ID below is used instead.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            try {

                final TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                user_device_id = mngr.getDeviceId();
            } catch (Exception ex) {
                user_device_id = "0";
            }
        }

        // getDeviceId can return null, so both null and the "0" default count as missing.
        if (user_device_id == null || user_device_id.equals("0")) {
            try {
                user_device_id = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception ex) {
                user_device_id = "0";
            }

            // Returning here leaves the loading dialog dismissed and no pager built, so the user
            // only sees the alert.
            if (user_device_id == null || user_device_id.equals("0")) {
                dialog_loading.dismissDialogStyle();
                alert_dialog mess = new alert_dialog();
                mess.alert_dialog_show(activity_main, "Device ID", "Can't get valid Device ID, Please send device name, model, android version on email: support@mail.example", "null");
                return;
            }

        }

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // One receiver handles both local broadcast actions registered in onResume.
        // "registrationComplete" subscribes to the global topic and reruns displayFirebaseRegId so
        // that the new token is posted to the server. "pushNotification" refreshes the balance and
        // shows the pushed title, message and image in an alert.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // gcm successfully registered
                    // now subscribe to `global` topic to receive app wide
                    // notifications
                    FirebaseMessaging.getInstance().subscribeToTopic(
                            "global");
                    displayFirebaseRegId();
                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    get_user_money money = new get_user_money();
                    money.get_user_money(activity_main, "null");


                    alert_dialog po_al = new alert_dialog();
                    po_al.alert_dialog_show(activity_main, intent
                                    .getStringExtra("title"),
                            intent.getStringExtra("message"),
                            intent.getStringExtra("image"));
                }
            }
        };

        // Reads whatever token is already stored and starts the first registration post, even if
        // no token has been saved yet.
        displayFirebaseRegId();

        // Message 1 builds the pager and dismisses the loading dialog. It is not sent here, so
        // viewPager stays null until some other code posts it. Message 2 opens the credit history
        // screen.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case 1:
                        initialize_tabs();

                        break;

                    case 2:
                        Intent in = new Intent(MainActivity.this,
                                Credit_History.class);
                        startActivity(in);
                        break;

                }
            }
        };


    }

    /**
     * Copies the saved push registration ID into useToken before launching set_data_db, because
     * that task reads useToken on its background thread when it builds the post body. With no
     * saved token, useToken becomes null.
     */
    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(
                "ah_firebase", Context.MODE_PRIVATE);
        String regId = pref.getString("regId", null);
        useToken = regId;
        Log.e(TAG, "Firebase reg id: " + regId);


        if (!TextUtils.isEmpty(regId)) {

        }


        // A new task instance is made on each call because an AsyncTask can only be executed once.
        set_data_db dat = new set_data_db();
        dat.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the offers/rewards pager and wires both header buttons and page changes, so the
     * highlighted button and the action bar title follow the current page. Page 0 is Offers and
     * page 1 is Rewards. onClick and onTabSelected work only once this has run, because they use
     * viewPager.
     */
    public void initialize_tabs() {


        StartAppAd.disableSplash();
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);


        offerts = (LinearLayout) findViewById(R.id.offerts_btn);
        rewards = (LinearLayout) findViewById(R.id.rewards_btn);

        // Offers starts highlighted because the pager opens on page 0.
        offerts.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_click_efect));
        rewards.setBackgroundResource(0);
        offerts.setOnClickListener(this);
        rewards.setOnClickListener(this);

        // Initilization
        viewPager = (ViewPager) findViewById(R.id.pager);
        mAdapter = new Tab_Adapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        viewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Highlighting is exclusive: the selected button gets the pressed drawable
                        // and the other button's background is removed. Positions other than 0 and
                        // 1 change nothing.
                        if (position == 0) {
                            offerts.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_click_efect));
                            rewards.setBackgroundResource(0);
                            activ_title = "Offers";
                            getActionBar().setTitle(Html.fromHtml("<h2><span style=\"font-family:comic sans ms,cursive;\"><strong><em>"
                                    + activ_title + "</em></strong></span></h2>"));
                        }
                        if (position == 1) {
                            offerts.setBackgroundResource(0);
                            rewards.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_click_efect));
                            activ_title = "Rewards";
                            getActionBar().setTitle(Html.fromHtml("<h2><span style=\"font-family:comic sans ms,cursive;\"><strong><em>"
                                    + activ_title + "</em></strong></span></h2>"));
                        }


                    }
                });


        dialog_loading.dismissDialogStyle();

        if (interstitial_state == 1) {
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab,
                                FragmentTransaction fragmentTransaction) {
    }

    /**
     * Keeps the pager in step with an action bar tab, using the tab's position as the page index.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab,
                              FragmentTransaction fragmentTransaction) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab,
                                FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onClick(View v) {
        // Both header buttons share this listener and are told apart by view ID.
        if (v.getId() == R.id.offerts_btn) {
            viewPager.setCurrentItem(0);
        }
        if (v.getId() == R.id.rewards_btn) {
            viewPager.setCurrentItem(1);
        }


    }

    /**
     * Messages that arrived while the app was in the background are kept under the "json" key as
     * an object whose keys are "0", "1" and so on. Each key maps to an array whose first element
     * holds title, message and image. For example, an object with keys "0" and "1" has length 2
     * and opens the list dialog, while a single entry opens a plain alert built from
     * data_notif.get(0). The preferences are cleared afterwards so each stored batch is shown
     * once, and any other exception is swallowed by the outer catch.
     */
    public void show_push_messages() {
        try {
            // data_notif is static and shared with the list dialog, so it is emptied before
            // refilling to avoid showing old messages again.
            data_notif.clear();
            SharedPreferences pref = getApplicationContext()
                    .getSharedPreferences("mesage-background", Context.MODE_PRIVATE);
                        /* Show the messages stored while the app was in the background */
            if (!pref.getAll().isEmpty()) {
                String json = pref.getString("json", null);

                // The balance is refreshed whenever stored messages exist, before they are parsed.
                get_user_money money = new get_user_money();
                money.get_user_money(this, "null");

                try {
                    JSONObject respo_obj = new JSONObject(json);
                    for (int i = 0; i < respo_obj.length(); i++) {
                        JSONArray arr = respo_obj.getJSONArray(Integer
                                .toString(i));
                        JSONObject app_data = arr.getJSONObject(0);
                        data_notif
                                .add(new data_notifications(app_data
                                        .getString("title"), app_data
                                        .getString("message"), app_data
                                        .getString("image")));
                    }

                    if (respo_obj.length() > 1) {
                        dialog_notification_list no = new dialog_notification_list();
                        no.alert(activity_main, data_notif);
                    } else {
                        alert_dialog po_al = new alert_dialog();
                        po_al.alert_dialog_show(activity_main, data_notif
                                .get(0).getTitle(), data_notif.get(0)
                                .getMessage(), data_notif.get(0)
                                .getImage());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SharedPreferences.Editor editor = pref.edit();
                editor.clear();
                editor.apply();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs on every return to the screen, so the stored push messages, the survey SDK, the
     * receiver registration and the pending-offer check all repeat each time.
     * pollfish_dialog_state is set true here, so a survey arriving while the screen is visible
     * triggers the ready dialog.
     */
    protected void onResume() {
        super.onResume();
        checkForCrashes();
        show_push_messages();

        pollfish_dialog_state = true;
        PollFish.customInit(activity_main, pollfishAppKey, Position.MIDDLE_LEFT, 5);
        PollFish.show();
        WMManager.onResume(this);

        // register GCM registration complete reciever (none without a device id)
        if (mRegistrationBroadcastReceiver != null) {
            // The same receiver is registered under two separate filters. The single
            // unregisterReceiver call in onPause removes it from both.
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));

            // register new push message receiver
            // by doing this, the activity will be notified each time a new message
            // arrives
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    mRegistrationBroadcastReceiver,
                    new IntentFilter("pushNotification"));
        }

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
        // Offers are rechecked on each resume, so an app installed while the user was away is
        // credited on return.
        get_user_apps();

    }

    /**
     * Fetches this device's offers with state "pending". For each offer whose package is found
     * installed, it reports the offer as paid, records a history entry, adds its points to
     * tempor_money and credits them through set_user_money. list_apps_sql is cleared first and
     * gains exactly one item per array entry, so list_apps_sql.get(i) is always the entry just
     * parsed. An HTTP failure does nothing and a JSON error is only logged; nothing is retried.
     */
    private void get_user_apps() {

        list_apps_sql.clear();

        AsyncHttpClient clientt = new AsyncHttpClient();
        clientt.addHeader("User-Agent", getResources().getString(R.string.app_name));
        clientt.get(MainActivity.URL_HOST + "get_user_apps.php?id=" + user_device_id + "&state=" + "pending", new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    JSONObject object = new JSONObject(new String(response));

                    JSONArray channels = object.getJSONArray("data_user");
                    for (int i = 0; i < channels.length(); i++) {

                        JSONObject data = channels.getJSONObject(i);

                        // The second argument is passed as an empty string. The package checked
                        // below comes from getlink() on the stored offer.
                        list_apps_sql.add(new data_app_offers(data.getString("title"), "",
                                data.getString("icon"), data.getString("bonus"), data.getString("app_name")));


                        if (!list_apps_sql.isEmpty()) {

                            Log.d("5555555555555", list_apps_sql.get(i).getTitle());

                            boolean installed = isPackageInstalled(
                                    list_apps_sql.get(i).getlink(),
                                    MainActivity.this);
                            if (installed) {

                                Log.d("5555552111", list_apps_sql.get(i).getTitle());

                                set_users_apps apps = new set_users_apps();
                                apps.set_apps(MainActivity.this, "update", list_apps_sql.get(i).getTitle(), list_apps_sql.get(i).getlink(), list_apps_sql.get(i).getPoints(), "paid", list_apps_sql.get(i).getIcon());

                                // set new user monedy balance
                                tempor_money = Integer.toString((Integer.parseInt(tempor_money) + (Integer.parseInt(list_apps_sql.get(i).getPoints()))));
                                set_user_history histor = new set_user_history();
                                histor.set_history(MainActivity.activity_main, list_apps_sql.get(i).getTitle() + " app install", list_apps_sql.get(i).getPoints(), "Completed", "offers", list_apps_sql.get(i).getIcon());
                                set_user_money mon = new set_user_money();
                                mon.set_user_money(MainActivity.activity_main, list_apps_sql.get(i).getPoints());

                            }

                        }


                        Log.d("user_data", "sql " + data.getString("app_name"));


                    }
                } catch (JSONException e) {
                    Log.d("user_data", e + " users apps");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // progress in loading (can be used to show progress)
            }
        });
    }

    /**
     * Removes the receiver from both action filters before pausing the ad SDK and the activity.
     */
    @Override
    protected void onPause() {
        // unregister GCM registration complete receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mRegistrationBroadcastReceiver);
        WMManager.onPause();
        super.onPause();
    }

    /**
     * Checks existence only: the lookup throws NameNotFoundException for an unknown package, which
     * becomes false.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Formats an epoch time in milliseconds with the given SimpleDateFormat pattern, in the
     * device's default time zone and locale. A pattern such as "dd/MM/yyyy" gives day, month and
     * year separated by slashes. An invalid pattern makes the SimpleDateFormat constructor throw
     * IllegalArgumentException.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified
        // format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        // Create a calendar object that will convert the date and time value in
        // milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    @Override
    public void onPollfishClosed() {
        Log.d("Pollfish", "Survey closed!");
    }

    /**
     * Reinitialises and shows the survey panel when a survey arrives, and offers the ready dialog
     * only while pollfish_dialog_state is true.
     */
    @Override
    public void onPollfishSurveyReceived(boolean playfulSurvey, int surveyPrice) {
        Log.d("Pollfish", "onPollfishSurveyReceived(" + playfulSurvey + " , " + surveyPrice + ")");
        PollFish.customInit(activity_main, pollfishAppKey, Position.MIDDLE_LEFT, 5);
        PollFish.show();
        if (pollfish_dialog_state)
            new pollfish_on_recive_dialog().pollfish_on_recive_show(activity_main, "Pollfish Survey", "A survey is ready for you. Complete it to earn points!", pollfish_image);

    }

    /**
     * The price is stored in the static field, and the credit runs 500 ms later on the looper of
     * the calling thread. The runnable reads price when it runs, not when it is posted. Both the
     * balance update and the history entry use the same amount: a price of 30 adds "30" and
     * records "30".
     */
    @Override
    public void onPollfishSurveyCompleted(boolean playfulSurveys, int surveyPrice) {
        price = surveyPrice;
        Log.d("Pollfish", "Pollfish survey completed - " + "Playful survey: " + playfulSurveys + " with price: " + surveyPrice);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                set_user_money mon = new set_user_money();
                mon.set_user_money(MainActivity.this, Integer.toString(price));

                set_user_history histor = new set_user_history();
                histor.set_history(MainActivity.this, "Pollfish Survey", Integer.toString(price), "Completed", "offers", URL_HOST + "icons/pollfish.png");
            }
        }, 500);
    }

    /**
     * Closes the waiting dialog once the survey is actually on screen.
     */
    @Override
    public void onPollfishOpened() {
        dialog_pollfish.dismissDialogStyle();
        Log.d("Pollfish", "Survey opened!");
    }

    /**
     * The alert appears only for a survey the user asked for, marked by polfis_state. Clearing the
     * flag means the alert shows once per request.
     */
    @Override
    public void onPollfishSurveyNotAvailable() {
        Log.d("Pollfish", "Survey not available!");

        if (polfis_state) {
            dialog_pollfish.dismissDialogStyle();
            alert_dialog mess = new alert_dialog();
            mess.alert_dialog_show(this, "Pollfish Survey", "Pollfish Survey not available!", pollfish_image);
            polfis_state = false;

        }
    }

    @Override
    public void onUserNotEligible() {
        Log.d("Pollfish", "onUserNotEligible()");

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Rebuilds the money action view each time the menu is created, and stores its views in static
     * fields that replace any earlier ones. The text starts at money_count and, when that is
     * positive, counts up from last_money over 2 seconds while the icon spins. Tapping the count
     * opens the profile screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        final View menu_hotlist = menu.findItem(R.id.money).getActionView();


        notifCount = (RelativeLayout) menu_hotlist.findViewById(R.id.notif_count);
        money_action = (TextView) menu_hotlist.findViewById(R.id.money_txt);
        money_icon = (ImageView) menu_hotlist.findViewById(R.id.money_layout);
        money_action.setText(String.valueOf(money_count));
        if (money_count > 0) {
            startCountAnimation(money_action, money_icon, last_money, money_count, 2000);
        }

        notifCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment_user_profille pro = new fragment_user_profille();
                pro.user_profille_show(activity_main);
            }
        });

        return true;
    }

    /**
     * Integer object values are animated through whole-number steps, so a run from 120 to 300
     * shows intermediate integers and ends at 300 after duration milliseconds. The icon turns
     * three full circles (1080 degrees) in one second, independent of the count duration.
     */
    private void startCountAnimation(final TextView count_txt, final ImageView image, int from, int to, long duration) {
        ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                count_txt.setText("" + animation.getAnimatedValue());
            }
        });
        animator.start();

        // Rotate Money Action Item
        image.animate().rotation(360 * 3).setDuration(1000).start();

    }

    private void checkForCrashes() {
        CrashManager.register(this);
    }

    /**
     * Tapping the money item invalidates the menu. onCreateOptionsMenu then runs again and replays
     * the count animation with the current static values.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.money:
                invalidateOptionsMenu();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Posts id, token and app_version for registration in the background. The reply is ignored and
     * any exception is only logged. doInBackground always returns null, and onPostExecute then
     * runs on the UI thread, so the balance fetch with "start" happens whether or not the post
     * succeeded.
     */
    class set_data_db extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... args) {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            nameValuePairs.add(new BasicNameValuePair("id", user_device_id));
            nameValuePairs.add(new BasicNameValuePair("token", useToken));
            nameValuePairs.add(new BasicNameValuePair("app_version", Integer.toString(MainActivity.app_version_local)));
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(URL_HOST + "add_new_user.php");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                httppost.addHeader("User-Agent", getResources().getString(R.string.app_name));
                httpclient.execute(httppost, responseHandler);

            } catch (Exception ex) {
                Log.d("erorr", "" + ex);

            }


            return null;
        }

        protected void onPostExecute(String file_url) {

            get_user_money money = new get_user_money();
            money.get_user_money(MainActivity.this, "start");


        }

    }
}
