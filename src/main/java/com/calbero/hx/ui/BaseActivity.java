/*
 * Base for the chat screens, giving them a back handler that just closes the current screen.
 */
package com.calbero.hx.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 环信界面的基类
 */
public class BaseActivity extends FragmentActivity {

	/** 标题栏返回按钮（布局里 android:onClick="back"） */
	public void back(View view) {
		finish();
	}
}
