/*
 * Shows a titled page whose only content is a fixed no-data panel using the R.string.txt_no_power
 * text; it makes no request and loads no data. The back arrow closes it through MyApplication,
 * which it registers with in initValue.
 */
package com.calbero.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavan.seller.MyApplication;
import com.calbero.base.BaseHomeActivity;
import com.calbero.utils.MYTypeface;
import com.evtalia.android.seller.R;

/**
 * 消息模板
 *
 */
public class MessageMoelActivity extends BaseHomeActivity implements View.OnClickListener {

	private TextView back,top_text,loadChartErrorfont;
	private TextView loadnoDataTxt;
	private RelativeLayout loadnoDataLinear;
	@Override
	public int addContentView() {
		return R.layout.activity_mes_model;
	}

	@Override
	public void initValue() {
		MyApplication.getInstance().addActivity(this);
		back.setTypeface(MYTypeface.myTypeface(getApplicationContext()));
		top_text.setText("消息模板");
		back.setOnClickListener(this);
		
		// The placeholder icon uses the app's icon typeface, so its text renders as a glyph rather
		// than letters.
		loadChartErrorfont.setTypeface(MYTypeface.myTypeface(this));
		loadnoDataTxt.setText(getResources().getString(R.string.txt_no_power));
		// The panel is always made visible; nothing in this class hides it.
		loadnoDataLinear.setVisibility(View.VISIBLE);
	}

	@Override
	public void initView() {
		back = (TextView) findViewById(R.id.left_back);
		top_text = (TextView) findViewById(R.id.title);
		loadChartErrorfont = (TextView) findViewById(R.id.load_no_data_font);
		loadnoDataTxt = (TextView) findViewById(R.id.load_nodata_txt);
		loadnoDataLinear = (RelativeLayout) findViewById(R.id.msgmodel_nodata_linear);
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
