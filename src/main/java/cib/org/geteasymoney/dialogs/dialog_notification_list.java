/*
 * Shows a no-title dialog listing notifications: the given list is wrapped in
 * Adapter_notifications and bound to the dialog's ListView, then the dialog is shown and its root
 * layout animated in. The OK button hands the dialog and layout to out_anim, and the handler
 * itself never calls dismiss.
 */
package cib.org.geteasymoney.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cib.org.geteasymoney.Adapters.Adapter_notifications;
import cib.org.geteasymoney.R;
import cib.org.geteasymoney.UEinstruments.animations;
import cib.org.geteasymoney.data.data_notifications;

import java.util.ArrayList;

public class dialog_notification_list 
{
	public void alert(final Activity activ,ArrayList<data_notifications> data_notif)
	{
		final Dialog d = new Dialog(activ);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.alert_notifications_list);
		d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		final RelativeLayout view_rel = (RelativeLayout)d.findViewById(R.id.view_relative);
		TextView tit = (TextView)d.findViewById(R.id.title_ale);
		
		// The rounded font is loaded from assets on every call and applied to the title only.
		Typeface typeFace = Typeface.createFromAsset(activ.getAssets(), "fonts/arial_rounded.ttf");				
		tit.setTypeface(typeFace);
		
		ListView list = (ListView)d.findViewById(R.id.notif_list);
		Adapter_notifications my_adapter = new Adapter_notifications(activ,data_notif);
		list.setAdapter(my_adapter);
		
		LinearLayout btn_ok = (LinearLayout)d.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{												
				animations animate = new animations();
				animate.out_anim(activ, view_rel, d);
			}
		});		
		
		// Unlike alert_dialog, nothing is loaded first, so the dialog opens as soon as it is
		// built.
		d.show();
		animations animate = new animations();
		animate.in_anim(activ, view_rel);
	}
}
