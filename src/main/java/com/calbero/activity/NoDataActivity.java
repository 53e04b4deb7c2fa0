/*
 * Displays an empty-state page whose title depends on which section opened it: the caller passes a
 * key under PARAM_TITLE, setTitle maps it to a string resource, and the right-hand button is
 * hidden. initValue relies on the views bound in initView, so it must run after it. Back closes
 * through the application object this screen registers with.
 */
package com.calbero.activity;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.valtavan.seller.MyApplication;
import com.calbero.base.BaseHomeActivity;
import com.calbero.constant.WebviewConstant;
import com.calbero.utils.MYTypeface;
import com.evtalia.android.seller.R;

/**
 * 无数据显示界面
 */
public class NoDataActivity extends BaseHomeActivity implements
		View.OnClickListener {
	private TextView back, txt_title, right; //分别为 返回按钮，标题，右边按钮
	private String title; // 标题
	/**
	 * Intent extra key read by setTitle; callers are expected to put one of the WebviewConstant
	 * section keys here.
	 */
	public static final String PARAM_TITLE = "title";

	@Override
	public int addContentView() {
		return R.layout.activity_no_data;
	}            

	@Override
	public void initView() {
		back = (TextView) findViewById(R.id.left_back);
		txt_title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.right_txt);
	}

	@Override
	public void initValue() {
		MyApplication.getInstance().addActivity(NoDataActivity.this);
		right.setVisibility(View.GONE);
		setTitle();
		initTypeface();
		setClick();
	}

	/*
	 * 设置标题
	 */
	public void setTitle() {
		// A no-argument overload, separate from Activity's setTitle(CharSequence). A missing
		// extra, or a key matching none of the six constants, leaves the title text from the
		// layout unchanged; for example a key equal to ANALYSE_YEAR shows txt_analyse_year.
		if (getIntent().getStringExtra(PARAM_TITLE) != null) {
			title = getIntent().getStringExtra(PARAM_TITLE);
			if (title.equals(WebviewConstant.MANAGER_NEW_ORDER)) {
				txt_title.setText(getString(R.string.txt_manager_neworder));
			} else if (title.equals(WebviewConstant.MANAGER_ORDER)) {
				txt_title.setText(getString(R.string.txt_manager_order));
			} else if (title.equals(WebviewConstant.MANAGER_REFUND)) {
				txt_title.setText(getString(R.string.txt_manager_refund));
			} else if (title.equals(WebviewConstant.MANAGER_EVA)) {
				txt_title.setText(getString(R.string.txt_manager_evalua));
			} else if (title.equals(WebviewConstant.ANALYSE_MONTH)) {
				txt_title.setText(getString(R.string.txt_analyse_month));
			} else if (title.equals(WebviewConstant.ANALYSE_YEAR)) {
				txt_title.setText(getString(R.string.txt_analyse_year));
			}
		}

	}

	/*
	 * 设置字体样式
	 */
	public void initTypeface() {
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
