/*
 * Shows a non-cancelable profile dialog that edits the user's name and email, which live in static
 * fields of MainActivity. The fields are filled from those statics, and a static handler lets
 * other code refresh them with message 1. Text watchers set the changed flag, and each of the four
 * exit buttons, if it is set, copies the edits back into MainActivity and calls set_user_token
 * with "update_info" before moving on to history, support mail, the privacy policy or simply
 * closing.
 */
package cib.org.geteasymoney.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cib.org.geteasymoney.R;
import cib.org.geteasymoney.ServerUtils.set_user_token;
import cib.org.geteasymoney.UEinstruments.RoundImage;
import cib.org.geteasymoney.activities.MainActivity;

public class fragment_user_profille 
{
	/**
	 * Replaced on each call of user_profille_show with a new handler bound to the newest dialog's
	 * views.
	 */
	public static Handler handler;
	/**
	 * Belongs to the instance and is never reset, so once set it stays set across later calls on
	 * the same object.
	 */
	private boolean changed = false;
	public void user_profille_show(final Activity activ)
	{
		final Dialog d = new Dialog(activ);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.fragment_user_profille);	
		d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		TextView per_txt = (TextView)d.findViewById(R.id.personal_txt);		
		Typeface typeFace = Typeface.createFromAsset(activ.getAssets(), "fonts/arial_rounded.ttf");				
		per_txt.setTypeface(typeFace);
		
		final  ImageView image_logo = (ImageView)d.findViewById(R.id.logo);
		final  TextView txt_image = (TextView)d.findViewById(R.id.image_txt);		
		final EditText name_edit = (EditText)d.findViewById(R.id.user_name_edit);
		final EditText email_edit = (EditText)d.findViewById(R.id.user_email_edit);
		TextView txt_inv = (TextView)d.findViewById(R.id.invoc_code_txt);
		TextView txt_referal = (TextView)d.findViewById(R.id.referal_txt);
		
		txt_image.setTypeface(typeFace);
		
		// With cancel turned off, back and outside taps do not close the dialog, so every way out
		// runs through a button that saves pending edits.
		d.setCancelable(false);
		handler = new Handler() 
		{			
			public void handleMessage(Message msg) 
			{
				switch (msg.what) 
				{
				// A message handled after this method returns runs these setText calls with the
				// watchers attached, so a refresh also marks the profile as changed.
				case 1:			
					name_edit.setText(MainActivity.user_name);
					email_edit.setText(MainActivity.user_email);
					RoundImage roundedImage = new RoundImage(MainActivity.user_image_bitmap);
					image_logo.setImageDrawable(roundedImage);
					break;

				default:
					break;
				}
			}
		};
							
		if (MainActivity.user_image_bitmap == null)
		{
			// The letter shown is user_image_text only when it has at most one character; for
			// example "BOB" has length 3, so "G" is shown.
			if ((MainActivity.user_image_text.length()<=1)) 
			{
				txt_image.setText(MainActivity.user_image_text);
			}
			else
			{
				txt_image.setText("G");
			}
		}
		else
		{
			RoundImage roundedImag = new RoundImage(MainActivity.user_image_bitmap);
			image_logo.setImageDrawable(roundedImag);
		}
		if(!MainActivity.user_name.equals(""))
		{
			// Filled before the watchers are added further down, so this initial text does not set
			// changed.
			name_edit.setText(MainActivity.user_name);
		}
		if (!MainActivity.user_email.equals("")) 
		{
			email_edit.setText(MainActivity.user_email);
		}
		txt_inv.setText(MainActivity.invit_code);
		txt_referal.setText(MainActivity.referals_user);

		name_edit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
			    
			    // True when one character is inserted at position 0 without replacing any; s is
			    // the whole text, so typing B before "ob" stores "BOB" as the image text.
			    if (start == 0 && before == 0 && count == 1) 
			    {                           
			        String ss = s.toString();
			        MainActivity.user_image_text = ss.toUpperCase();
			        txt_image.setText(ss.toUpperCase());
			    }
			    changed = true;
			}          
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{	
			}
			@Override
			public void afterTextChanged(Editable s) 
			{
				
			}
		});
		email_edit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				changed = true;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{				
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{				
			}
		});
		
		LinearLayout btn_history = (LinearLayout)d.findViewById(R.id.cred_history);		
		btn_history.setOnClickListener(new View.OnClickListener()
		{			
			public void onClick(View v)
			{
				if (changed) 
				{
					// The edits are copied to MainActivity before set_user_token runs, with "null"
					// in place of a token and "update_info" as the action.
					MainActivity.user_name = name_edit.getText().toString();
					MainActivity.user_email = email_edit.getText().toString();
					set_user_token to = new set_user_token();
					to.set_user_token(MainActivity.activity_main, "null", "update_info");
				}
				d.dismiss();
				MainActivity.handler.sendEmptyMessage(2);
			}
		});
		
		LinearLayout btn_suport = (LinearLayout)d.findViewById(R.id.support);
		btn_suport.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (changed) 
				{
					MainActivity.user_name = name_edit.getText().toString();
					MainActivity.user_email = email_edit.getText().toString();
					set_user_token to = new set_user_token();
					to.set_user_token(MainActivity.activity_main, "null", "update_info");
				}
				d.dismiss();
			    Intent i = new Intent(Intent.ACTION_SEND);
			    i.setType("message/rfc822");
			    i.putExtra(Intent.EXTRA_EMAIL  , new String[]{MainActivity.suport_email});
			    i.putExtra(Intent.EXTRA_SUBJECT, "Get Easy Money Suport");
			    i.putExtra(Intent.EXTRA_TEXT   , "");
			    // If no app can handle the send intent, a toast replaces the chooser.
			    try
			    {
			        activ.startActivity(Intent.createChooser(i, "Select your email client"));
			    } 
			    catch (ActivityNotFoundException ex) 
			    {
			        Toast.makeText(activ, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
			    }
			}
		});
		
		LinearLayout btn_polisy = (LinearLayout)d.findViewById(R.id.con_poly);
		btn_polisy.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Unlike the history and support buttons, policy and close dismiss first and save
				// after; the saved values are the same either way since the fields are still read
				// after dismiss.
				d.dismiss();
				if (changed) 
				{
					MainActivity.user_name = name_edit.getText().toString();
					MainActivity.user_email = email_edit.getText().toString();
					set_user_token to = new set_user_token();
					to.set_user_token(MainActivity.activity_main, "null", "update_info");
				}
				privacy_polisy pol = new privacy_polisy();
				pol.polisy_show(activ);
			}
		});
		
		LinearLayout btn_close = (LinearLayout)d.findViewById(R.id.close_btn);
		btn_close.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				d.dismiss();
				if (changed) 
				{
					MainActivity.user_name = name_edit.getText().toString();
					MainActivity.user_email = email_edit.getText().toString();
					set_user_token to = new set_user_token();
					to.set_user_token(MainActivity.activity_main, "null", "update_info");
				}
			}
		});
		
				
		d.show();
	}
}
