/*
 * Shows one Unity Ads video and pays for it. open_video stores the caller's activity, points, icon
 * and progress dialog in fields, then initializes the SDK with a listener. The listener shows the
 * ad once ready and closes the dialog when it starts. A completed view credits the points and
 * records an "offers" history entry, while any other finish shows a toast.
 */
package cib.org.geteasymoney.offers;

import android.app.Activity;
import android.widget.Toast;

import cib.org.geteasymoney.ServerUtils.set_user_history;
import cib.org.geteasymoney.ServerUtils.set_user_money;
import cib.org.geteasymoney.dialogs.CustomProgressDialog;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class unityAds {
	Activity activity;
	String points;
	String icon;
	CustomProgressDialog dialog;
	public void open_video(Activity activ, String points_, String icon_, final CustomProgressDialog dialog_){
		activity=activ;
		points=points_;
		icon=icon_;
		dialog=dialog_;
		// The fields are written before initialize because the listener callbacks read them later.
		// An SDK error also closes the dialog.
		UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", new IUnityAdsListener() {
			@Override
			public void onUnityAdsReady(String placementId) {
				UnityAds.show(activity);
			}

			@Override
			public void onUnityAdsStart(String placementId) {
				dialog.dismissDialogStyle();
			}

			@Override
			public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
				if (result == UnityAds.FinishState.COMPLETED) {
					set_user_money mon=new set_user_money();
					mon.set_user_money(activity, points);
					set_user_history histor=new set_user_history();
					histor.set_history(activity, "Unity Ads", points, "Completed", "offers", icon);
				} else {
					Toast.makeText(activity, "Not Complete", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
				Toast.makeText(activity, error.name(), Toast.LENGTH_SHORT).show();
				dialog.dismissDialogStyle();
			}
		});
	}
}
