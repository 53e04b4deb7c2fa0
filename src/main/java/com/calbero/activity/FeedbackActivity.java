/*
 * Feedback screen with a text field, a contact field and a send button in the title bar; the back
 * button closes it through MyApplication. The send handler checks only that the feedback text is
 * not empty and shows a toast when it is.
 */
package com.calbero.activity;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valtavan.seller.MyApplication;
import com.calbero.base.BaseHomeActivity;
import com.calbero.utils.MYTypeface;
import com.calbero.utils.ToastUtil;
import com.evtalia.android.seller.R;

/**
 * @desc 意见反馈界面
 */
public class FeedbackActivity extends BaseHomeActivity implements View.OnClickListener {

	private TextView						back, title, send;
	private EditText						input, input_contacts;

	@Override
	public int addContentView() {
		return R.layout.activity_feedback;
	}

	@Override
	public void initView() {
		back = (TextView) findViewById(R.id.left_back);
		title = (TextView) findViewById(R.id.title);
		send = (TextView) findViewById(R.id.right_txt);
		input = (EditText) findViewById(R.id.feedback_edt);
		input_contacts = (EditText) findViewById(R.id.contacts_edt);
	}

	@Override
	public void initValue() {
		MyApplication.getInstance().addActivity(this);
		title.setText(getString(R.string.feedback));
		send.setText(getString(R.string.send));
		// The right-hand title text serves as the send button, with its size set to 14.
		send.setTextSize(14);
		initTypeface();
		setClick();
	}

	public void initTypeface() {
		Typeface typeface = MYTypeface.myTypeface(this);
		back.setTypeface(typeface);
	}

	public void setClick() {
		back.setOnClickListener(this);
		send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_back:
			MyApplication.getInstance().finishActivity();
			break;

		case R.id.right_txt:
			// TextUtils.isEmpty treats both null and zero-length text as empty; the contact field
			// is not checked.
			if (TextUtils.isEmpty(input.getText())) {
				ToastUtil.show(this, "输入内容不能为空");
			}
			break;
		}
	}

}
