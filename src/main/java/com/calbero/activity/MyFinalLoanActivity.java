/*
 * Shows the settlement screen: initView binds the title bar, list and no-data views, then
 * initValue fills a list adapter with rows built in memory, sets the title and icon font, and
 * makes the no-data panel visible. initValue dereferences every field initView assigns, so
 * initView has to run first or the first setText throws. The back button is the only click this
 * screen handles.
 */
package com.calbero.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtavan.seller.MyApplication;
import com.calbero.adapter.FinalLoanListAdapter;
import com.calbero.base.BaseHomeActivity;
import com.calbero.utils.MYTypeface;
import com.evtalia.android.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的-结款
 */
public class MyFinalLoanActivity extends BaseHomeActivity implements View.OnClickListener {

    private TextView back, top_text, right, loadChartErrorfont, loadnoDataTxt;
    private ListView listView;
    private FinalLoanListAdapter adapter;
    private RelativeLayout loadnoDataLinear;

    @Override
    public void initValue() {
        MyApplication.getInstance().addActivity(MyFinalLoanActivity.this);
        top_text.setText("结款");
        back.setTypeface(MYTypeface.myTypeface(getApplicationContext()));
        right.setText("");
        // Builds ten identical JSON rows locally with a fixed date, status and amount; no request
        // is made, so the list shows the same content on every visit.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < 10; i++) {
            JSONObject object = new JSONObject();
            try {
                object.put("order_data", "2015-07-23");
                object.put("order_status", "付款成功");
                object.put("order_money", "100.50");
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter = new FinalLoanListAdapter(getApplicationContext(), jsonArray);
        back.setOnClickListener(this);
        listView.setAdapter(adapter);
        loadChartErrorfont.setTypeface(MYTypeface.myTypeface(this));
        loadChartErrorfont.setText(getResources().getString(R.string.load_flow_chart_error_font));
        loadnoDataTxt.setText("暂无结款记录");
        // The no-data panel is made visible unconditionally, alongside the populated list.
        loadnoDataLinear.setVisibility(View.VISIBLE);
    }


    @Override
    public void initView() {
        back = (TextView) findViewById(R.id.left_back);
        top_text = (TextView) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.jiekuan_list);
        right = (TextView) findViewById(R.id.right_txt);
        loadChartErrorfont = (TextView) findViewById(R.id.load_no_data_font);
        loadnoDataTxt = (TextView) findViewById(R.id.load_nodata_txt);
        loadnoDataLinear = (RelativeLayout) findViewById(R.id.finalloan_nodata_linear);
    }


    @Override
    public int addContentView() {
        return R.layout.activity_my_resultsection;
    }


    @Override
    public void onClick(View v) {
        // Closing is delegated to the application object, which this screen registered with at the
        // start of initValue.
        switch (v.getId()) {
            case R.id.left_back:
                MyApplication.getInstance().finishActivity();
                break;
        }
    }

}
