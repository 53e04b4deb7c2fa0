/*
 * Shows the points-exchange screen in its no-permission state: once initView has bound the views,
 * initValue sets the title and no-permission glyph and message from resources and reveals the
 * panel unconditionally, then initTypeface and setClick style and wire the back icon. Swapping the
 * order would dereference null fields. The back icon is the only click handled.
 */
package com.calbero.activity;

import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavan.seller.MyApplication;
import com.calbero.base.BaseHomeActivity;
import com.calbero.utils.MYTypeface;
import com.evtalia.android.seller.R;

/**
 * 积分兑换
 */
public class ScoreExchangeActivity extends BaseHomeActivity implements View.OnClickListener {

    private TextView font_back, txt_title, font_nodata, txt_nodata;    // font_back 后退字体图标       txt_title 头部标题         font_nodata 无数据字体图标          txt_nodata  无数据内容
    private RelativeLayout rlayout_nopower;

    @Override
    public int addContentView() {
        return R.layout.activity_score_exchange;
    }

    @Override
    public void initView() {
        font_back = (TextView) findViewById(R.id.left_back);
        txt_title = (TextView) findViewById(R.id.title);
        rlayout_nopower = (RelativeLayout) findViewById(R.id.layout_score_exchange_nopower);
        font_nodata = (TextView) findViewById(R.id.load_no_data_font);
        txt_nodata = (TextView) findViewById(R.id.load_nodata_txt);
    }

    @Override
    public void initValue() {
        MyApplication.getInstance().addActivity(ScoreExchangeActivity.this);
        txt_title.setText(getResources().getString(R.string.txt_score_exchange));
        // This text displays as an icon only because initTypeface applies the custom typeface to
        // font_nodata.
        font_nodata.setText(getResources().getString(R.string.font_no_power));
        txt_nodata.setText(getResources().getString(R.string.txt_no_power));
        rlayout_nopower.setVisibility(View.VISIBLE);

        initTypeface();
        setClick();
    }

    /*
     * 设置字体样式
     */
    public void initTypeface() {
        // A single typeface instance serves both the back icon and the no-data icon.
        Typeface typeface = MYTypeface.myTypeface(this);
        font_back.setTypeface(typeface);
        font_nodata.setTypeface(typeface);
    }

    /*
     * 设置击事件
     */
    public void setClick() {
        font_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back:
                // Closing is routed through the application object this screen registered with in
                // initValue.
                MyApplication.getInstance().finishActivity();
                break;
        }
    }

}
