/*
 * Launch screen that shows a per-day image if one is stored, then forwards to MainActivity or
 * LoginActivity depending on whether the saved token is non-empty. The image path is built from
 * today's date. When the image exists, the forward waits 1000 ms on a Handler. onDestroy drops any
 * pending forward, so a closed splash does not open the next screen.
 */
package com.calbero.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.valtavan.seller.MainActivity;
import com.calbero.base.BaseHomeActivity;
import com.calbero.constant.SellerConstant;
import com.calbero.constant.SwitchToLoginConstant;
import com.calbero.utils.DateTimeUtils;
import com.calbero.utils.FileUtils;
import com.calbero.utils.SharedData;
import com.evtalia.android.seller.R;

import java.io.File;

/**
 * @Description:程序入口
 */
public class SplashActivity extends BaseHomeActivity {

	private ImageView img_splash;
	private final Handler handler = new Handler();

	@Override
	public int addContentView() {
		return R.layout.activity_splash;
	}

	@Override
	public void initView() {
		img_splash = (ImageView) findViewById(R.id.img_splash);
	}

	@Override
	public void initValue() {
		String cuDate = DateTimeUtils.getCurrentDate("yyyyMMdd");
		// Builds <files>/Screen/<yyyyMMdd>.720X1280.png, so only an image saved under today's date
		// counts and any other day's file is ignored.
		String imgPath = FileUtils.getFilesPath(this, "Screen") + "/" + cuDate
				+ ".720X1280.png";
		File file = new File(imgPath);
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
			img_splash.setImageBitmap(bitmap);
			// Keeps the image on screen for 1 * 1000 = 1000 ms before moving on, unless the screen
			// is closed first. With no image, the app moves on at once.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					switchActivity();
				}
			}, 1 * 1000);

		} else {
			switchActivity();
		}

	}

	/**
	 * 切换activity
	 */
	public void switchActivity() {
		// A non-empty TOKEN goes straight to MainActivity; an empty one, as left by logout in
		// SetActivity, goes to login tagged FROM_SPLASH.
		if (!SharedData.getInstance(SplashActivity.this).getData(SellerConstant.TOKEN)
				.equals("")) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra(LoginActivity.SWITCH_FROM, SwitchToLoginConstant.FROM_SPLASH);
			startActivity(intent);
		}
		this.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		// Finishing the splash keeps it out of the back stack, so Back from the next screen does
		// not return here.
		finish();

	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);// 离开后不再跳转
		super.onDestroy();
	}
}
