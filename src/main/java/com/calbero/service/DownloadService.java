/*
 * Started service that downloads the file at the apkurl extra into the app's private files as
 * update.apk, then opens the package installer. onStartCommand posts an indeterminate notification
 * and runs the download on a new thread. The result is posted back to the main thread, where the
 * notification is updated or cancelled and the service stops itself. A start without the extra
 * stops at once.
 */
package com.calbero.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.calbero.network.AndConnectURL;
import com.calbero.utils.ToastUtil;

import java.io.File;

/**
 * 下载新版本安装包：通知栏显示进度，下载完成后打开安装界面
 */
public class DownloadService extends Service {
	private static final int NOTIFY_ID = 1;
	private static final String CHANNEL = "download";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String apkurl = intent == null ? null : intent.getStringExtra("apkurl");
		if (apkurl == null) {
			stopSelf();
			// Not sticky, so the system does not restart the service with a null intent after
			// killing it.
			return START_NOT_STICKY;
		}
		final NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		final Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From API level O onward, a channel must exist before posting. Low importance keeps
			// the notification silent.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		// setProgress(0, 0, true) shows a moving bar, since no total size is known.
		builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle("正在下载新版本").setProgress(0, 0, true);
		nm.notify(NOTIFY_ID, builder.build());
		// Every download overwrites the same file in internal storage.
		final File apk = new File(getFilesDir(), "update.apk");
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This is a blocking call, hence the separate thread. It returns false on any
				// exception or on a status of 400 or above.
				final boolean ok = new AndConnectURL().downFile(apkurl, null, apk.getAbsolutePath());
				main.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							// Removes the progress bar from the notification before the installer
							// opens.
							nm.notify(NOTIFY_ID, builder.setContentTitle("下载完成").setProgress(0, 0, false).build());
							install(apk);
						} else {
							nm.cancel(NOTIFY_ID);
							ToastUtil.show(DownloadService.this, "下载失败");
						}
						// Runs on both paths, so the service ends after each download attempt.
						stopSelf();
					}
				});
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void install(File apk) {
		// The authority must match a FileProvider declared as the package name plus .fileprovider,
		// with a path that covers files/update.apk; otherwise getUriForFile throws.
		Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK is required to start an activity from a service. The grant lets the installer
		// read the content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
	}
}
