/*
 * Fixes the onCreate order for home activities: hide the title bar, set the layout the subclass
 * returns, then run initView and initValue.
 */
package com.calbero.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

public abstract class BaseHomeActivity extends FragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(addContentView());
		initView();
		initValue();
	}

	abstract public int addContentView();

	abstract public void initView();

	abstract public void initValue();

}
