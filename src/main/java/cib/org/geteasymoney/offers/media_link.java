/*
 * Holds an activity, a progress dialog and a video_state flag; open_appnext_offers stores its
 * arguments and sets the flag to true.
 */
package cib.org.geteasymoney.offers;

import android.app.Activity;

import cib.org.geteasymoney.dialogs.CustomProgressDialog;

public class media_link {
	
	 Activity activ;
	 CustomProgressDialog dialog;    
	 boolean video_state=false;

	public void open_appnext_offers(Activity activity,CustomProgressDialog dialog_){
		 activ=activity;
		 video_state=true;
		 dialog=dialog_;
	}
	
}
