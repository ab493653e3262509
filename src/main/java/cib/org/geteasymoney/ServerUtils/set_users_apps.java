/*
 * Reports the status of an app offer to set_user_apps_status.php from a background task. The
 * report carries type, title, app name, bonus, status and icon, plus the push token as
 * "signature". set_apps stores its arguments, cuts the bonus down to its first run of digits, and
 * starts a fresh task. When each task ends, successful or not, the static counter finish goes up
 * by one.
 */
package cib.org.geteasymoney.ServerUtils;

import android.app.Activity;
import android.os.AsyncTask;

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

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class set_users_apps {
    /**
     * Incremented on the UI thread and never reset here. It counts finished tasks, not successful
     * posts.
     */
    public static int finish = 0;
    Activity activ;
    String type, app_name, status, title, bonus, icon;

    public void set_apps(Activity activity, String type, String title, String app_name, String bonus, String status, String icon) {

        this.activ = activity;
        this.type = type;
        this.app_name = app_name;
        this.status = status;
        this.bonus = bonus;
        this.title = title;
        this.icon = icon;

        // keep only the first number of the bonus text
        Pattern regex = Pattern.compile("[0-9]+");
        // A null bonus throws NullPointerException here, before any task starts.
        Matcher regexMatcher = regex.matcher(this.bonus);
        // Only the first run of digits is kept: "Get 150 points" becomes "150" and "2x 300"
        // becomes "2". Text without digits is sent unchanged.
        if (regexMatcher.find()) {
            this.bonus = regexMatcher.group(0);
        }

        // A new task per call, since an AsyncTask executes only once.
        set_user_apps set = new set_user_apps();
        set.execute();
    }

    class set_user_apps extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {

                List<NameValuePair> nameValuePairss = new ArrayList<NameValuePair>(8);
                nameValuePairss.add(new BasicNameValuePair("id", MainActivity.user_device_id));
                nameValuePairss.add(new BasicNameValuePair("type", type));
                nameValuePairss.add(new BasicNameValuePair("bonus", bonus));
                nameValuePairss.add(new BasicNameValuePair("app_name", app_name));
                nameValuePairss.add(new BasicNameValuePair("status", status));
                nameValuePairss.add(new BasicNameValuePair("title", title));
                nameValuePairss.add(new BasicNameValuePair("icon", icon));
                // The signature is MainActivity.useToken as read at send time.
                nameValuePairss.add(new BasicNameValuePair("signature", MainActivity.useToken));

                try {
                    HttpClient httpclients = new DefaultHttpClient();
                    HttpPost httpposts = new HttpPost(MainActivity.URL_HOST+"set_user_apps_status.php");
                    httpposts.setEntity(new UrlEncodedFormEntity(nameValuePairss, "UTF-8"));
                    httpposts.addHeader("User-Agent", activ.getResources().getString(R.string.app_name));
                    ResponseHandler<String> responseHandlers = new BasicResponseHandler();
                    httpclients.execute(httpposts, responseHandlers);
                } catch (Exception ex) {
                }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Runs even when the post threw, because the exception is swallowed above.
            finish=finish+1;
        }
    }
}
