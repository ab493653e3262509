/*
 * Shows a dialog where the user enters a friend's invitation code and, if the server accepts it,
 * credits a bonus. message_dialog stores the offer name, points and icon, builds the dialog and
 * shows it only once the icon has loaded or failed. The yes button rejects the user's own code,
 * shows a progress dialog and calls verify_code. verify_code sends the device id and code to
 * verify_bonus.php and maps the returned "success" value to an alert or to set_user_bonus.
 * set_user_bonus posts the bonus in the background, then dismisses the progress dialog and
 * refreshes the balance; both steps read fields set earlier, so this order is required.
 */
package cib.org.geteasymoney.offers;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cib.org.geteasymoney.R;
import cib.org.geteasymoney.ServerUtils.get_user_money;
import cib.org.geteasymoney.activities.MainActivity;
import cib.org.geteasymoney.dialogs.CustomProgressDialog;
import cib.org.geteasymoney.dialogs.alert_dialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.ResponseHandler;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.BasicResponseHandler;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationCode {
	Activity activity;
	 EditText fr_inv_code;
	
	/**
	 * points, icon and name_offer are captured in message_dialog and later sent as form fields by
	 * set_user_bonus; icon also decorates every alert.
	 */
	String points;
	String icon;
	String name_offer;
	alert_dialog alert;
	 public CustomProgressDialog dialogg;
	 /**
	  * Copied from the EditText on the yes click, just before verify_code runs, so set_user_bonus
	  * posts the code that was verified.
	  */
	 String friend_code="";
	  public void message_dialog(final Activity activ, String name_offer_,String points_,String icon_) //pop up message dialog
      {
		  activity=activ;
		  points=points_;
		  icon=icon_;
		  name_offer=name_offer_;
          final Dialog d = new Dialog(activ);
          d.requestWindowFeature(Window.FEATURE_NO_TITLE);
          d.setContentView(R.layout.inv_code);
          d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
          
          
          fr_inv_code=(EditText) d.findViewById(R.id.inv_code);
          
          alert=new alert_dialog();
          
          
          TextView inv_code_btn=(TextView) d.findViewById(R.id.inv_code_txt);
          // Both lookups use inv_code_txt, so title and inv_code_btn are one view: the typeface
          // set below applies to the text that shows the user's own code.
          TextView title =(TextView) d.findViewById(R.id.inv_code_txt);
          // The user's own invitation code from MainActivity is shown here; the yes handler
          // compares the entered code against the same value.
          inv_code_btn.setText(MainActivity.invit_code);
          
          LinearLayout btn_yes=(LinearLayout) d.findViewById(R.id.btn_yes);
          LinearLayout btn_no=(LinearLayout) d.findViewById(R.id.btn_no);
          
          final ImageView imag = (ImageView) d.findViewById(R.id.logo);
          
          Typeface typeFace=Typeface.createFromAsset(activ.getAssets(),"fonts/arial_rounded.ttf");
          title.setTypeface(typeFace);
          
          
          btn_yes.setOnClickListener(new View.OnClickListener() {
				 
				

				@Override
				public void onClick(View v) {
					
					d.dismiss();
					
					if(!MainActivity.user_device_id.isEmpty()||!MainActivity.user_device_id.equals(""))
					{
					 // the user's own code can't be redeemed
					 if(!(fr_inv_code.getText().toString().trim().equals(MainActivity.invit_code))){
						 // A new progress dialog is created for each attempt; every verify_code
						 // outcome, or onPostExecute of set_user_bonus, dismisses it.
						 dialogg=new CustomProgressDialog(activity);
							dialogg.showProgressDialogStyle();
							friend_code=fr_inv_code.getText().toString().trim();
							 verify_code();
						    
					}else 
						alert.alert_dialog_show(activity, "Invitation Code","Code is not valable!!!", icon);
				}
					
               }});
          
          
          btn_no.setOnClickListener(new View.OnClickListener() {
              	 
				

				@Override
				public void onClick(View v) {
					
					d.dismiss();
					
					
					
				}});
          
          ImageLoader imageLoader = ImageLoader.getInstance();
	 		imageLoader.init(ImageLoaderConfiguration.createDefault(activ));
	 		// d.show() is called only inside onLoadingComplete; failure and cancellation forward
	 		// to it with a null bitmap, so the dialog still appears, just without an image.
	 		imageLoader.loadImage(icon, new SimpleImageLoadingListener() {
	 		    @Override
	 		    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	 		    	d.show();
	                imag.setImageBitmap(loadedImage);
	 		    }

	 		    @Override
	 		    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	 		    	onLoadingComplete(imageUri, view, null);
	 		    }

	 		    @Override
	 		    public void onLoadingCancelled(String imageUri, View view) {
	 		    	onLoadingComplete(imageUri, view, null);
	 		    }
	 		});
          
          
      }
	  /**
	   * Async GET carrying the trimmed device id and the URL-encoded code, with the app name as
	   * User-Agent; progress and start callbacks do nothing.
	   */
	  public void verify_code(){
	    	AsyncHttpClient clientt = new AsyncHttpClient();
	    	clientt.addHeader("User-Agent", activity.getResources().getString(R.string.app_name));
	    	clientt.get(MainActivity.URL_HOST+"verify_bonus.php?id="+MainActivity.user_device_id.trim()+"&inv_code="+Uri.encode(fr_inv_code.getText().toString().trim()) , new AsyncHttpResponseHandler() {
	    	  
						
						@Override
						public void onProgress(long bytesWritten, long totalSize) {
						  }
					     
						 @Override
			             public void onStart() {
			                 // called before request is started
			             }
			             @Override
			    	  
			    	    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
			                	String  succes="0";
			            	try {
								 // If the body is not JSON or lacks "success", control goes to
								 // onFailure, which shows the connection-error alert and dismisses
								 // the progress dialog.
								 succes= new JSONObject(new String(response)).getString("success");
							} catch (JSONException e) {
								onFailure(statusCode, headers, response, e);
								return;
							}	    
			            	// Server codes: 0 starts set_user_bonus and keeps the progress dialog
			            	// up until it finishes; 1 means the code does not exist; 2 means it
			            	// was already used; 3 means this user already claimed the offer. Any
			            	// other number matches no branch.
			            	if(Integer.parseInt(succes.trim())== 0){
			            		set_user_bonus bon=new set_user_bonus();
								bon.execute();
							}
			            	 if(Integer.parseInt(succes.trim())== 1){
			            		 dialogg.dismissDialogStyle();
			            		 alert.alert_dialog_show(activity, "Invitation Code","Code not exist!!!", icon);
							}
			            	 if(Integer.parseInt(succes.trim())== 2){
			            		 dialogg.dismissDialogStyle();
			            		 alert.alert_dialog_show(activity, "Invitation Code","Code is used!!!", icon);
							}
			            	 if(Integer.parseInt(succes.trim())== 3){
			            		 dialogg.dismissDialogStyle();
			            		 alert.alert_dialog_show(activity, "Invitation Code","You have already used Invitation code offer!!!", icon);
							}
			     
			            	
			            }
			    	     
						@Override
			    	     public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
			            	 alert.alert_dialog_show(activity, "Invitation Code","Connection error!!!", icon);
			            	 dialogg.dismissDialogStyle();
			    	     }
			    	  
						
						
			    	 });
	    }
	  
	  /**
	   * Posts the bonus on a background thread with the blocking HTTP client; doInBackground
	   * returns null on success and "error" on any exception, and onPostExecute reacts on the main
	   * thread.
	   */
	  class set_user_bonus extends AsyncTask<String, String, String> {
         
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	        }
	 
	     
	        protected String doInBackground(String... args) {
	            // Building Parameters
	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(6);
	            // Six form fields are sent: device id, the verified friend code, the offer's
	            // points, the MainActivity token as "gcm", the offer name and the icon.
	            nameValuePairs.add(new BasicNameValuePair("id", MainActivity.user_device_id));
	            nameValuePairs.add(new BasicNameValuePair("inv_code", friend_code));
	            
	            nameValuePairs.add(new BasicNameValuePair("points", points));
	            nameValuePairs.add(new BasicNameValuePair("gcm", MainActivity.useToken));
	           
	            nameValuePairs.add(new BasicNameValuePair("name", name_offer));
	            nameValuePairs.add(new BasicNameValuePair("icon", icon));
	            
	            try {
	            	HttpClient httpclient = new DefaultHttpClient();
	                HttpPost httppost = new HttpPost(MainActivity.URL_HOST+"set_users_bonus.php");
	                httppost.addHeader("User-Agent", activity.getResources().getString(R.string.app_name));
	                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	               ResponseHandler<String> responseHandler = new BasicResponseHandler();
	               // BasicResponseHandler throws for a status of 300 or more, so a server error
	               // status also ends in the catch and returns "error".
	               httpclient.execute(httppost, responseHandler);

	            } catch (Exception ex) {
	            	Log.d("erorr",""+ex);
	            	return "error";
	            }
	            return null;
	        }
	 
	        /**
	         * After completing background task Dismiss the progress dialog
	         * **/
	        protected void onPostExecute(String file_url) {
	        	// Dismissed first whatever the result; a non-null result means the post failed,
	        	// and the connection-error alert is then shown.
	        	dialogg.dismissDialogStyle();
	        	if (file_url != null)
	        		alert.alert_dialog_show(activity, "Invitation Code","Connection error!!!", icon);
	        	
	        	// The balance is refreshed on the main activity after both success and failure.
	        	get_user_money money =new get_user_money();
				money.get_user_money(MainActivity.activity_main, "null");
	           
	 	       
	       }
	        
	}
}
