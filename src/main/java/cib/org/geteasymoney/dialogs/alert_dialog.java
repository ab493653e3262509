/*
 * Builds and shows a titled message dialog with an optional image from a URI, animating it in and
 * out through the animations helper. The dialog, its root layout and the image view are captured
 * by the listeners, so each call makes its own dialog. With the text "null" as image the dialog is
 * shown at once; otherwise it is shown only when ImageLoader reports the load as ended, whether it
 * succeeded, failed or was cancelled.
 */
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class alert_dialog 
{				
	public void alert_dialog_show(final Activity activ,String title,String message,String image)
	{				
		final Dialog d = new Dialog(activ);
		// The no-title feature must be requested before setContentView, or Android throws.
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.alert_dialog);		
		d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));	
		final RelativeLayout view_rel = (RelativeLayout)d.findViewById(R.id.view_relative);
		final TextView tit = (TextView)d.findViewById(R.id.title_ale);
		TextView mess = (TextView)d.findViewById(R.id.mesage);
		final ImageView imag = (ImageView)d.findViewById(R.id.logo);
		
		tit.setText(title);
		mess.setText(message);			
		
		Typeface typeFace = Typeface.createFromAsset(activ.getAssets(), "fonts/arial_rounded.ttf");				
		tit.setTypeface(typeFace);

		LinearLayout btn_ok = (LinearLayout)d.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener()
		{			
			public void onClick(View v)
			{
				// The listener does not dismiss the dialog itself; the dialog is passed to
				// out_anim along with the root layout it animates.
				animations animate = new animations();
				animate.out_anim(activ, view_rel, d);
			}
		});	

		// The literal text "null" marks no image; in that case the dialog opens right away without
		// touching the image loader.
		if (image.equals("null")) 
		{
			d.show();
			animations animate = new animations();
			animate.in_anim(activ, view_rel);
		}
		else
		{
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(activ));	        				
			// If loading fails or is cancelled, the dialog is shown without the image.
			imageLoader.loadImage(image, new SimpleImageLoadingListener() 
			{
			        @Override
			        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
			        {				        	
			        	d.show();
			        	// Failure and cancellation reach here with a null bitmap, which leaves the
			        	// logo view empty.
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
}
