/*
 * Shows a list of app-install offers fetched as JSON from the server and lets the user start one.
 * onCreate sets up the action bar, image options and a progress dialog, then calls get_offerts to
 * request apps.json. On success the parsed entries fill dat_apps_list, which backs the list
 * adapter, and only then is the row click listener attached. Tapping a row opens a dialog with the
 * offer's icon, title and instructions. Its button records the offer as pending through
 * set_users_apps and opens the store page for the package named by the offer's link; row positions
 * index straight into dat_apps_list.
 */
package cib.org.geteasymoney.offers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cib.org.geteasymoney.Adapters.Adapter_app_offerts;
import cib.org.geteasymoney.R;
import cib.org.geteasymoney.ServerUtils.set_users_apps;
import cib.org.geteasymoney.activities.MainActivity;
import cib.org.geteasymoney.data.data_app_offers;
import cib.org.geteasymoney.dialogs.CustomProgressDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppOffertsActivity  extends Activity {
	public static Handler handler;
	 String activ_title="G.E.M Offers";
	 /**
	  * Backing list shared by the adapter and the click dialogs; it is cleared in onStart of each
	  * request and refilled in onSuccess, so a row position is also its index here.
	  */
	 ArrayList<data_app_offers> dat_apps_list=new ArrayList<data_app_offers>();
	 
	 /**
	  * Shown in onCreate before the request starts; both onSuccess and onFailure dismiss it, so
	  * the spinner covers exactly one fetch.
	  */
	 public CustomProgressDialog dialogg;
	 Activity activity;
	 DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setLogo(R.drawable.back);
	    // The title is wrapped in HTML and passed through Html.fromHtml, so the action bar gets
	    // styled, spanned text rather than the raw string.
	    getActionBar().setTitle(Html.fromHtml("<h2>"+"<span style=\"font-family:comic sans ms,cursive;\">"+"<strong><em>" + activ_title +"</em>"+ "</strong>"+"</span>"+"</h2>")  );
	    setContentView(R.layout.activity_offerts);
	    activity=this;
	    handler = new Handler() {
			  public void handleMessage(Message msg) {
			  }
			};
			// Used by the click dialog's image load: a stub drawable shows while loading, the view
			// is reset first, and results are cached in memory and on disk.
			options = new DisplayImageOptions.Builder()
	        .showStubImage(R.drawable.noimage)
	        .resetViewBeforeLoading()
	        .cacheInMemory()
	        .cacheOnDisc()
	        .build();
	    dialogg=new CustomProgressDialog(this);
		dialogg.showProgressDialogStyle();
		 get_offerts();
	}
	/**
	 * Sends an async GET to MainActivity.URL_HOST plus apps.json; the callbacks below run later,
	 * so the list is empty until onSuccess fills it.
	 */
	public void get_offerts(){
		AsyncHttpClient clientt = new AsyncHttpClient();
		clientt.get(MainActivity.URL_HOST+"apps.json", new AsyncHttpResponseHandler() {
	    	  
					@Override
					public void onProgress(long bytesWritten, long totalSize) {
					  }
				     
					@Override
		             public void onStart() {
						// Clearing at the start keeps a repeated call from appending a second copy
						// of every offer.
						dat_apps_list.clear();
		             }
		             @Override
		    	  
		    	    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		            	try {
		            		// Expects an object with an "apps" array whose elements each carry
		            		// name, instructions, icon, reward and link strings. A missing key
		            		// throws, which the catch swallows, so only earlier entries remain; if
		            		// the third entry lacks "reward", the list keeps two offers.
		            		JSONArray channels = new JSONObject(new String(response)).getJSONArray("apps");
		            		for (int i = 0; i < channels.length(); i++) { 
		            	        JSONObject data = channels.getJSONObject(i);
		            	        dat_apps_list.add(new data_app_offers(data.getString("name"),data.getString("instructions"),data.getString("icon"),data.getString("reward"),data.getString("link")));
		            	      }
		            	} catch (JSONException e) {
		            	}	    
		            	 // The adapter is set even after a parse error, so an empty or partial
		            	 // list is shown rather than nothing.
		            	 ListView list = (ListView) findViewById(R.id.listView);
		            	 Adapter_app_offerts my_adapter=new Adapter_app_offerts(AppOffertsActivity.this,dat_apps_list);
		            	 list.setAdapter(my_adapter);
		            	 
		            	// Registered only after the adapter is in place; before the first
		            	// successful load, rows cannot be tapped.
		            	registerClickCallback();
		            	 
		            	 	   dialogg.dismissDialogStyle();
		         }
		    	     @Override
		    	     public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
		    	        // called when response HTTP status is "4XX" (eg. 401, 403, 404)
		    	        dialogg.dismissDialogStyle();
		    	  
		    	     }
		    	  
					
					 
		    	 });
	}
	
	/**
	 * Returns true when the PackageManager can resolve the package name, and false when it throws
	 * NameNotFoundException.
	 */
	private boolean isPackageInstalled(String packagename, Context context) {
	    PackageManager pm = context.getPackageManager();
	    try {
	        pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}
	 /**
	  * Each row click builds a fresh dialog from dialog_offerts and fills it from dat_apps_list at
	  * the clicked position; the position is captured as final for the button listener.
	  */
	 private void registerClickCallback() {
	        ListView lis= (ListView) findViewById(R.id.listView);
		        lis.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		        public void onItemClick(AdapterView<?> parent, final View viewClicked, final int position, long id) {
		        	final Dialog d = new Dialog(AppOffertsActivity.this);
		        	d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        	d.setContentView(R.layout.dialog_offerts);
		    		d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		    		ImageView imag = (ImageView) d.findViewById(R.id.logo);
		    		TextView title=(TextView) d.findViewById(R.id.title_ale);
		    		 TextView  instr=(TextView) d.findViewById(R.id.mesage);
		    		 TextView  instal_text=(TextView) d.findViewById(R.id.ok_txt);
		    		 LinearLayout btn_no=(LinearLayout) d.findViewById(R.id.btn_ok);
		    		ImageLoader imageLoader = ImageLoader.getInstance();
		    		// The ImageLoader singleton is initialised with a default configuration before
		    		// displaying the icon with the options built in onCreate.
		    		imageLoader.init(ImageLoaderConfiguration.createDefault(AppOffertsActivity.this));
		    		imageLoader.displayImage(dat_apps_list.get(position).getIcon(),imag,options);
		    		 title.setText(dat_apps_list.get(position).getTitle());
		    		 instr.setText(dat_apps_list.get(position).getDescr());
		    		  instal_text.setText("Install");
		    		  btn_no.setOnClickListener(new View.OnClickListener() {
		   				 
							@Override
							public void onClick(View v) {
								d.dismiss();
								 set_users_apps apps=new set_users_apps();
								 // Records the offer with status "pending", its title, link,
								 // reward and icon before the store is opened, so the entry exists
								 // even if the user never installs.
								 apps.set_apps(activity, "set", dat_apps_list.get(position).getTitle(), dat_apps_list.get(position).getlink(),dat_apps_list.get(position).getPoints() , "pending",dat_apps_list.get(position).getIcon());
								 Log.d("ddddddddddd",dat_apps_list.get(position).getlink()+" "+dat_apps_list.get(position).getIcon());
								
					        	// The offer's link is used as a package id: the market scheme
					        	// targets a store app, and if no activity handles it the catch
					        	// opens the web store page for the same id.
					        	Uri uri = Uri.parse("market://details?id=" + dat_apps_list.get(position).getlink());
					        	Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					        	try {
					        	    startActivity(goToMarket);
					        	} catch (ActivityNotFoundException e) {
					        	    // no market app installed, open the store in the browser
					        	    startActivity(new Intent(Intent.ACTION_VIEW,
					        	        Uri.parse("http://play.google.com/store/apps/details?id=" + dat_apps_list.get(position).getlink())));

					        	}
					                        }});
		             		
		    	    
		    				d.show(); 
		    				
		                   
		        }
		    });
	
	 }

		
		
		@Override
		public boolean onPrepareOptionsMenu(android.view.Menu menu) {
			return super.onPrepareOptionsMenu(menu);
		}


		@Override
		public boolean onCreateOptionsMenu(android.view.Menu menu) {
		    MenuInflater inflater = getMenuInflater();
			    // The menu comes from the menu_credit__history resource.
			    inflater.inflate(R.menu.menu_credit__history, menu);
		    return true;
		}
		
		@Override
	    public boolean onOptionsItemSelected(MenuItem item) {
			 switch (item.getItemId()) {
		        // The home button was enabled in onCreate; tapping it finishes this activity and
		        // returns to the previous screen.
		        case android.R.id.home:
		        	finish();
		           	        	
		            return true;
		    }

		    return super.onOptionsItemSelected(item);
		}

}
