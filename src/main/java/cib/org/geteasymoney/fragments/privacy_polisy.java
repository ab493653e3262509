/*
 * Shows the privacy policy page from MainActivity.PRIVACY_POLICY in a WebView inside a no-title
 * dialog, reusing the cpalead_layout layout; the OK button only dismisses it.
 */
package cib.org.geteasymoney.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cib.org.geteasymoney.R;
import cib.org.geteasymoney.activities.MainActivity;

public class privacy_polisy 
{
	public void polisy_show(final Activity activ)
	{
		final Dialog d = new Dialog(activ);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.cpalead_layout);	
		d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		final WebView w_view = (WebView)d.findViewById(R.id.web_view);
		// JavaScript and built-in zoom are turned on before loadUrl so the page runs its scripts
		// and can be zoomed from its first load.
		w_view.getSettings().setJavaScriptEnabled(true);
		w_view.getSettings().setBuiltInZoomControls(true);		
		w_view.loadUrl(MainActivity.PRIVACY_POLICY);				
		
		final LinearLayout btn_ok = (LinearLayout)d.findViewById(R.id.btn_ok);
		
		btn_ok.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				d.dismiss();
			}
		});
		
		d.show();
	}
}
