/*
 * Records one history entry on the server by posting device id, title, credit, status, type and
 * image URL as a UTF-8 form to set_user_history.php from a background AsyncTask. set_history
 * copies its arguments into fields, and the inner task reads those fields on its worker thread.
 * The response and any error are discarded, so callers get no confirmation that the entry was
 * stored.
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

public class set_user_history {
    public static int finish = 0;
    Activity activ;
    String credit,status,type,device_id,title,image;
    public void set_history(Activity activity, String title, String credit, String status, String type, String image) {
        activ=activity;
        this.credit=credit;
        this.status=status;
        this.type=type;
        this.title=title;
        this.image=image;
        device_id= MainActivity.user_device_id;
        // A new task is created on every call because an AsyncTask can execute only once. This
        // lets one instance be reused, although each call overwrites the fields the previous task
        // may still be reading.
        set_history_data set=new set_history_data();
        set.execute();
    }
    class set_history_data extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> nameValuePairss = new ArrayList<NameValuePair>(6);
            // The id is read from MainActivity at send time, not from the device_id field captured
            // in set_history.
            nameValuePairss.add(new BasicNameValuePair("id", MainActivity.user_device_id));
            // The server's "name" field receives the title, and its "url" field (below) receives
            // the image.
            nameValuePairss.add(new BasicNameValuePair("name", title));
            nameValuePairss.add(new BasicNameValuePair("credit",  credit));
            nameValuePairss.add(new BasicNameValuePair("status",  status));
            nameValuePairss.add(new BasicNameValuePair("type",  type));
            nameValuePairss.add(new BasicNameValuePair("url", image));
            try{
                HttpClient httpclients = new DefaultHttpClient();
                HttpPost httpposts = new HttpPost(MainActivity.URL_HOST+"set_user_history.php");
                httpposts.setEntity(new UrlEncodedFormEntity(nameValuePairss, "UTF-8"));
                httpposts.addHeader( "User-Agent", activ.getResources().getString(R.string.app_name));
                ResponseHandler<String> responseHandlers = new BasicResponseHandler();
                // BasicResponseHandler throws for statuses of 300 and above. Those throws land in
                // the empty catch together with network errors.
                httpclients.execute(httpposts, responseHandlers);}
            catch (Exception ex) {}
            return null;
        }
        @Override
        protected void onPostExecute(String file_url) {
        }
    }
}
