package cib.org.geteasymoney.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cib.org.geteasymoney.R;
import cib.org.geteasymoney.UEinstruments.animations;
import cib.org.geteasymoney.activities.MainActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pollfish.main.PollFish;

public class pollfish_on_recive_dialog 
{
	/**
	 * Uses the same layout as alert_dialog, adding a close button and the survey label. The image
	 * is always loaded, so the dialog appears once loading ends, without the image if it failed.
	 */
	public void pollfish_on_recive_show(final Activity activ,String title,String message,String image)
	{
		final Dialog d = new Dialog(activ);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.alert_dialog);		
		d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));	
		final RelativeLayout view_rel = (RelativeLayout)d.findViewById(R.id.view_relative);
		final TextView tit = (TextView)d.findViewById(R.id.title_ale);
		TextView mess = (TextView)d.findViewById(R.id.mesage);
		TextView btn_txt = (TextView)d.findViewById(R.id.ok_txt);
		final ImageView imag = (ImageView)d.findViewById(R.id.logo);		
		LinearLayout close_btn = (LinearLayout)d.findViewById(R.id.close_btn);
		close_btn.setVisibility(View.VISIBLE);
		
		tit.setText(title);
		mess.setText(message);					
		// The flag is cleared as soon as the dialog is built, before the image loads or anything is
		// visible.
		MainActivity.pollfish_dialog_state = false;
		btn_txt.setText("Complete a survey");
		
		Typeface typeFace = Typeface.createFromAsset(activ.getAssets(), "fonts/arial_rounded.ttf");				
		tit.setTypeface(typeFace);

		LinearLayout btn_ok = (LinearLayout)d.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				animations animate = new animations();
				animate.out_anim(activ, view_rel, d);
				PollFish.show(); // Show pollfish widget as aresponse to user's action
			}
		});	
		// Close plays only the exit animation and does not open the survey widget.
		close_btn.setOnClickListener(new View.OnClickListener() 
		{		
			public void onClick(View v) 
			{
				animations animate = new animations();
				animate.out_anim(activ, view_rel, d);
			}
		});
		
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(activ));	        				
		// Failure or cancellation of this load shows the dialog without the image.
		imageLoader.loadImage(image, new SimpleImageLoadingListener() 
		{
		        @Override
		        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
		        {				        	
		        	d.show();
		        	imag.setImageBitmap(loadedImage);		        	
		        	animations animate = new animations();
		    		animate.in_anim(activ, view_rel);
				}

		        @Override
		        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
		        {
		        	onLoadingComplete(imageUri, view, null);
		        }

		        @Override
		        public void onLoadingCancelled(String imageUri, View view)
		        {
		        	onLoadingComplete(imageUri, view, null);
		        }
		});
	}
}
