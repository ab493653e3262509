/*
 * Runs a gift redemption: it shows the user's stored email and a redeem button that opens a
 * confirmation dialog. A message whose what is 1, posted to the static handler, starts the payment
 * check. If the balance in MainActivity covers Tab_Rewards.paid_sum, a background POST sends the
 * user's details to set_user_gifts.php. On success the cost is taken from the balance, a pending
 * history entry is recorded and the screen closes. The request and its outcome pass between the
 * AsyncTask stages through the activity's fields rather than through return values.
 */
package cib.org.geteasymoney.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cib.org.geteasymoney.R;
import cib.org.geteasymoney.ServerUtils.get_user_money;
import cib.org.geteasymoney.ServerUtils.set_user_history;
import cib.org.geteasymoney.ServerUtils.set_user_money;
import cib.org.geteasymoney.Tabs.Tab_Rewards;
import cib.org.geteasymoney.dialogs.CustomProgressDialog;
import cib.org.geteasymoney.dialogs.alert_dialog;
import cib.org.geteasymoney.dialogs.message_action_dialog;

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

public class Gifts_Activity extends Activity implements View.OnClickListener {
    public CustomProgressDialog dialogg;
    EditText email_ent;
    LinearLayout radem_btn;
    String activ_title="Gifts";
    HttpPost httppost_money;
    List<NameValuePair> nameValue;
    String response ="";
    /**
     * Static, so it points at the handler of the most recently created instance; posting to it
     * before onCreate runs finds it null.
     */
    public static Handler handler;
    /**
     * Success flag for the last send, written by doInBackground and read in onPostExecute. It is
     * true before any attempt and is reset after a failure.
     */
    boolean email_state = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActionBar() != null) {
            getActionBar().setHomeButtonEnabled(true);
            getActionBar().setLogo(R.drawable.back);
            getActionBar().setTitle(Html.fromHtml("<h2><span style=\"font-family:comic sans ms,cursive;\"><strong><em>" + activ_title + "</em></strong></span></h2>"));
        }

        setContentView(R.layout.gifts_activity);
        // The email field is shown but the keyboard stays closed on entry.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        email_ent = (EditText) findViewById(R.id.email_edit);
        radem_btn = (LinearLayout) findViewById(R.id.radem_btn);
        radem_btn.setOnClickListener(this);
        /**Get data from server**/
        get_user_money money = new get_user_money();
        money.get_user_money(MainActivity.activity_main, "null");
        /**show email**/
        email_ent.setText(MainActivity.user_email);
        /**Listen for requests**/
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int state = msg.what;
                process(state);
            }
        };
    }
    /**
     * Only state 1 does anything; any other message is ignored.
     */
    void process(int state) {
        switch  (state) {
            case 1:
                execute_pay();

                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.radem_btn){
            // An empty email field does nothing, with no prompt; any non-empty text opens the
            // confirmation.
            if(!email_ent.getText().toString().isEmpty()) {

                message_action_dialog dialog = new message_action_dialog();
                dialog.message_dialog(this, "Are you sure?", "pay");
            }

        }
    }

    /**execute payment**/
    private void execute_pay() {
        // A blank balance is treated as missing user data, so parseInt is never reached with it.
        if(!MainActivity.user_money.trim().isEmpty()) {
            // For example, a balance of "500" with paid_sum 300 goes ahead, while "200" shows the
            // insufficient points alert. A balance equal to the price is enough.
            if (Integer.parseInt(MainActivity.user_money) >= Tab_Rewards.paid_sum) {

                // The progress dialog is kept in a field because onPostExecute dismisses it on
                // both outcomes.
                dialogg = new CustomProgressDialog(this);
                dialogg.showProgressDialogStyle();

                send_email emm_s = new send_email();
                emm_s.execute();

            } else {
                alert_dialog mess = new alert_dialog();
                mess.alert_dialog_show(MainActivity.activity_main, "Rewards", "You don't have sufficient Points. Please complete more offers", MainActivity.rewards_image);
            }
        }else{
            alert_dialog mess = new alert_dialog();
            mess.alert_dialog_show(MainActivity.activity_main, "Rewards", "No user data!!!", MainActivity.rewards_image);
        }
    }

    /**Send email**/
    class send_email extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            /**filling post names**/
            nameValue = new ArrayList<NameValuePair>(6);
            nameValue.add(new BasicNameValuePair("icashid", MainActivity.user_device_id));
            nameValue.add(new BasicNameValuePair("balance", MainActivity.user_money));
            nameValue.add(new BasicNameValuePair("name", MainActivity.user_name));
            nameValue.add(new BasicNameValuePair("dolar", MainActivity.dolar_payd));
            nameValue.add(new BasicNameValuePair("email", email_ent.getText().toString()));
            nameValue.add(new BasicNameValuePair("price", Integer.toString(Tab_Rewards.paid_sum)));
            httppost_money = new HttpPost(MainActivity.URL_HOST + "set_user_gifts.php");

        }

        protected String doInBackground(String... args) {
            try {
                HttpClient httpclient = new DefaultHttpClient();

                // The form encoding is done here, off the UI thread, from the list built in
                // onPreExecute.
                httppost_money.setEntity(new UrlEncodedFormEntity(nameValue));
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                httppost_money.addHeader("User-Agent", getResources().getString(R.string.app_name));
                // BasicResponseHandler throws on a status of 300 or above, so any such status ends
                // up in the catch below, as well as network errors.
                response = httpclient.execute(httppost_money, responseHandler);
            } catch (Throwable e) {
                // Every failure, of any kind, only clears the flag; the error itself is not kept.
                email_state = false;
            }
            return null;
        }
        @Override
        protected void onPostExecute(String file_url) {
            Log.d("response", "" + response);

            if(email_state){

                set_user_money us_m = new set_user_money();
                // The price is sent negated, for example paid_sum 300 becomes "-300", so the
                // balance goes down by the gift's cost.
                us_m.set_user_money(Gifts_Activity.this,Integer.toString(-Tab_Rewards.paid_sum));
                /**set_user_history**/
                set_user_history histor =
                        new set_user_history();
                histor.set_history(Gifts_Activity.this, "Rewards", Integer.toString(Tab_Rewards.paid_sum), "Pending", "rewards", MainActivity.URL_HOST + "icons/rewards.png");
                // The screen closes only after the balance and history updates are started; on
                // failure it stays open for another try.
                finish();
                dialogg.dismissDialogStyle();
            }else{
                dialogg.dismissDialogStyle();
                /**Message**/
                Toast.makeText(Gifts_Activity.this, "Error...email not send",
                        Toast.LENGTH_LONG).show();
                // The flag lives in the activity and outlives this task, so it must be reset or
                // every later attempt would be treated as failed.
                email_state = true;
            }
        }
    }

}
