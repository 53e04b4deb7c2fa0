/*
 * Screen with a single text field where the user types another user's IM id. The indicator button
 * adds that id to the current user's contacts, shows a confirmation and closes.
 */
package com.calbero.hx.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.calbero.utils.ToastUtil;
import com.easemob.chat.EMContactManager;
import com.evtalia.android.seller.R;

/**
 * 添加联系人：输入对方的环信 id，加入当前用户的联系人
 */
public class AddContactActivity extends BaseActivity {

	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.em_activity_add_contact);
		((TextView) findViewById(R.id.title)).setText(R.string.add_friend);
		editText = (EditText) findViewById(R.id.edit_note);
		findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		findViewById(R.id.indicator).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addContact(v);
			}
		});
	}

	/** 添加联系人 */
	public void addContact(View view) {
		// Trimmed so that input made only of spaces counts as empty and is rejected below.
		String name = editText.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.show(this, R.string.Please_enter_a_username);
			return;
		}
		// The confirmation toast and finish follow as soon as this call returns.
		EMContactManager.getInstance().addContact(name);
		ToastUtil.show(this, "已添加联系人 " + name);
		finish();
	}
}
