/*
 * Fetches the user's profile from the server by device id and copies every field into static
 * MainActivity fields, then redraws the options menu. The balance held before the request is kept
 * in last_money so other code can compare it with the refreshed one. After parsing, a server
 * version newer than the local one opens app_url and finishes the main activity. Otherwise a
 * caller passing type "start" gets message 1 on MainActivity.handler. A non-empty profile image
 * loads separately and, when done, signals the profile fragment's handler.
 */
package cib.org.geteasymoney.ServerUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Toast;

import cib.org.geteasymoney.R;
import cib.org.geteasymoney.activities.MainActivity;
import cib.org.geteasymoney.fragments.fragment_user_profille;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class get_user_money {
    public void get_user_money(final Activity act, final String type){

        // Runs before the request is sent, so last_money holds the previous balance. A user_money
        // that is not an integer string throws NumberFormatException here, and nothing in this
        // method catches it.
        MainActivity.last_money=Integer.parseInt(MainActivity.user_money);

            AsyncHttpClient clientt = new AsyncHttpClient();
            clientt.addHeader("User-Agent", act.getResources().getString(R.string.app_name));
            // The GET returns at once; onSuccess or onFailure runs later, so callers cannot read
            // the refreshed fields right after this call.
            clientt.get( MainActivity.URL_HOST+ "get_user_money.php?id=" + MainActivity.user_device_id, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // called when response HTTP status is "200 OK"
                    try {
                        // Expects an object with array "data_user" whose first element holds every
                        // field. A missing key or an empty array throws JSONException, which is
                        // caught below. Fields assigned before the failing key keep their new
                        // values and the rest keep their old ones.
                        JSONObject json = new JSONObject(new String(response));
                        JSONArray arr = json.getJSONArray("data_user");
                        JSONObject obj = arr.getJSONObject(0);

                        MainActivity.user_money=obj.getString("money");
                        MainActivity.invit_code=obj.getString("inv_code");
                        MainActivity.referals_user=obj.getString("referals");
                        // The Integer.parseInt calls throw NumberFormatException on non-numeric
                        // text, and the JSONException catch below does not cover that.
                        MainActivity.app_version_server=Integer.parseInt(obj.getString("app_version"));
                        MainActivity.app_url=obj.getString("app_url");
                        MainActivity.rate_app=Integer.parseInt(obj.getString("rate_app"));
                        MainActivity.daily_bonus=Integer.parseInt(obj.getString("daily_bonus"));
                        MainActivity.facebook_share=Integer.parseInt(obj.getString("facebook_share"));
                        MainActivity.interstitial_state=Integer.parseInt(obj.getString("interstitial_state"));

                        MainActivity.user_name=obj.getString("name");
                        MainActivity.user_email=obj.getString("email");
                        MainActivity.suport_email=obj.getString("suport_email");
                        // The invite code is appended directly to the server's base link. For
                        // example, a base of "x" and an inv_code of "42" give "x42".
                        MainActivity.user_referal_link= obj.getString("referal_link") + MainActivity.invit_code;

                        // Text of length 0 or 1 counts as no image. The else branch still stores
                        // it, but nothing loads, so user_image_bitmap keeps its earlier bitmap.
                        if(obj.getString("image").length()>1){
                            MainActivity.user_image_text=obj.getString("image");
                            ImageLoader imageLoader = ImageLoader.getInstance();
                            // The image loader is initialised with the default configuration on
                            // every refresh that has an image.
                            imageLoader.init(ImageLoaderConfiguration.createDefault(act));
                            imageLoader.loadImage(obj.getString("image"), new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    MainActivity.user_image_bitmap=loadedImage;
                                    // Message 1 asks the profile fragment to redraw with the new
                                    // bitmap. It is skipped while the fragment has no handler set.
                                    if (fragment_user_profille.handler != null) fragment_user_profille.handler.sendEmptyMessage(1);
                                }
                            });
                        }else {MainActivity.user_image_text=obj.getString("image");}

                        // Derived from the user_money just stored, so money_count and user_money
                        // agree after a successful parse.
                        MainActivity.money_count = Integer.parseInt(MainActivity.user_money);
                        ActivityCompat.invalidateOptionsMenu(MainActivity.activity_main);

                    } catch (JSONException e) {
                        Toast.makeText(act, e.toString(), Toast.LENGTH_LONG).show();
                    }

                    // Runs even when parsing failed, comparing against whatever app_version_server
                    // held from an earlier refresh.
                    if(MainActivity.app_version_local<MainActivity.app_version_server){
                        Toast.makeText(act, "Download new app version", Toast.LENGTH_LONG).show();
                        try {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.app_url));
                            MainActivity.activity_main.startActivity(browserIntent);
                        } catch (Exception non) {

                        }
                        // The main activity finishes whether or not a browser could open the link,
                        // because the exception above is swallowed.
                        MainActivity.activity_main.finish();
                    }else{
                        // Only "start" callers are notified. set_user_money passes "null", so
                        // refreshes after a deposit send no message.
                        if(type.equals("start")){
                            MainActivity.handler.sendEmptyMessage(1);
                        }
                    }


                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // A failure only shows the error text, and every static field keeps its
                    // previous value.
                    Toast.makeText(act, e.toString(), Toast.LENGTH_LONG).show();
                }
            });


    }
}
