/*
 * Shows the seller's coupons in a list and returns the url of the chosen coupon to the caller.
 * initValue sets the titles, posts a token-only request to UrlConstant.COUPON_LIST and wires the
 * buttons. onResult builds a CouponListAdapter from the response's data array, and select records
 * the url of the row that was picked. The fields array, mAdapter and url link these steps: select
 * needs the first two set by a successful response, and the send button only finishes once url has
 * been set.
 */
package com.calbero.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valtavan.seller.MyApplication;
import com.calbero.adapter.CouponListAdapter;
import com.calbero.base.BaseHomeActivity;
import com.calbero.constant.SellerConstant;
import com.calbero.constant.UrlConstant;
import com.calbero.network.ConnectDataTask;
import com.calbero.network.HcNetWorkTask;
import com.calbero.network.PostParamTools;
import com.calbero.utils.MYTypeface;
import com.calbero.utils.Share;
import com.calbero.utils.SharedData;
import com.calbero.utils.ToastUtil;
import com.evtalia.android.seller.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 选择我的优惠卷界面
 */
public class CouponListActivity extends BaseHomeActivity implements ConnectDataTask.OnResultDataLintener {

	private TextView																			font_back,
			title, title_right;

	private ListView																			mListView;

	// 适配器
	private CouponListAdapter																				mAdapter;

	/**
	 * Raw "data" array of the last successful response; select reads row objects from it by
	 * position.
	 */
	private JSONArray array;

	/** 優惠劵链接 */
	private String																				url;

	// 联网返回码
	private static final int																REQUEST_LIST							= 1;

	@Override
	public int addContentView() {
		return R.layout.activity_coupon_list;
	}

	@Override
	public void initView() {
		font_back = (TextView) findViewById(R.id.left_back);
		title = (TextView) findViewById(R.id.title);
		title_right = (TextView) findViewById(R.id.right_txt);
		mListView = (ListView) findViewById(R.id.list_coupon);
	}

	@Override
	public void initValue() {
		MyApplication.getInstance().addActivity(this);
		// Must run after initView, since it writes to the title views found there.
		title.setText(getString(R.string.txt_coupon_title));
		title_right.setText(getString(R.string.txt_coupon_send));
		title_right.setTextSize(14);
		initTypeface();

		requestList();
		setClick();
	}

	public void initTypeface() {
		Typeface typeface = MYTypeface.myTypeface(this);
		font_back.setTypeface(typeface);
	}

	public void setClick() {
		title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null or empty url means no row has been picked yet, so the user is asked to
				// choose one instead of the screen finishing.
				if (url != null && url.length() > 0) {
					// The launching intent is reused as the result, carrying the url under the key
					// "url" with RESULT_OK.
					Intent data = getIntent();
					data.putExtra("url", url);
					setResult(RESULT_OK, data);
					MyApplication.getInstance().finishActivity();
				} else {
					ToastUtil.show(CouponListActivity.this, "请选择要发送的优惠劵");
				}
			}
		});

		font_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApplication.getInstance().finishActivity();
			}
		});
	}

	/**
	 * 网络 列表
	 */
	public void requestList() {
		new HcNetWorkTask(this, this, REQUEST_LIST).doPost(UrlConstant.COUPON_LIST, null, postParam(REQUEST_LIST)
				.getBytes());
	}

	/**
	 * @desc 拼接网络参数
	 */
	private String postParam(int type) {

		Map<String, String> params = new HashMap<String, String>();

		String paramString = "";

		switch (type) {
		case REQUEST_LIST:

			// The stored token is the only parameter; toString is called on whatever SharedData
			// returns for SellerConstant.TOKEN.
			params.put("token", SharedData.getInstance(this).getData(SellerConstant.TOKEN).toString());

			Share.i("列表参数->" + params.toString());

			paramString = PostParamTools.wrapParams(params);
			break;
		}

		// Any type other than REQUEST_LIST falls through the switch and yields an empty string.
		return paramString;
	}

	@Override
	public void onResult(String result, int type) {
		// The type argument is not checked, so every response is parsed as the coupon list; an
		// empty body is ignored.
		if (!result.isEmpty()) {
			try {
				JSONObject jobj = new JSONObject(result);
				String code = jobj.getString("code");
				String msg = jobj.getString("msg");
				// Code "1" replaces the array and adapter with fresh ones; any other code only
				// shows the server's msg.
				if (code.equals("1")) {
					array = jobj.getJSONArray("data");
					mAdapter = new CouponListAdapter(this, array, this);
					mListView.setAdapter(mAdapter);
				} else {
					ToastUtil.show(this, msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 选中状态
	 */
	public void select(int position) {
		// Must only be called after a successful onResult, since it uses mAdapter and array;
		// position indexes array, so row 2 stores data[2].url.
		mAdapter.setChecked(position);
		mAdapter.notifyDataSetChanged();
		try {
			// If the row has no "url", the exception is logged and url keeps its previous value.
			url = array.getJSONObject(position).getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
