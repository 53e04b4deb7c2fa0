/*
 * Shows the precise-push screen with its no-permission panel visible: initView binds the title
 * bar, the jiantou1 and jiantou2 labels and the no-data views, and initValue sets the title,
 * applies the icon typeface and reveals the panel. initValue uses every field initView assigns, so
 * it has to come second.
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
 * 精准推送
 */
public class PrecisePushActivity extends BaseHomeActivity implements View.OnClickListener {

    private TextView back,
            top_text, jiantou1, jiantou2, loadChartErrorfont, loadnoDataTxt;
    private RelativeLayout loadnoDataLinear;

    @Override
    public void initValue() {
        MyApplication.getInstance().addActivity(PrecisePushActivity.this);
        top_text.setText("精准推送");
        // jiantou1, jiantou2 and back each receive the icon typeface from a separate myTypeface
        // call.
        jiantou1.setTypeface(MYTypeface.myTypeface(getApplicationContext()));
        jiantou2.setTypeface(MYTypeface.myTypeface(getApplicationContext()));
        back.setTypeface(MYTypeface.myTypeface(getApplicationContext()));
        back.setOnClickListener(this);
        // Only the typeface of loadChartErrorfont is set here, so its text stays as the layout
        // defines it, while the message line is set from txt_no_power.
        loadChartErrorfont.setTypeface(MYTypeface.myTypeface(this));
        loadnoDataTxt.setText(getResources().getString(R.string.txt_no_power));
        loadnoDataLinear.setVisibility(View.VISIBLE);
    }


    @Override
    public void initView() {
        jiantou1 = (TextView) findViewById(R.id.jiantou1);
        jiantou2 = (TextView) findViewById(R.id.jiantou2);
        back = (TextView) findViewById(R.id.left_back);
        top_text = (TextView) findViewById(R.id.title);
        loadChartErrorfont = (TextView) findViewById(R.id.load_no_data_font);
        loadnoDataTxt = (TextView) findViewById(R.id.load_nodata_txt);
        loadnoDataLinear = (RelativeLayout) findViewById(R.id.push_nodata_linear);
    }


    @Override
    public int addContentView() {
        return R.layout.activity_precise_push;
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
