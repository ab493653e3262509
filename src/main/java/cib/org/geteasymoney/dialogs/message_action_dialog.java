/*
 * Shows a yes/no dialog whose effect depends on type: for "pay" it shows a payment icon and, on
 * yes, sends message 1 to Gifts_Activity's handler; for "exit", yes finishes the calling activity.
 * Any other type only closes the dialog.
 */
package cib.org.geteasymoney.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cib.org.geteasymoney.R;
import cib.org.geteasymoney.activities.Gifts_Activity;

public class message_action_dialog 
{
	public void message_dialog(final Activity activ,String message,final String type)
	{
		final Dialog d = new Dialog(activ);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_design);		
		d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		TextView mess_dial = (TextView)d.findViewById(R.id.mesage_dialog);
		mess_dial.setText(message);
		ImageView img = (ImageView)d.findViewById(R.id.logo);
		
		if (type.equals("pay")) 
		{
			// Without "pay" the logo keeps whatever image the layout sets.
			img.setImageDrawable(activ.getResources().getDrawable(R.drawable.paypal_icon));
		}			
		
		LinearLayout btn_yes = (LinearLayout)d.findViewById(R.id.btn_yes);
		LinearLayout btn_no = (LinearLayout)d.findViewById(R.id.btn_no);
		btn_yes.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Dismissing before acting means the dialog is gone even when finish ends the
				// activity.
				d.dismiss();																				
				if (type.equals("pay")) 
				{
					Gifts_Activity.handler.sendEmptyMessage(1);
				}
				if (type.equals("exit")) 
				{
					activ.finish();
				}
			}
		});		
		btn_no.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// No leaves the activity and handlers untouched.
				d.dismiss();												
			}
		});
		
		d.show();
	}
}
