/*
 * Asks the server whether the user may still claim a named offer and acts on the answer.
 * verify_offer shows a progress dialog and sends the device id and title. It reads "name" and
 * "status" from the first data_user entry, where status "0" means the offer is available. Rate App
 * and Daily Loyalty Bonus credit points and write history directly. Unity Ads, AdBuddiz and
 * Facebook Share hand off to their own helpers. Any other reply shows an alert. The ad helpers
 * receive the dialog, while the other branches dismiss it here.
 */
package cib.org.geteasymoney.ServerUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import cib.org.geteasymoney.R;
import cib.org.geteasymoney.Tabs.Tab_offers;
import cib.org.geteasymoney.activities.MainActivity;
import cib.org.geteasymoney.dialogs.CustomProgressDialog;
import cib.org.geteasymoney.dialogs.alert_dialog;
import cib.org.geteasymoney.offers.adbuddiz;
import cib.org.geteasymoney.offers.facebook_share;
import cib.org.geteasymoney.offers.unityAds;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class verify_offers_on_server {
    /**
     * These are shared between verify_offer and its callback. A second call before the first reply
     * replaces dialog, and the first callback then works with the newer one.
     */
    CustomProgressDialog dialog;
    String status,req_name;

    public void verify_offer(final Activity activ, final String title, final String icon, final String points){

        dialog = new CustomProgressDialog(activ);
        dialog.showProgressDialogStyle();

            AsyncHttpClient clientt = new AsyncHttpClient();
            clientt.addHeader("User-Agent", activ.getResources().getString(R.string.app_name));
            // The server looks up the offer by the title sent as "name". The branches below
            // compare the name in the reply, not the title argument.
            clientt.get(MainActivity.URL_HOST+"verify_offers.php" + "?id=" + MainActivity.user_device_id.trim() + "&name=" + title.trim(), new AsyncHttpResponseHandler() {

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                }

                @Override
                public void onStart() {
                // called before request is started
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // called when response HTTP status is "200 OK"
                    try {

                        JSONObject json=new JSONObject(new String(response));
                        JSONArray arr=json.getJSONArray("data_user");
                        JSONObject obj=arr.getJSONObject(0);

                        req_name=obj.getString("name");
                        status=obj.getString("status");


                    } catch (JSONException e) {
                        // Returning after dismissing means the branches never run on req_name and
                        // status from a failed parse.
                        Log.d("user_data", "" + e);
                        dialog.dismissDialogStyle();
                        return;
                    }
                    // Comparisons are exact and case-sensitive, and each branch checks only status
                    // "0" as available.
                    if(req_name.equals("Rate App")){
                        if(status.equals("0")){

                            // Crediting, logging and opening the store link all start from this
                            // callback. set_user_money refreshes the profile on its own once its
                            // post ends.
                            set_user_money mon=new set_user_money();
                            mon.set_user_money(activ,points);

                            set_user_history histor=new set_user_history();
                            histor.set_history(activ,"Rate App",points,"Completed","offers",icon);

                            // The local flag changes right away, before the server confirms the
                            // credit. Message 1 asks the offers tab to redraw with it.
                            MainActivity.rate_app=1;
                            Tab_offers.handler.sendEmptyMessage(1);
                            try {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.app_url));
                                MainActivity.activity_main.startActivity(browserIntent);
                            } catch (Exception non) {

                            }


                        }
                        else{
                            alert_dialog mess=new alert_dialog();
                            mess.alert_dialog_show(activ, "Rate App", "You already rated the app",icon);
                        }
                    dialog.dismissDialogStyle();
                }if(req_name.equals("Unity Ads")){
                        if(status.equals("0")){
                            unityAds ads=new unityAds();
                            // The dialog is passed on without being dismissed here, leaving the ad
                            // helper to decide when it closes.
                            ads.open_video(activ,points,icon,dialog);
                        }
                        else{
                            dialog.dismissDialogStyle();
                            alert_dialog mess=new alert_dialog();
                            mess.alert_dialog_show(activ, "Unity Ads", "You have reached your daily limit for watching Unity video. Please visit Get Easy Money tomorrow for new videos",icon);
                        }
                    }
                    if(req_name.equals("Facebook Share")){
                        if(status.equals("0")){
                            facebook_share sh=new facebook_share();
                            // The share uses app_url as its link and the server's offer name as
                            // its title.
                            sh.facebook_share_open(activ,MainActivity.app_url,req_name,icon,points);
                        }else{
                            alert_dialog mess=new alert_dialog();
                            mess.alert_dialog_show(activ, "Facebook Share", "You don't share again today!!!",icon);
                        }
                        dialog.dismissDialogStyle();
                    }
                    if(req_name.equals("Daily Loyalty Bonus")){
                        if(status.equals("0")){
                            // Same order as Rate App: post the balance, record history, and then
                            // tell the user the amount they received.
                            set_user_money mon=new set_user_money();
                            mon.set_user_money(activ,points);
                            set_user_history histor=new set_user_history();
                            histor.set_history(activ,req_name,points,"Completed","offers",icon);

                            alert_dialog mess=new alert_dialog();
                            mess.alert_dialog_show(activ, req_name, "You have received " + points + " Points! Thanks for using App. Please visit us tomorrow to get your new bonus!",icon);

                            // Marks the bonus as taken locally so the offers tab can redraw
                            // without waiting for the next profile refresh.
                            MainActivity.daily_bonus=1;
                            Tab_offers.handler.sendEmptyMessage(1);
                        }else{
                            alert_dialog mess=new alert_dialog();
                            mess.alert_dialog_show(activ, req_name, "You don't get your FREE daily Points again today!!!",icon);
                        }
                        dialog.dismissDialogStyle();
                    }
                    if(req_name.equals("AdBuddiz")){
                        if(status.equals("0")){
                            adbuddiz bui=new adbuddiz();
                            // As with Unity Ads, the dialog goes to the AdBuddiz helper still
                            // showing.
                            bui.oadbuidz_show(activ,points,icon,dialog);
                        }else{
                            dialog.dismissDialogStyle();
                            alert_dialog mess=new alert_dialog();
                            mess.alert_dialog_show(activ, "AdBuddiz", "You have reached your daily limit for watching AdBuddiz video. Please visit Get Easy Money tomorrow for new videos",icon);
                        }
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // A network error or non-2xx status only closes the dialog; the user gets no
                    // message.
                    dialog.dismissDialogStyle();
                }

            });
    }
    /**
     * Same formatter as set_user_token.getDate: epoch milliseconds in the default time zone and
     * the given pattern.
     */
    public static String getDate(long milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

}
