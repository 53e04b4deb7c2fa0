/*
 * Lists the store's goods that are currently on sale. initValue sets the title and back button,
 * then asks the SDK for the goods list. The callback turns the response's data array into a
 * GoodsListAdapter on listView. The layout is activity_orderform_success, so the ids left_back,
 * title and order_list are looked up in it.
 */
package com.calbero.activity;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valtavan.sdk.EvtaLiaSDK;
import com.valtavan.seller.MyApplication;
import com.calbero.abinterfce.OnResponseInterface;
import com.calbero.adapter.GoodsListAdapter;
import com.calbero.base.BaseHomeActivity;
import com.calbero.utils.MYTypeface;
import com.calbero.utils.ToastUtil;
import com.evtalia.android.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description "在售商品"页面
 *
 */
public class GoodsListActivity extends BaseHomeActivity implements View.OnClickListener {

	private TextView back, title;
	private GoodsListAdapter onsaleAdapter;
	private ListView listView;

	@Override
	public int addContentView() {
		return R.layout.activity_orderform_success;
	}

	@Override
	public void initValue() {
		MyApplication.getInstance().addActivity(this);
		// Relies on initView having found title and back.
		title.setText(R.string.onsale);
		back.setTypeface(MYTypeface.myTypeface(GoodsListActivity.this));
		back.setOnClickListener(this);
		RequestGoodsList();
	}

	@Override
	public void initView() {
		back = (TextView) findViewById(R.id.left_back);
		title = (TextView) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.order_list);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_back) {
			MyApplication.getInstance().finishActivity();
		}
	}

	public void RequestGoodsList() {
		EvtaLiaSDK.get_instance().RequestGoodsList(GoodsListActivity.this, new OnResponseInterface() {

			@Override
			public void ParJSON(Context context, String jsonresult) {
				try {
					JSONObject object = new JSONObject(jsonresult);
					// Only code "1" replaces the list; any other code leaves listView as it was.
					if (object.getString("code").equals("1")) {
						JSONArray jsonArray = object.getJSONArray("data");
						if (jsonArray != null) {
							onsaleAdapter = new GoodsListAdapter(GoodsListActivity.this, jsonArray);
							listView.setAdapter(onsaleAdapter);
						}
					}
					// Runs for every response that parses, so the server's msg is shown on success
					// as well as on failure; a missing msg throws and is logged.
					ToastUtil.show(context, object.getString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void PreExecute() {

			}
		});

	}
}
