/*
 * Backs the rewards list and handles taps on a reward. Each row shows a reward's title and points,
 * and its clickable container carries the row position as its tag. That tag lets the one shared
 * go_gift listener find the matching data_rewards entry. A tap stores the points cost and dollar
 * value in static fields of Tab_Rewards and MainActivity. It then checks, in order, the user's
 * name, email and balance held in MainActivity before either opening Gifts_Activity or showing an
 * alert.
 */
package cib.org.geteasymoney.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cib.org.geteasymoney.R;
import cib.org.geteasymoney.Tabs.Tab_Rewards;
import cib.org.geteasymoney.activities.Gifts_Activity;
import cib.org.geteasymoney.activities.MainActivity;
import cib.org.geteasymoney.data.data_rewards;
import cib.org.geteasymoney.dialogs.alert_dialog;
import cib.org.geteasymoney.fragments.fragment_user_profille;

import java.util.ArrayList;

public class Adapter_rewards extends BaseAdapter {
    private Activity activity;
    ArrayList<data_rewards> objects;
    private static LayoutInflater inflater = null;
    View vi;
    public Adapter_rewards(Activity activity, ArrayList<data_rewards> rewards_list) {
        this.activity = activity;
        objects = rewards_list;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        vi=convertView;
        // Reuses the recycled row when given, and inflates the item layout only when convertView
        // is null.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.item_rewards, null);
        }
        data_rewards data_rew=getData(position);
        TextView name_txt=(TextView)vi.findViewById(R.id.name_txt);
        TextView points_txt=(TextView)vi.findViewById(R.id.points_txt);
        name_txt.setText(data_rew.getTitle());
        points_txt.setText(data_rew.getPoints());
        RelativeLayout go_to=(RelativeLayout)vi.findViewById(R.id.paypal_2);
        // The tag is the only link from a clicked view back to its entry. It is set on every bind,
        // which overwrites the older position a recycled row still carries.
        go_to.setTag(position);
        go_to.setOnClickListener(go_gift);
        return vi;
    }


    data_rewards getData(int position) {
        return (data_rewards) getItem(position);
    }

    public View.OnClickListener go_gift =new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // The points are read from a points_txt found under the clicked container, not from
            // the entry. parseInt throws NumberFormatException if that text is not a plain
            // integer.
            int position=(Integer) v.getTag();
            TextView points_txt=(TextView)v.findViewById(R.id.points_txt);
            Tab_Rewards.paid_sum=Integer.parseInt(points_txt.getText().toString());
            data_rewards data_rew=getData(position);
            // Both static values are written before any check runs, so they change even when the
            // tap ends in an alert.
            MainActivity.dolar_payd=data_rew.getDolar();
            // The checks run in the order name, email, then balance, and the first failure shows
            // its alert and skips the later checks. With user_money at "150", a 100-point reward
            // opens Gifts_Activity and a 200-point reward shows the insufficient-points alert.
            if(!MainActivity.user_name.trim().isEmpty()) {
                if(!MainActivity.user_email.trim().isEmpty()) {
                    if(Integer.parseInt(MainActivity.user_money)>=Tab_Rewards.paid_sum) {
                        Intent in = new Intent(activity, Gifts_Activity.class);
                        activity.startActivity(in);
                    }
                    else {
                        alert_dialog mess=new alert_dialog();
                        mess.alert_dialog_show(MainActivity.activity_main,"Rewards", "You don't have sufficient Points. Please complete more offers", MainActivity.rewards_image);
                    }
                }
                else {
                    alert_dialog mess=new alert_dialog();
                    mess.alert_dialog_show(MainActivity.activity_main,"Rewards", "Enter your email", MainActivity.rewards_image);
                    // A missing email or name also opens the profile screen right after its alert.
                    fragment_user_profille prof=new fragment_user_profille();
                    prof.user_profille_show(activity);
                }
            }
            else {
                alert_dialog mess=new alert_dialog();
                mess.alert_dialog_show(MainActivity.activity_main,"Rewards", "Enter your name", MainActivity.rewards_image);
                fragment_user_profille prof=new fragment_user_profille();
                prof.user_profille_show(activity);
            }
        }
    };
}
