/*
 * Plays a rewarded video and credits the stored points once it has been watched. oadbuidz_show
 * keeps the activity, points, icon and caller's progress dialog in fields, sets the publisher key,
 * starts a fetch and installs a delegate. When the fetch finishes, the video is shown and the
 * progress dialog dismissed. Completion credits the points and writes a "Completed" history entry
 * labelled AdBuddiz; a failure shows the error name and dismisses the dialog; an unfinished view
 * only shows a toast and credits nothing.
 */
package cib.org.geteasymoney.offers;

import android.app.Activity;
import android.widget.Toast;

import cib.org.geteasymoney.ServerUtils.set_user_history;
import cib.org.geteasymoney.ServerUtils.set_user_money;
import cib.org.geteasymoney.dialogs.CustomProgressDialog;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizRewardedVideoDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizRewardedVideoError;

public class adbuddiz {
	 Activity activity;
	 String points;
     String icon;
	 CustomProgressDialog dialog;
    /**
     * The caller must have shown dialog_; it is dismissed only in didFetch or didFail.
     */
    public void oadbuidz_show( Activity activ,String points_,String icon_,final CustomProgressDialog dialog_){
    	  activity=activ;
    	  points=points_;
    	  icon=icon_;
    	  dialog=dialog_;
	    	AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
	    	AdBuddiz.RewardedVideo.fetch(activity);
	    	AdBuddiz.RewardedVideo.setDelegate(new AdBuddizRewardedVideoDelegate() {
	    	  @Override
	    	  public void didFetch() {
	    	   AdBuddiz.RewardedVideo.show(activity);
	    	   dialog.dismissDialogStyle();
	    	  }

	    	  @Override
	    	  public void didComplete() {
	    	    // Do something once the user has completed watching the video to get the reward
	    		  set_user_money mon=new set_user_money();
	    		  // Points and icon come from the fields set at the start of oadbuidz_show, so
	    		  // they belong to the most recent call on this instance.
	    		  mon.set_user_money(activity, points);
	    		  set_user_history histor =new set_user_history();
	    		    histor.set_history(activity, "AdBuddiz", points, "Completed", "offers", icon);
	    	  }

	    	  @Override
	    	  public void didFail(AdBuddizRewardedVideoError error) {
	    		  Toast.makeText(activity, error.name(), Toast.LENGTH_SHORT).show();
	    		   dialog.dismissDialogStyle();
	    	  }
	    	  @Override
	    	  public void didNotComplete() {
	    		  Toast.makeText(activity, "Not Complete", Toast.LENGTH_SHORT).show();
	    	  }
	    	});
    }
		
	
}
