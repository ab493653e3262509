/*
 * Posts a new balance for this device to add_new_user.php with upd=update. When the task ends,
 * whether or not the post succeeded, it refreshes the profile through get_user_money so the static
 * fields match the server. The one task is created in the constructor, and an AsyncTask executes
 * only once. Each instance therefore supports a single set_user_money call; a second call throws
 * IllegalStateException.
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

public class set_user_money {
    String id="";
    String money;
    Activity activ;
    execute_post_money posty;
    List<NameValuePair> nameValue;
    HttpPost httppost_money;

    public set_user_money(){
        posty = new execute_post_money();
    }
    public void set_user_money(Activity act,String mon) {
            // Trimming drops surrounding whitespace from the id. A null user_device_id throws
            // NullPointerException here.
            id = MainActivity.user_device_id.trim();
            money = mon;
            // set before starting the task, the background thread reads it
            activ = act;
            posty.execute();
    }
    class execute_post_money extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The form and request are built in onPreExecute on the calling thread, after id and
            // money are set, so their values are fixed before the background work starts.
            nameValue = new ArrayList<NameValuePair>(3);
            nameValue.add(new BasicNameValuePair("id", id));
            nameValue.add(new BasicNameValuePair("money", money));
            nameValue.add(new BasicNameValuePair("upd", "update"));
            httppost_money = new HttpPost(MainActivity.URL_HOST+ "add_new_user.php");
        }
        @Override
        protected String doInBackground(String... args) {
            try{
                HttpClient httpclient = new DefaultHttpClient();
                httppost_money.setEntity(new UrlEncodedFormEntity(nameValue, "UTF-8"));
                httppost_money.addHeader( "User-Agent", activ.getResources().getString(R.string.app_name));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                // Every Throwable is swallowed, so a failed post leaves no trace apart from the
                // refresh that follows.
                httpclient.execute(httppost_money, responseHandler);
            }
            catch(Throwable e){}
            return null;
        }
        @Override
        protected void onPostExecute(String file_url){
            // Runs on the UI thread after the post. Type "null" keeps get_user_money from sending
            // its "start" message.
            get_user_money money = new get_user_money();
            money.get_user_money(MainActivity.activity_main,"null");
        }
    }
}
