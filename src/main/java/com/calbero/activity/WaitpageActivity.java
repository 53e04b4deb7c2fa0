/*
 * Runs a wait screen that shows a layout for two seconds and then opens either SplashActivity or
 * GuideActivity. While the timer runs, onCreate splits today's date into the parts of the splash
 * image URL. Once per install, it also clears stored preferences and records this in its own
 * "clear" preference file. When the timer ends and the stored isfirst value is true, today's
 * splash image is fetched in the background if it is missing, before moving on.
 */
package com.calbero.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.calbero.constant.UrlConstant;
import com.calbero.network.AndConnectURL;
import com.calbero.network.HttpConnection;
import com.calbero.utils.DataCleanManager;
import com.calbero.utils.DateTimeUtils;
import com.calbero.utils.FileUtils;
import com.calbero.utils.SharedData;
import com.evtalia.android.seller.R;

import java.io.File;

public class WaitpageActivity extends Activity{
	private TimeCount wait_time;
	private String currentDate = null;
	private String currentYear = null;
	private String currentMonDay = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watepage_imge);

		// Two seconds in total with one-second ticks; only onFinish does any work.
		wait_time=new TimeCount(2000, 1000);
		wait_time.start();	
		
		currentDate = DateTimeUtils.getCurrentDate("yyyyMMdd");
		// For a yyyyMMdd string, characters 0 to 3 are the year and 4 to 7 are the month and day;
		// these become the two path segments of the download URL.
		currentYear = currentDate.substring(0, 4);
        currentMonDay = currentDate.substring(4, 8);
		
		//清除缓存
		SharedPreferences clearSpData = getSharedPreferences("clear", Activity.MODE_PRIVATE);
		boolean isClear = clearSpData.getBoolean("clear", false);
		SharedPreferences.Editor cleareditor = clearSpData.edit();
		if(!isClear){
			//清除share中的缓存
			DataCleanManager.cleanSharedPreference(this);
			cleareditor.putBoolean("clear", true);
			// The flag is written after the cleanup, so later launches skip it.
			cleareditor.commit();
		}
		
	}
	

	/**
	 * 倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔

		}

		@Override
		public void onFinish() {//计时完毕时触发
			// Compares against Boolean true, so only a stored true takes this path; any other
			// value goes to the guide.
			if(SharedData.getInstance(WaitpageActivity.this).getData("isfirst").equals(true)){//如果不是第一次登录
				String splashPath = FileUtils.getFilesPath(WaitpageActivity.this, "Screen");
				String splashName = splashPath + "/" + currentDate + ".720X1280.png";
				
				File file = new File(splashName);
				// When today's file is absent, every older file in the Screen directory is deleted
				// first, and then today's image is requested under the same name that was checked.
				if (!file.exists()) {
					File f = new File(splashPath);
					if (f.listFiles().length != 0) {// 清除闪屏缓存
						DataCleanManager.deleteAllFilesByDirectory(f);
					}
					// The download runs on its own thread, so the screen change below does not
					// wait for it.
					attemptDownSplashPic(splashName);
				}
				
				Intent intentToHome = new Intent(WaitpageActivity.this, SplashActivity.class);
				startActivity(intentToHome);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();		
			}
			else{
				Intent intentToGuide = new Intent(WaitpageActivity.this, GuideActivity.class);
				startActivity(intentToGuide);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();	
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {//计时过程显示
		}
	}

	private void attemptDownSplashPic(final String filename) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpConnection hc = new AndConnectURL();
				hc.downFile(
						UrlConstant.SPLASH_PIC+currentYear + "/"+ currentMonDay + ".720X1280.png", null,filename);
			}
		}).start();
	}

}
