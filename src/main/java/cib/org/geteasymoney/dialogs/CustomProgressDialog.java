package cib.org.geteasymoney.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import cib.org.geteasymoney.R;

public class CustomProgressDialog
{
	private ProgressDialog progressDialog;
	final Dialog styleDialog;
	long progressValue = 0;
	boolean styled = false;
	
	public CustomProgressDialog(Context progress_acts) 
	{
		progressDialog =new ProgressDialog(progress_acts);
		styleDialog = new Dialog(progress_acts);
	}
	public void showProgressDialogwichProcent(long mess)
	{
		// Builds the text from the raw number, so 42 gives "Loading...42%"; no range check is
		// made.
		progressDialog.setMessage("Loading..."+Long.toString(mess)+"%");
		progressDialog.show();
	}
	public void showProgressDialog()
	{
		progressDialog.setMessage("Loading...");
		progressDialog.show();
	}
	public void showProgressDialogwichMessage(String mess)
	{
		progressDialog.setMessage("Loading..."+mess);
		progressDialog.show();
	}
	/**
	 * Window features must be requested before setContentView. Android rejects them once content
	 * is set, so styleDialog is set up on its first showing only and just shown again after that.
	 */
	public void showProgressDialogStyle()
	{		
		if (!styled)
		{
			styled = true;
			styleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			styleDialog.setContentView(R.layout.progress_dialog);
			styleDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));	
		}
		styleDialog.show();
	}
	/**
	 * Only a call while progressValue is 0 shows the dialog, as showProgressDialogStyle does. Later
	 * calls do nothing. Passing 0 leaves progressValue at 0, so the next call shows it again.
	 */
	public void showProgressDialogStyleProgress(long progres)
	{
		// The styled dialog is only shown while no progress has been recorded yet
		if (progressValue == 0) 
		{
			progressValue = progres;
			showProgressDialogStyle();
		}
	}
	public void dismissDialogStyle()
	{
		styleDialog.dismiss();
	}
	public void dismissDialog()
	{
		progressDialog.dismiss();
	}
}
