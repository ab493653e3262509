/*
 * Shares a link to the Facebook feed and rewards the user when the share succeeds.
 * facebook_share_open creates a CallbackManager in MainActivity.callbackManager, builds link
 * content, registers a callback on a ShareDialog and shows it in FEED mode. The SDK delivers the
 * result through that callback manager. Success credits the points, writes a "Completed" history
 * entry, sets MainActivity.facebook_share to 1 and sends message 1 to Tab_offers.handler; cancel
 * does nothing and errors show a toast. getDate is a separate static formatter.
 */
package cib.org.geteasymoney.offers;

import android.app.Activity;
import android.net.Uri;
import android.widget.Toast;

import cib.org.geteasymoney.ServerUtils.set_user_history;
import cib.org.geteasymoney.ServerUtils.set_user_money;
import cib.org.geteasymoney.Tabs.Tab_offers;
import cib.org.geteasymoney.activities.MainActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class facebook_share {
		public void facebook_share_open(final Activity activity,String link,final String name,final String icon,final String points){
		// A new manager replaces the old one on each call, so only the latest share's callback is
		// reachable through MainActivity.callbackManager.
		MainActivity.callbackManager = CallbackManager.Factory.create();

			ShareLinkContent linkContent = new ShareLinkContent.Builder()
		    .setContentTitle("Get Easy Money - Make money online with your Smartphone")
		    .setContentDescription(
		            "Earn real money by performing simple tasks")
		    .setContentUrl(Uri.parse(link))
		    .build();

			ShareDialog shareDialog = new ShareDialog(activity);
			
			
		 
			
			shareDialog.registerCallback(MainActivity.callbackManager, new FacebookCallback<Sharer.Result>() {
				 @Override
				    public void onSuccess(Sharer.Result result) {
					 set_user_money mon=new set_user_money();
					  mon.set_user_money(activity, points);
					  set_user_history histor =new set_user_history();
					    histor.set_history(activity, name, points, "Completed", "offers", icon);
					    // The flag is set before the tab is told to update, so the handler for
					    // message 1 already sees the new value.
					    MainActivity.facebook_share=1;
						Tab_offers.handler.sendEmptyMessage(1);
				    }

				@Override
				public void onCancel() {
					
				}

				@Override
				public void onError(FacebookException error) {
		          error.printStackTrace();
		          Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
			 
			shareDialog.show(linkContent, ShareDialog.Mode.FEED);
			
			
		}
		
		/**
		 * Formats a millisecond timestamp with the given SimpleDateFormat pattern in the device's
		 * default time zone and locale, so the same value can print a different day on devices in
		 * different zones.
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
