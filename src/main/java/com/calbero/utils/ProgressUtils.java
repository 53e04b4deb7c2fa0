/*
 * Builds spinner progress dialogs that touches outside the dialog cannot dismiss.
 */
package com.calbero.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressUtils{

	/**
	 * Shows the dialog at once with the device-default light theme and returns it so the caller
	 * can dismiss it later.
	 */
	public static ProgressDialog showPd(Context context) {
		ProgressDialog pd = new ProgressDialog(context, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		pd.setMessage("请稍等...");
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		return pd;
	}

	/**
	 * Returns the dialog unshown, so the caller must call show; null content falls back to the
	 * default wait message.
	 */
	public static ProgressDialog getCustomProgressDialog(final Context context,String content) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		if (content==null) {
			progressDialog.setMessage("请稍等...");	
		}else {
			progressDialog.setMessage(content);
		}
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCanceledOnTouchOutside(false);
		return progressDialog;
	}
}
