/*
 * Compares the installed versionCode with the version that the server reports through EvtaLiaSDK.
 * When the server's version is higher, it shows an UpdateDialog whose positive button starts
 * DownloadService with the APK URL. The check is asynchronous: ParJSON runs later with the reply
 * string, and activity is kept so the service can be started then.
 */
package com.calbero.service;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.valtavan.sdk.EvtaLiaSDK;
import com.calbero.abinterfce.OnResponseInterface;
import com.calbero.utils.SystemInfoUtils;
import com.calbero.widgets.UpdateDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersion {
	public static void CheckIsLastVersion(final Activity activity,Context context){
		final int currentVersion=SystemInfoUtils.getAppVersion(activity.getApplicationContext());
		EvtaLiaSDK.get_instance().CheckVersion(context, new OnResponseInterface() {
			
			@Override
			public void PreExecute() {
				
			}
			
			@Override
			public void ParJSON(Context context, String result) {
				try {
					JSONObject jsonObject=new JSONObject(result);
					if(jsonObject!=null){
						// Only a strictly greater server version prompts; an equal or lower one
						// does nothing. A reply missing version, url or log raises JSONException,
						// which is printed, and no dialog is shown.
						if(jsonObject.getInt("version")>currentVersion){   //需要更新
							final String apkurl=jsonObject.getString("url");
							String content=jsonObject.getString("log"); 
							StringBuffer versionName=new StringBuffer();
							// Each digit becomes one part of the version name, e.g. 12 pads to
							// "012" and shows as V0.1.2. Values above 999 put the extra digits in
							// the last part, so 1234 gives 1.2.34.
							String version=String.format("%03d", jsonObject.getInt("version"));// 不足三位时补0
							versionName.append(version.substring(0, 1)).append(".")
							.append(version.substring(1, 2)).append(".")
							.append(version.substring(2));
							UpdateDialog.Builder customBuilder = new UpdateDialog.Builder(context);
							customBuilder
							.setTitle("发现新版本 "+"V"+versionName.toString())
							.setMessage(content)
							.setNegativeButton("以后再说",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();

										}
									})
							.setPositiveButton("现在更新",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											Intent it=new Intent(activity.getApplicationContext(), DownloadService.class);
											it.putExtra("apkurl", apkurl);
											activity.startService(it);
											dialog.dismiss();
										}
									});
							UpdateDialog dialog = customBuilder.create(content);
							dialog.show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}

}
