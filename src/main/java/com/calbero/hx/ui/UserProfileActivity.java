/*
 * Profile screen that shows the username passed in the intent extra, with a back button; the title
 * bar's right text is hidden. The screen registers itself with MyApplication's activity list. Back
 * closes it through MyApplication.finishActivity rather than calling finish directly.
 */
package com.calbero.hx.ui;

import android.view.View;
import android.widget.TextView;

import com.calbero.base.BaseHomeActivity;
import com.calbero.utils.MYTypeface;
import com.evtalia.android.seller.R;
import com.valtavan.seller.MyApplication;

/**
 * 用户资料：显示传入的 "username"（设置页传入当前登录的 IM 用户）
 */
public class UserProfileActivity extends BaseHomeActivity implements View.OnClickListener {

	private TextView back, title, title_right, nickname;

	@Override
	public int addContentView() {
		return R.layout.em_activity_user_profile;
	}

	@Override
	public void initView() {
		back = (TextView) findViewById(R.id.left_back);
		title = (TextView) findViewById(R.id.title);
		title_right = (TextView) findViewById(R.id.right_txt);
		nickname = (TextView) findViewById(R.id.user_nickname);
	}

	@Override
	public void initValue() {
		MyApplication.getInstance().addActivity(this);
		title.setText(R.string.title_user_profile);
		title_right.setVisibility(View.GONE);
		back.setTypeface(MYTypeface.myTypeface(this));
		back.setOnClickListener(this);
		// A missing extra leaves the nickname field empty, because setText(null) shows nothing.
		nickname.setText(getIntent().getStringExtra("username"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_back) {
			MyApplication.getInstance().finishActivity();
		}
	}
}
