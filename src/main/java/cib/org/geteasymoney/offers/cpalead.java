/*
 * Opens an offer-locker web page in a dialog, passing the user's device id as subid. A progress
 * dialog is shown first, and the web dialog is built with JavaScript enabled so the page can start
 * loading. After a fixed one-second delay the dialog is shown and the progress dialog dismissed,
 * whether or not the page has finished loading. The close button only dismisses the dialog.
 */
package cib.org.geteasymoney.offers;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cib.org.geteasymoney.R;
import cib.org.geteasymoney.activities.MainActivity;
import cib.org.geteasymoney.dialogs.CustomProgressDialog;

public class cpalead {
	CustomProgressDialog dialog;
    public void cpalead_show(Activity activ){
    	
    	dialog=new CustomProgressDialog(activ);
		dialog.showProgressDialogStyle();
		   
    	  final Dialog dial = new Dialog(activ);
    	  dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	  dial.setContentView(R.layout.cpalead_layout);
    	  dial.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    	  WebView w_view =(WebView) dial.findViewById(R.id.web_view);
    	  // JavaScript is turned on before loadUrl so that scripts on the page run from the first
    	  // load.
    	  w_view.getSettings().setJavaScriptEnabled(true);
    	  // The subid query parameter carries MainActivity.user_device_id unencoded, tying the
    	  // page session to this device id.
    	  w_view.loadUrl("https://www.cpalead.com/mobile/locker/?pub=YOUR_PUB_ID&gateid=YOUR_GATE_ID&subid="+MainActivity.user_device_id);
    	  LinearLayout close=(LinearLayout)dial.findViewById(R.id.btn_ok);
         
         close.setOnClickListener(new View.OnClickListener() {
      		
  			   
  			
             
  			@Override
  			public void onClick(View v) {
  				// Only hides the web dialog; no reward or history call is made from this class.
  				dial.dismiss();
  				
  				
              }});
    	 
         // give the page a moment to load before showing it
         new Handler().postDelayed(new Runnable() {
             @Override
             public void run() {
               dial.show();
               dialog.dismissDialogStyle();
             }
           }, 1000);
    }
}
