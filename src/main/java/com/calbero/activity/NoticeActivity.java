/*
 * Shows the notice page: initView binds the title bar views, and initValue then registers the
 * screen with the application, sets the notice title, hides the right-hand button and wires the
 * back label. initValue needs the fields initView assigns, so that order is required.
 */
package com.calbero.activity;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.valtavan.seller.MyApplication;
import com.calbero.base.BaseHomeActivity;
import com.calbero.utils.MYTypeface;
import com.evtalia.android.seller.R;

public class NoticeActivity extends BaseHomeActivity implements View.OnClickListener{

	private TextView back, title, rightview;
	@Override
	public int addContentView() {
		return R.layout.notice;
	}

	@Override
	public void initView() {
		back = (TextView) findViewById(R.id.left_back);
		title = (TextView) findViewById(R.id.title);
		rightview = (TextView) findViewById(R.id.right_txt);
	}

	@Override
	public void initValue() {
		MyApplication.getInstance().addActivity(NoticeActivity.this);
		title.setText(R.string.txt_side_notice);
		rightview.setVisibility(View.GONE);
		initTypeface();
		setClick();
	}
	/*
	 * 设置字体样式
	 */
	public void initTypeface() {
		// Applies the app's custom typeface to the back label, as the other screens do.
		Typeface typeface = MYTypeface.myTypeface(this);
		back.setTypeface(typeface);
	}
	/*
	 * 设置击事件
	 */
	public void setClick() {
		back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back:
			MyApplication.getInstance().finishActivity();
			break;
		}
	}

}
