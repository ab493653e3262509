/*
 * Sends profile and registration data to add_new_user.php from a background task: device id, push
 * token, update mode, local app version, name, email and image. As in set_user_money, the single
 * task is built in the constructor, so each instance serves one set_user_token call. Errors are
 * written to the debug log and otherwise ignored, and nothing runs after completion. A static
 * helper formats epoch milliseconds as a date string.
 */
package cib.org.geteasymoney.ServerUtils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import cib.org.geteasymoney.R;
import cib.org.geteasymoney.activities.MainActivity;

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

public class set_user_token {
    String token;
    String type;
    Activity activ;
    set_data_db posty;
    public set_user_token(){
        posty = new set_data_db();
    }
    public void set_user_token(Activity act,String token,String type) {

        // The form below reads MainActivity.useToken at send time rather than this field.
        this.token = token;
        this.type = type;
        // set before starting the task, the background thread reads it
        activ = act;
        posty.execute();


    }
    /**
     * Formats epoch milliseconds in the default time zone with the given SimpleDateFormat pattern.
     * For example, 0 with "yyyy" gives "1970" east of UTC and "1969" west of it. An invalid
     * pattern throws IllegalArgumentException. A new formatter per call means callers share no
     * formatter state.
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
    class set_data_db extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
            // All values except "upd" are read from MainActivity when the background thread runs,
            // not when set_user_token is called.
            nameValuePairs.add(new BasicNameValuePair("id", MainActivity.user_device_id));
            nameValuePairs.add(new BasicNameValuePair("token", MainActivity.useToken));
            // The type argument goes in the same "upd" field that set_user_money fills with
            // "update" on this endpoint.
            nameValuePairs.add(new BasicNameValuePair("upd", type));
            // The local version is sent as a decimal string; the server's version comes back
            // through get_user_money.
            nameValuePairs.add(new BasicNameValuePair("app_version", Integer.toString(MainActivity.app_version_local)));
            nameValuePairs.add(new BasicNameValuePair("name", MainActivity.user_name));
            nameValuePairs.add(new BasicNameValuePair("email", MainActivity.user_email));
            // This may be the short placeholder text that get_user_money stores when the server
            // has no image.
            nameValuePairs.add(new BasicNameValuePair("image", MainActivity.user_image_text));
            try{
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(MainActivity.URL_HOST+ "add_new_user.php");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                httppost.addHeader( "User-Agent", activ.getResources().getString(R.string.app_name));
                httpclient.execute(httppost, responseHandler);
            }
            catch (Exception ex) {Log.d("erorr",""+ex);}
            return null;
        }
        @Override
        protected void onPostExecute(String file_url) {

        }
    }
}
