/*
 * Shows the service provision terms, an HTML page bundled in the app assets, inside a WebView.
 * initValue registers the screen with MyApplication, sets the title, hides the right-hand title
 * text, styles and wires the back control, then loads the page.
 */
package com.calbero.activity;

import android.graphics.Typeface;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valtavan.seller.MyApplication;
import com.calbero.base.BaseHomeActivity;
import com.calbero.utils.MYTypeface;
import com.evtalia.android.seller.R;

public class ServiceProvisionActivity extends BaseHomeActivity implements View.OnClickListener{
	private    TextView  font_back,title,title_right;
	private    WebView   mWebView;
	
	@Override
	public int addContentView() {
		return R.layout.activity_service_provision;
	}

	@Override
	public void initView() {
		font_back = (TextView) findViewById(R.id.left_back);
		title = (TextView) findViewById(R.id.title);
		title_right = (TextView) findViewById(R.id.right_txt);
		mWebView = (WebView) findViewById(R.id.web_service_provision);
	}

	@Override
	public void initValue() {
		//管理添加的ACTIVITY
		MyApplication.getInstance().addActivity(this);
		title.setText(getString(R.string.title_service_provision));
		title_right.setVisibility(View.GONE);
		initTypeface();			
		setClick();
		loadData();
	}
	
	public void initTypeface()
	{
		Typeface typeface = MYTypeface.myTypeface(this);
		font_back.setTypeface(typeface);
	}
	
	public void setClick()
	{
		font_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.left_back:
			MyApplication.getInstance().finishActivity();
			break;
		}
	}

	public void loadData()
	{
		// JavaScript is enabled before loadUrl, so scripts in the bundled page run when it loads.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl("file:///android_asset/provision/provision.html");
	}
}
