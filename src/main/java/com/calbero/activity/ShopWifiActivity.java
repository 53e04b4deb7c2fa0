/*
 * Shop Wi-Fi screen that only sets up its header. The title comes from a string resource and the
 * right header text is hidden. The back label gets the MYTypeface font and finishes the screen
 * through MyApplication when tapped.
 */
package com.calbero.activity;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.valtavan.seller.MyApplication;
import com.calbero.base.BaseHomeActivity;
import com.calbero.utils.MYTypeface;
import com.calbero.widgets.DefineListView;
import com.evtalia.android.seller.R;

public class ShopWifiActivity extends BaseHomeActivity {

	private TextView title, title_right, font;
	private DefineListView list_wifi;

	@Override
	public int addContentView() {
		return R.layout.activity_shop_wifi;
	}

	@Override
	public void initView() {
		font = (TextView) findViewById(R.id.left_back);
		title = (TextView) findViewById(R.id.title);
		title_right = (TextView) findViewById(R.id.right_txt);
		list_wifi = (DefineListView) findViewById(R.id.list_shop_wifi);
	}

	@Override
	public void initValue() {
		MyApplication.getInstance().addActivity(this);
		title.setText(getString(R.string.txt_shop_wifi_title));
		title_right.setVisibility(View.GONE);
		initTypeface();
		// Back goes through MyApplication.finishActivity, the same path the other screens here
		// use, rather than calling finish directly.
		font.setOnClickListener(v -> MyApplication.getInstance().finishActivity());
	}

	public void initTypeface() {
		Typeface typeface = MYTypeface.myTypeface(this);
		font.setTypeface(typeface);
	}

	public void getSystemWifi() {

	}
}
