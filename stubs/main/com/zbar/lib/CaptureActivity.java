/*
 * Stand-in for the zbar scanner library's CaptureActivity: the library is not served here and the
 * camera is a device this host does not have. Instead of the camera preview it shows a field where
 * the seller types what the camera would read, and a button; the code is posted with the token to
 * USE_COUPON, and the reply's fields go back to the caller as String extras with RESULT_OK.
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbero.constant.SellerConstant;
import com.calbero.constant.UrlConstant;
import com.calbero.network.ConnectDataTask;
import com.calbero.network.HcNetWorkTask;
import com.calbero.network.PostParamTools;
import com.calbero.utils.SharedData;
import com.calbero.utils.ToastUtil;
import com.evtalia.android.seller.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CaptureActivity extends Activity implements View.OnClickListener, ConnectDataTask.OnResultDataLintener {

	/** 回传给调用者的字段 */
	private static final String[] EXTRAS = { "status", "coupon_type", "reach_rmb", "less_rmb", "eq_rmb" };

	private EditText codeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		TextView tips = new TextView(this);
		tips.setText("扫描到的券码");
		root.addView(tips);
		codeEdit = new EditText(this);
		codeEdit.setId(R.id.capture_preview);
		codeEdit.setHint("请输入券码");
		codeEdit.setSingleLine(true);
		root.addView(codeEdit);
		Button ok = new Button(this);
		ok.setId(R.id.btn_ok);
		ok.setText("确定");
		ok.setOnClickListener(this);
		root.addView(ok);
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", SharedData.getInstance(this).getData(SellerConstant.TOKEN).toString());
		params.put("code", codeEdit.getText().toString().trim());
		new HcNetWorkTask(this, this, 1).doPost(UrlConstant.USE_COUPON, null, PostParamTools.wrapParams(params).getBytes());
	}

	@Override
	public void onResult(String result, int taskType) throws Exception {
		if (result.isEmpty()) {
			ToastUtil.show(this, "网络异常！");
			return;
		}
		JSONObject json = new JSONObject(result);
		if (!json.has("status")) { // 登录失效等，没有验证结果
			ToastUtil.show(this, json.optString("msg"));
			return;
		}
		Intent data = new Intent();
		for (String key : EXTRAS) {
			data.putExtra(key, json.optString(key));
		}
		setResult(RESULT_OK, data);
		finish();
	}
}
